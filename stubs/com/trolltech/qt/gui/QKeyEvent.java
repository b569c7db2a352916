// Headless stand-in for the Qt Jambi 4 toolkit class QKeyEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.Qt;

public class QKeyEvent extends QInputEvent {
	private final int key;

	public QKeyEvent(QEvent.Type type, int key, Qt.KeyboardModifiers modifiers) {
		super(type, modifiers);
		this.key = key;
	}

	public int key() {
		return key;
	}
}
