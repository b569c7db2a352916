// Headless stand-in for the Qt Jambi 4 toolkit class QLineEdit.
package com.trolltech.qt.gui;

/** A line of text; textChanged fires on every change. */
public class QLineEdit extends QWidget {
	public final Signal1<String> textChanged = new Signal1<String>();

	private String text = "";

	public QLineEdit() {
		this(null);
	}

	public QLineEdit(QWidget parent) {
		super(parent);
	}

	public void setText(String text) {
		if (text == null)
			text = "";
		if (!text.equals(this.text)) {
			this.text = text;
			textChanged.emit(text);
		}
	}

	public String text() {
		return text;
	}

	/**
	 * Ignored in this stub; Qt keeps it for completer() and offers its matches while typing.
	 */
	public void setCompleter(QCompleter completer) {
	}
}
