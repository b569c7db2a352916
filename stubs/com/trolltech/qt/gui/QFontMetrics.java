// Headless stand-in for the Qt Jambi 4 toolkit class QFontMetrics.
package com.trolltech.qt.gui;

/**
 * Deterministic text sizes, rounded up: height = 1.5 x point size, width = 0.6 x point size per
 * character.
 */
public class QFontMetrics {
	private final int pointSize;

	public QFontMetrics(QFont font) {
		pointSize = font.pointSize();
	}

	public int height() {
		return (int) Math.ceil(1.5 * pointSize);
	}

	/** 0 for null. */
	public int width(String text) {
		return text == null ? 0 : (int) Math.ceil(0.6 * pointSize * text.length());
	}
}
