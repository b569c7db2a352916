// Headless stand-in for the Qt Jambi 4 toolkit class QMessageBox.
package com.trolltech.qt.gui;

import com.trolltech.qt.QFlags;
import com.trolltech.qt.QtEnumerator;

/** Message boxes print their text to standard error; question answers from ModalAnswers, or No. */
public class QMessageBox {
	public enum StandardButton implements QtEnumerator {
		Ok(0x400), Yes(0x4000), No(0x10000);

		private final int value;

		StandardButton(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public static final class StandardButtons extends QFlags<StandardButton> {
		public StandardButtons(StandardButton... buttons) {
			super(buttons);
		}
	}

	private QMessageBox() {
	}

	private static void print(String title, String text) {
		System.err.println(title + ": " + text);
	}

	public static void about(QWidget parent, String title, String text) {
		print(title, text);
	}

	public static StandardButton critical(QWidget parent, String title, String text) {
		print(title, text);
		return StandardButton.Ok;
	}

	/**
	 * Ignores the buttons argument, which Qt uses to pick the buttons shown; no dialog ever
	 * appears here.
	 */
	public static StandardButton question(QWidget parent, String title, String text, StandardButtons buttons) {
		print(title, text);
		StandardButton answer = ModalAnswers.next(StandardButton.class);
		return answer == null ? StandardButton.No : answer;
	}
}
