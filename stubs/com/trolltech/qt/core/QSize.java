// Headless stand-in for the Qt Jambi 4 toolkit class QSize.
package com.trolltech.qt.core;

/** A width and a height. */
public class QSize {
	private final int width, height;

	public QSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}
}
