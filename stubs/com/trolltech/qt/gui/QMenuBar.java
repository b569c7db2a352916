// Headless stand-in for the Qt Jambi 4 toolkit class QMenuBar.
package com.trolltech.qt.gui;

public class QMenuBar extends QWidget {
	public QMenuBar() {
	}

	public QAction addMenu(QMenu menu) {
		addAction(menu.menuAction());
		return menu.menuAction();
	}
}
