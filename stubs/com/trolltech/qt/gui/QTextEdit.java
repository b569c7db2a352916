// Headless stand-in for the Qt Jambi 4 toolkit class QTextEdit.
package com.trolltech.qt.gui;

public class QTextEdit extends QWidget {
	private final StringBuilder text = new StringBuilder();

	public QTextEdit() {
	}

	public void setReadOnly(boolean readOnly) {
	}

	/** Appends the text as a new paragraph. */
	public void append(String text) {
		if (this.text.length() > 0)
			this.text.append('\n');
		this.text.append(text);
	}

	public String toPlainText() {
		return text.toString();
	}
}
