// Headless stand-in for the Qt Jambi 4 toolkit class QLineF.
package com.trolltech.qt.gui;

/** A line between two points, only ever drawn. */
public class QLineF {
	public QLineF(double x1, double y1, double x2, double y2) {
	}
}
