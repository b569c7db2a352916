// Headless stand-in for the Qt Jambi 4 toolkit class QInputEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.Qt;

/** An input event with the keyboard modifiers held at the time. */
public class QInputEvent extends QEvent {
	private final Qt.KeyboardModifiers modifiers;

	public QInputEvent(QEvent.Type type, Qt.KeyboardModifiers modifiers) {
		super(type);
		this.modifiers = modifiers == null ? new Qt.KeyboardModifiers() : modifiers;
	}

	public Qt.KeyboardModifiers modifiers() {
		return modifiers;
	}
}
