// Headless stand-in for the Qt Jambi 4 toolkit class QPen.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

/** An outline style; nothing is drawn with it. */
public class QPen {
	public QPen(QColor color) {
	}

	public QPen(QColor color, double width) {
	}

	public QPen(QColor color, double width, Qt.PenStyle style) {
	}
}
