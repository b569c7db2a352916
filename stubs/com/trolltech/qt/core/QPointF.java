// Headless stand-in for the Qt Jambi 4 toolkit class QPointF.
package com.trolltech.qt.core;

/** A point in double precision, equal to another with the same coordinates. */
public class QPointF {
	private double x, y;

	public QPointF(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	/** The nearest integer point. */
	public QPoint toPoint() {
		return new QPoint((int) Math.round(x), (int) Math.round(y));
	}

	/** Adds p to this point and returns this point, like Qt's +=. */
	public QPointF add(QPointF p) {
		x += p.x;
		y += p.y;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof QPointF && ((QPointF) o).x == x && ((QPointF) o).y == y;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 + Double.hashCode(y);
	}

	@Override
	public String toString() {
		return "QPointF(" + x + ", " + y + ")";
	}
}
