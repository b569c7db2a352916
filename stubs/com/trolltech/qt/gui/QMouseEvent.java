// Headless stand-in for the Qt Jambi 4 toolkit class QMouseEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.Qt;

public class QMouseEvent extends QInputEvent {
	private final QPoint pos;
	private final Qt.MouseButton button;

	/**
	 * The buttons argument is dropped, and this stub has no buttons() accessor, unlike Qt.
	 */
	public QMouseEvent(QEvent.Type type, QPoint pos, Qt.MouseButton button, Qt.MouseButtons buttons,
			Qt.KeyboardModifiers modifiers) {
		super(type, modifiers);
		this.pos = pos;
		this.button = button;
	}

	public QPoint pos() {
		return new QPoint(pos.x(), pos.y());
	}

	public QPointF posF() {
		return new QPointF(pos.x(), pos.y());
	}

	public Qt.MouseButton button() {
		return button;
	}
}
