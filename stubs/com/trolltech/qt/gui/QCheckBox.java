// Headless stand-in for the Qt Jambi 4 toolkit class QCheckBox.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QCheckBox extends QAbstractButton {
	public QCheckBox() {
		this("", null);
	}

	public QCheckBox(String text) {
		this(text, null);
	}

	public QCheckBox(String text, QWidget parent) {
		super(parent);
		setText(text);
		setCheckable(true);
	}

	/**
	 * Never PartiallyChecked here, unlike a Qt tristate box.
	 */
	public Qt.CheckState checkState() {
		return isChecked() ? Qt.CheckState.Checked : Qt.CheckState.Unchecked;
	}
}
