// Headless stand-in for the Qt Jambi 4 toolkit class QRectF.
package com.trolltech.qt.core;

/** A rectangle in double precision with Qt's edge rules; equal to another with the same geometry. */
public class QRectF {
	private double x, y, w, h;

	public QRectF(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.w = width;
		this.h = height;
	}

	public QRectF(QPointF topLeft, QPointF bottomRight) {
		this(topLeft.x(), topLeft.y(), bottomRight.x() - topLeft.x(), bottomRight.y() - topLeft.y());
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double top() {
		return y;
	}

	public double width() {
		return w;
	}

	public double height() {
		return h;
	}

	/** Moves the left edge to x; the right edge stays. */
	public void setX(double x) {
		w += this.x - x;
		this.x = x;
	}

	/** Keeps the top-left corner. */
	public void setWidth(double width) {
		w = width;
	}

	/** Keeps the top-left corner. */
	public void setHeight(double height) {
		h = height;
	}

	private double l() {
		return Math.min(x, x + w);
	}

	private double r() {
		return Math.max(x, x + w);
	}

	private double t() {
		return Math.min(y, y + h);
	}

	private double b() {
		return Math.max(y, y + h);
	}

	private boolean isNull() {
		return w == 0 || h == 0;
	}

	/** Edges included; false for a rectangle without area. */
	public boolean contains(QPointF p) {
		return !isNull() && p.x() >= l() && p.x() <= r() && p.y() >= t() && p.y() <= b();
	}

	public boolean contains(QRectF o) {
		return !isNull() && !o.isNull() && o.l() >= l() && o.r() <= r() && o.t() >= t() && o.b() <= b();
	}

	/** True when the two share some area; touching edges do not count. */
	public boolean intersects(QRectF o) {
		return !isNull() && !o.isNull() && l() < o.r() && o.l() < r() && t() < o.b() && o.t() < b();
	}

	public QRectF translated(double dx, double dy) {
		return new QRectF(x + dx, y + dy, w, h);
	}

	/** The smallest rectangle holding both; a rectangle without area is ignored. */
	public QRectF united(QRectF o) {
		// A rectangle with one zero side is ignored here, unlike Qt, which ignores one only when
		// both sides are zero.
		if (o.isNull())
			return new QRectF(x, y, w, h);
		if (isNull())
			return new QRectF(o.x, o.y, o.w, o.h);
		double left = Math.min(l(), o.l()), top = Math.min(t(), o.t());
		return new QRectF(left, top, Math.max(r(), o.r()) - left, Math.max(b(), o.b()) - top);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof QRectF))
			return false;
		QRectF r = (QRectF) o;
		return r.x == x && r.y == y && r.w == w && r.h == h;
	}

	@Override
	public int hashCode() {
		return ((Double.hashCode(x) * 31 + Double.hashCode(y)) * 31 + Double.hashCode(w)) * 31 + Double.hashCode(h);
	}

	@Override
	public String toString() {
		return "QRectF(" + x + ", " + y + ", " + w + ", " + h + ")";
	}
}
