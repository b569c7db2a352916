// Headless stand-in for the Qt Jambi 4 toolkit class QInputDialog.
package com.trolltech.qt.gui;

import java.util.List;

public class QInputDialog {
	private QInputDialog() {
	}

	/** The next queued ModalAnswers text, or null (cancel). */
	public static String getItem(QWidget parent, String title, String label, List<String> items, int current,
			boolean editable) {
		// The answer is not checked against items, even when editable is false, unlike Qt.
		return ModalAnswers.next(String.class);
	}
}
