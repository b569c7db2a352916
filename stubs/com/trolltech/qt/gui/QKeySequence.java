// Headless stand-in for the Qt Jambi 4 toolkit class QKeySequence.
package com.trolltech.qt.gui;

public class QKeySequence {
	/**
	 * The keys are neither parsed nor kept, unlike Qt.
	 */
	public QKeySequence(String keys) {
	}
}
