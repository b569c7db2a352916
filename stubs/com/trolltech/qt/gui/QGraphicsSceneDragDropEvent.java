// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsSceneDragDropEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.QPointF;

/** A drop in a scene. pos() is in the receiving item's coordinates; the scene sets it when it dispatches. */
public class QGraphicsSceneDragDropEvent extends QGraphicsSceneEvent {
	private QMimeData mimeData = new QMimeData();
	private QPointF pos = new QPointF(0, 0), scenePos = new QPointF(0, 0);

	public QGraphicsSceneDragDropEvent(Type type) {
		super(type);
	}

	public QMimeData mimeData() {
		return mimeData;
	}

	public void setMimeData(QMimeData mimeData) {
		this.mimeData = mimeData;
	}

	public QPointF pos() {
		return pos;
	}

	public void setPos(QPointF pos) {
		this.pos = pos;
	}

	public QPointF scenePos() {
		return scenePos;
	}

	public void setScenePos(QPointF scenePos) {
		this.scenePos = scenePos;
	}
}
