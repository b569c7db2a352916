// Headless stand-in for the Qt Jambi 4 toolkit class QIcon.
package com.trolltech.qt.gui;

/** An icon; a missing file gives an empty icon. */
public class QIcon {
	public QIcon(String fileName) {
	}

	/**
	 * Always a new pixmap of this size; Qt gives a null pixmap for an empty icon.
	 */
	public QPixmap pixmap(int width, int height) {
		return new QPixmap(width, height);
	}
}
