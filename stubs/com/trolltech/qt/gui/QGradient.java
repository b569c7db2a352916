// Headless stand-in for the Qt Jambi 4 toolkit class QGradient.
package com.trolltech.qt.gui;

/** A gradient fill; its colour stops are not kept since nothing is drawn. */
public abstract class QGradient {
	public void setColorAt(double position, QColor color) {
	}
}
