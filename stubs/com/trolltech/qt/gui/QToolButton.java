// Headless stand-in for the Qt Jambi 4 toolkit class QToolButton.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QToolButton extends QAbstractButton {
	public QToolButton() {
		super(null);
	}

	public void setToolButtonStyle(Qt.ToolButtonStyle style) {
	}
}
