// Headless stand-in for the Qt Jambi 4 toolkit class QSpacerItem.
package com.trolltech.qt.gui;

public class QSpacerItem extends QLayoutItem {
	public QSpacerItem(int w, int h) {
		this(w, h, QSizePolicy.Policy.Minimum, QSizePolicy.Policy.Minimum);
	}

	public QSpacerItem(int w, int h, QSizePolicy.Policy horizontal) {
		this(w, h, horizontal, QSizePolicy.Policy.Minimum);
	}

	/**
	 * Size and policies are dropped.
	 */
	public QSpacerItem(int w, int h, QSizePolicy.Policy horizontal, QSizePolicy.Policy vertical) {
		super(null);
	}
}
