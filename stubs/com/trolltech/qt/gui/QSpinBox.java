// Headless stand-in for the Qt Jambi 4 toolkit class QSpinBox.
package com.trolltech.qt.gui;

/** An int kept within [minimum, maximum] (Qt's default 0..99); valueChanged fires on every change. */
public class QSpinBox extends QAbstractSpinBox {
	public final Signal1<Integer> valueChanged = new Signal1<Integer>();

	private int minimum = 0, maximum = 99, value = 0;

	public QSpinBox() {
	}

	public void setValue(int value) {
		value = Math.max(minimum, Math.min(maximum, value));
		if (value != this.value) {
			this.value = value;
			valueChanged.emit(value);
		}
	}

	public int value() {
		return value;
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
		maximum = Math.max(maximum, minimum);
		setValue(value);
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		minimum = Math.min(minimum, maximum);
		setValue(value);
	}

	public void setSingleStep(int step) {
	}
}
