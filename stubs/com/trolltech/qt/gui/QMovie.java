// Headless stand-in for the Qt Jambi 4 toolkit class QMovie.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

/** An animation that never plays. */
public class QMovie extends QObject {
	public QMovie(String fileName) {
	}

	public void setBackgroundColor(QColor color) {
	}

	public void start() {
	}
}
