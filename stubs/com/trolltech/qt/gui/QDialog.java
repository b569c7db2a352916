// Headless stand-in for the Qt Jambi 4 toolkit class QDialog.
package com.trolltech.qt.gui;

import java.util.function.Consumer;

import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.Qt;

/**
 * A dialog window. exec() never blocks: it shows the dialog, hands it to the next queued
 * ModalAnswers handler (none: the user cancels), hides it and returns its result.
 */
public class QDialog extends QWidget {
	public enum DialogCode implements QtEnumerator {
		Rejected(0), Accepted(1);

		private final int value;

		DialogCode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private int result;

	public QDialog() {
		this(null);
	}

	public QDialog(QWidget parent) {
		super(parent);
	}

	@Override
	public boolean isWindow() {
		return true;
	}

	@SuppressWarnings("unchecked")
	public int exec() {
		result = DialogCode.Rejected.value();
		show();
		Consumer<QDialog> handler = ModalAnswers.next(Consumer.class);
		if (handler != null)
			handler.accept(this);
		hide();
		return result;
	}

	public int result() {
		return result;
	}

	/**
	 * Sets the result and hides the dialog; unlike Qt, it emits no finished, accepted or rejected
	 * signal.
	 */
	public void done(int result) {
		this.result = result;
		hide();
	}

	public void accept() {
		done(DialogCode.Accepted.value());
	}

	public void reject() {
		done(DialogCode.Rejected.value());
	}

	/** Escape rejects the dialog, as in Qt. */
	@Override
	protected void keyPressEvent(QKeyEvent event) {
		if (event.key() == Qt.Key.Key_Escape.value())
			reject();
	}

	/** The window's close button rejects a shown dialog, as in Qt. */
	@Override
	protected void closeEvent(QCloseEvent event) {
		if (isVisible())
			reject();
	}
}
