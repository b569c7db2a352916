// Headless stand-in for the Qt Jambi 4 toolkit class QPaintEvent.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QRect;

public class QPaintEvent extends QEvent {
	/**
	 * The rect is not kept.
	 */
	public QPaintEvent(QRect rect) {
		super(QEvent.Type.Paint);
	}
}
