// Headless stand-in for the Qt Jambi 4 toolkit class QProgressBar.
package com.trolltech.qt.gui;

public class QProgressBar extends QWidget {
	public QProgressBar(QWidget parent) {
		super(parent);
	}

	public void setMinimum(int minimum) {
	}

	public void setMaximum(int maximum) {
	}
}
