// Headless stand-in for the Qt Jambi 4 toolkit class QToolBar.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QToolBar extends QWidget {
	public QToolBar() {
		this("");
	}

	public QToolBar(String title) {
		setWindowTitle(title);
	}

	/** Adds the widget as the last child, after the action that stands for it. */
	public QAction addWidget(QWidget widget) {
		QAction action = new QAction("", this);
		addAction(action);
		widget.setParent(this);
		return action;
	}

	public void setFloatable(boolean floatable) {
	}

	public void setMovable(boolean movable) {
	}

	public void setAllowedAreas(Qt.ToolBarArea... areas) {
	}
}
