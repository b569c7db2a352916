// Headless stand-in for the Qt Jambi 4 toolkit class QLayoutItem.
package com.trolltech.qt.gui;

/** An entry of a layout: a widget, or a spacer (no widget). */
public class QLayoutItem {
	private final QWidget widget;

	QLayoutItem(QWidget widget) {
		this.widget = widget;
	}

	public QWidget widget() {
		return widget;
	}
}
