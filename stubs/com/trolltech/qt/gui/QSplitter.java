// Headless stand-in for the Qt Jambi 4 toolkit class QSplitter.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QSplitter extends QWidget {
	public QSplitter(Qt.Orientation orientation) {
	}

	public void setChildrenCollapsible(boolean on) {
	}

	public void addWidget(QWidget widget) {
		widget.setParent(this);
	}

	public void setStretchFactor(int index, int stretch) {
	}
}
