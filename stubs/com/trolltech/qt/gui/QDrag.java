// Headless stand-in for the Qt Jambi 4 toolkit class QDrag.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.Qt;

/**
 * A drag that drops nowhere: exec() returns IgnoreAction at once. A test reads the last executed
 * drag through lastExecuted() and hands its mimeData() to a dropEvent.
 */
public class QDrag {
	private static QDrag last;
	private QMimeData mimeData;

	/**
	 * The source is not kept, unlike Qt, which reports it through source().
	 */
	public QDrag(QWidget source) {
	}

	public void setMimeData(QMimeData mimeData) {
		this.mimeData = mimeData;
	}

	public QMimeData mimeData() {
		return mimeData;
	}

	public void setPixmap(QPixmap pixmap) {
	}

	public Qt.DropAction exec() {
		last = this;
		return Qt.DropAction.IgnoreAction;
	}

	/** The drag whose exec() ran last, or null. */
	public static QDrag lastExecuted() {
		return last;
	}
}
