// Headless stand-in for the Qt Jambi 4 toolkit class QPlastiqueStyle.
package com.trolltech.qt.gui;

public class QPlastiqueStyle extends QStyle {
	public QPlastiqueStyle() {
	}
}
