// Headless stand-in for the Qt Jambi 4 toolkit class QStyle.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QObject;

public abstract class QStyle extends QObject {
	protected QStyle() {
	}
}
