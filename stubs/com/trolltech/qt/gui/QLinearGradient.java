// Headless stand-in for the Qt Jambi 4 toolkit class QLinearGradient.
package com.trolltech.qt.gui;

/** A linear gradient between two points. */
public class QLinearGradient extends QGradient {
	public QLinearGradient(double x1, double y1, double x2, double y2) {
	}
}
