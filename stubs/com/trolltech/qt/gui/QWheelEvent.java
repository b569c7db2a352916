// Headless stand-in for the Qt Jambi 4 toolkit class QWheelEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;

public class QWheelEvent extends QInputEvent {
	private final int delta;

	/**
	 * The position is not kept.
	 */
	public QWheelEvent(QPoint pos, int delta, Qt.MouseButtons buttons, Qt.KeyboardModifiers modifiers) {
		super(QEvent.Type.Wheel, modifiers);
		this.delta = delta;
	}

	public int delta() {
		return delta;
	}
}
