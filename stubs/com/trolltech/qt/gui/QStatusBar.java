// Headless stand-in for the Qt Jambi 4 toolkit class QStatusBar.
package com.trolltech.qt.gui;

public class QStatusBar extends QWidget {
	public QStatusBar() {
	}

	public void addWidget(QWidget widget) {
		widget.setParent(this);
	}
}
