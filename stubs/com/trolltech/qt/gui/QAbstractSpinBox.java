// Headless stand-in for the Qt Jambi 4 toolkit class QAbstractSpinBox.
package com.trolltech.qt.gui;

public abstract class QAbstractSpinBox extends QWidget {
	protected QAbstractSpinBox() {
	}
}
