// Headless stand-in for the Qt Jambi 4 toolkit class QLabel.
package com.trolltech.qt.gui;

public class QLabel extends QWidget {
	private String text;

	public QLabel() {
		this("");
	}

	public QLabel(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}

	/**
	 * Ignored in this stub; Qt shows the movie in the label.
	 */
	public void setMovie(QMovie movie) {
	}
}
