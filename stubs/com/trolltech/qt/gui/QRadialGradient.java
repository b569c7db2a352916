// Headless stand-in for the Qt Jambi 4 toolkit class QRadialGradient.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPointF;

/** A radial gradient that keeps its centre and radius. */
public class QRadialGradient extends QGradient {
	private QPointF center;
	private final double radius;

	public QRadialGradient(double cx, double cy, double radius) {
		this(new QPointF(cx, cy), radius);
	}

	public QRadialGradient(QPointF center, double radius) {
		this.center = new QPointF(center.x(), center.y());
		this.radius = radius;
	}

	public void setCenter(double x, double y) {
		center = new QPointF(x, y);
	}

	/**
	 * The focal point is not kept.
	 */
	public void setFocalPoint(double x, double y) {
	}

	/** A copy of the centre. */
	public QPointF center() {
		return new QPointF(center.x(), center.y());
	}

	public double radius() {
		return radius;
	}
}
