// Headless stand-in for the Qt Jambi 4 toolkit class QVBoxLayout.
package com.trolltech.qt.gui;

public class QVBoxLayout extends QBoxLayout {
	public QVBoxLayout() {
		this(null);
	}

	/** Installs itself on the parent widget. */
	public QVBoxLayout(QWidget parent) {
		super(parent);
	}
}
