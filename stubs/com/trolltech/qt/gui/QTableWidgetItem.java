// Headless stand-in for the Qt Jambi 4 toolkit class QTableWidgetItem.
package com.trolltech.qt.gui;

public class QTableWidgetItem {
	private final String text;

	public QTableWidgetItem(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}

	public void setBackground(QBrush brush) {
	}
}
