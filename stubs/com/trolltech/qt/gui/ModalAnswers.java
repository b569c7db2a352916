// Headless stand-in for the Qt Jambi 4 toolkit: the answers its modal calls give (not a Qt class).
package com.trolltech.qt.gui;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

/**
 * One FIFO of queued answers for the modal calls, which never block. A call takes the head of the
 * queue when the head is of its kind (a dialog handler for QDialog.exec(), a String for the file
 * dialogs and QInputDialog.getItem, a QColor for QColorDialog, a button for QMessageBox.question);
 * otherwise it answers as a user who cancels and leaves the queue as it is.
 */
public final class ModalAnswers {
	private static final ConcurrentLinkedQueue<Object> answers = new ConcurrentLinkedQueue<Object>();

	private ModalAnswers() {
	}

	/** For QDialog.exec(): the handler gets the shown dialog, fills it and clicks its OK button. */
	public static void queueDialog(Consumer<QDialog> handler) {
		answers.add(handler);
	}

	/** For QFileDialog.get*FileName and QInputDialog.getItem. */
	public static void queue(String text) {
		answers.add(text);
	}

	public static void queue(QColor color) {
		answers.add(color);
	}

	public static void queue(QMessageBox.StandardButton button) {
		answers.add(button);
	}

	public static void clear() {
		answers.clear();
	}

	static synchronized <T> T next(Class<T> kind) {
		Object head = answers.peek();
		if (!kind.isInstance(head))
			return null;
		answers.poll();
		return kind.cast(head);
	}
}
