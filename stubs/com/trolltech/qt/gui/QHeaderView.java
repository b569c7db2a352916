// Headless stand-in for the Qt Jambi 4 toolkit class QHeaderView.
package com.trolltech.qt.gui;

public class QHeaderView extends QAbstractItemView {
	QHeaderView(QWidget parent) {
		super(parent);
	}
}
