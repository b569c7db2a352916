// Headless stand-in for the Qt Jambi 4 toolkit class QPixmap.
package com.trolltech.qt.gui;

/** An off-screen picture; nothing is drawn into it, and a missing file gives an empty pixmap. */
public class QPixmap extends QPaintDevice {
	public QPixmap(int width, int height) {
	}

	public QPixmap(String fileName) {
	}

	public void fill(QColor color) {
	}
}
