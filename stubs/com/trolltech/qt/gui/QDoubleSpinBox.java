// Headless stand-in for the Qt Jambi 4 toolkit class QDoubleSpinBox.
package com.trolltech.qt.gui;

import java.util.Locale;

/**
 * A double rounded to its decimals (default 2) and kept within [minimum, maximum] (Qt's default
 * 0..99.99); valueChanged fires on every change.
 */
public class QDoubleSpinBox extends QAbstractSpinBox {
	public final Signal1<Double> valueChanged = new Signal1<Double>();

	private double minimum = 0, maximum = 99.99, value = 0;
	private int decimals = 2;

	public QDoubleSpinBox() {
	}

	private double round(double v) {
		if (Double.isInfinite(v) || Double.isNaN(v))
			return v;
		return Double.parseDouble(String.format(Locale.ROOT, "%." + decimals + "f", v));
	}

	public void setValue(double value) {
		value = Math.max(minimum, Math.min(maximum, round(value)));
		if (value != this.value) {
			this.value = value;
			valueChanged.emit(value);
		}
	}

	public double value() {
		return value;
	}

	public void setMinimum(double minimum) {
		this.minimum = round(minimum);
		maximum = Math.max(maximum, this.minimum);
		setValue(value);
	}

	public void setMaximum(double maximum) {
		this.maximum = round(maximum);
		minimum = Math.min(minimum, this.maximum);
		setValue(value);
	}

	public void setDecimals(int decimals) {
		this.decimals = Math.max(0, decimals);
		minimum = round(minimum);
		maximum = round(maximum);
		setValue(value);
	}

	/**
	 * Ignored in this stub, unlike Qt, where the step drives the arrow keys and stepBy().
	 */
	public void setSingleStep(double step) {
	}
}
