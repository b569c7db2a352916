// Headless stand-in for the Qt Jambi 4 toolkit class QHBoxLayout.
package com.trolltech.qt.gui;

public class QHBoxLayout extends QBoxLayout {
	public QHBoxLayout() {
		this(null);
	}

	/** Installs itself on the parent widget. */
	public QHBoxLayout(QWidget parent) {
		super(parent);
	}
}
