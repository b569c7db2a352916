// Headless stand-in for the Qt Jambi 4 toolkit class QRect.
package com.trolltech.qt.core;

/** An integer rectangle; its right edge is x + width - 1, as in Qt. */
public class QRect {
	private final int x, y, width, height;

	public QRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean contains(QPoint p) {
		return width > 0 && height > 0 && p.x() >= x && p.x() < x + width && p.y() >= y && p.y() < y + height;
	}
}
