// Headless stand-in for the Qt Jambi 4 toolkit class QPoint.
package com.trolltech.qt.core;

/** An integer point. */
public class QPoint {
	private int x, y;

	public QPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int x() {
		return x;
	}

	public int y() {
		return y;
	}

	/** Adds p to this point and returns this point, like Qt's +=. */
	public QPoint add(QPoint p) {
		x += p.x;
		y += p.y;
		return this;
	}
}
