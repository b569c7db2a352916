// Headless stand-in for the Qt Jambi 4 toolkit class QFont.
package com.trolltech.qt.gui;

/** A font family and point size; a size of 0 or less means the default size. */
public class QFont {
	private final int pointSize;

	/**
	 * Unlike Qt, this stub keeps no family, weight, italic or bold setting.
	 */
	public QFont(String family, int pointSize) {
		this.pointSize = pointSize > 0 ? pointSize : 10;
	}

	public QFont(String family, int pointSize, int weight, boolean italic) {
		this(family, pointSize);
	}

	public void setBold(boolean bold) {
	}

	public int pointSize() {
		return pointSize;
	}
}
