// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsSceneMouseEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.Qt;

/**
 * A mouse event in a scene. pos() is in the receiving item's coordinates; the scene sets it when
 * it dispatches the event. Defaults: no button, no modifiers, all positions at the origin.
 */
public class QGraphicsSceneMouseEvent extends QGraphicsSceneEvent {
	private Qt.MouseButton button = Qt.MouseButton.NoButton;
	private Qt.KeyboardModifiers modifiers = new Qt.KeyboardModifiers();
	private QPointF pos = new QPointF(0, 0), scenePos = new QPointF(0, 0);
	private QPoint screenPos = new QPoint(0, 0);

	public QGraphicsSceneMouseEvent(Type type) {
		super(type);
	}

	public Qt.MouseButton button() {
		return button;
	}

	public void setButton(Qt.MouseButton button) {
		this.button = button;
	}

	public Qt.KeyboardModifiers modifiers() {
		return modifiers;
	}

	public void setModifiers(Qt.KeyboardModifiers modifiers) {
		this.modifiers = modifiers;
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

	public QPoint screenPos() {
		return screenPos;
	}

	public void setScreenPos(QPoint screenPos) {
		this.screenPos = screenPos;
	}
}
