// Headless stand-in for the Qt Jambi 4 toolkit class QShortcut.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** A key sequence on a widget; no keys arrive headless, so only a test emits activated. */
public class QShortcut extends QObject {
	public final Signal0 activated = new Signal0();

	public QShortcut(QKeySequence key, QWidget parent) {
		super(parent);
	}
}
