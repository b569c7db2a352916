// Headless stand-in for the Qt Jambi 4 toolkit class QPushButton.
package com.trolltech.qt.gui;

public class QPushButton extends QAbstractButton {
	private QMenu menu;

	public QPushButton(String text) {
		this(text, null);
	}

	public QPushButton(String text, QWidget parent) {
		super(parent);
		setText(text);
	}

	public void setMenu(QMenu menu) {
		this.menu = menu;
	}

	public QMenu menu() {
		return menu;
	}
}
