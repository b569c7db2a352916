// Headless stand-in for the Qt Jambi 4 toolkit class QBrush.
package com.trolltech.qt.gui;

/** A fill; nothing is drawn with it. */
public class QBrush {
	public static final QBrush NoBrush = new QBrush(null);

	/**
	 * The colour is dropped here, unlike Qt's brush, which keeps it.
	 */
	public QBrush(QColor color) {
	}
}
