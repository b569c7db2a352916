// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsSceneEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;

/** An event in a graphics scene, with the widget it came from (null when simulated). */
public class QGraphicsSceneEvent extends QEvent {
	private QWidget widget;

	public QGraphicsSceneEvent(Type type) {
		super(type);
	}

	public QWidget widget() {
		return widget;
	}

	public void setWidget(QWidget widget) {
		this.widget = widget;
	}
}
