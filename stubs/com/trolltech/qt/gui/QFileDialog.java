// Headless stand-in for the Qt Jambi 4 toolkit class QFileDialog.
package com.trolltech.qt.gui;

/** File choosers that answer with the next queued ModalAnswers text, or "" (cancel). */
public class QFileDialog {
	private QFileDialog() {
	}

	/**
	 * Parent, caption and directory are ignored; Qt shows them in the chooser.
	 */
	private static String answer() {
		String file = ModalAnswers.next(String.class);
		return file == null ? "" : file;
	}

	public static String getOpenFileName() {
		return answer();
	}

	public static String getOpenFileName(QWidget parent, String caption, String dir) {
		return answer();
	}

	public static String getSaveFileName() {
		return answer();
	}

	public static String getSaveFileName(QWidget parent, String caption) {
		return answer();
	}

	public static String getSaveFileName(QWidget parent, String caption, String dir) {
		return answer();
	}
}
