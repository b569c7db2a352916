// Headless stand-in for the Qt Jambi 4 toolkit class QColorDialog.
package com.trolltech.qt.gui;

public class QColorDialog {
	private QColorDialog() {
	}

	/** The next queued ModalAnswers colour, or an invalid colour (cancel). */
	public static QColor getColor(QColor initial, QWidget parent, String title) {
		QColor color = ModalAnswers.next(QColor.class);
		return color == null ? new QColor() : color;
	}
}
