// Headless stand-in for the Qt Jambi 4 toolkit class QCloseEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;

public class QCloseEvent extends QEvent {
	public QCloseEvent() {
		super(QEvent.Type.Close);
	}
}
