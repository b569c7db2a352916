// Headless stand-in for the Qt Jambi 4 toolkit class QColor.
package com.trolltech.qt.gui;

/**
 * An RGB colour, equal to another with the same components. Out-of-range components make it invalid,
 * as in Qt.
 */
public class QColor {
	public static final QColor black = new QColor(0, 0, 0);
	public static final QColor white = new QColor(255, 255, 255);
	public static final QColor gray = new QColor(160, 160, 164);
	public static final QColor red = new QColor(255, 0, 0);
	public static final QColor darkRed = new QColor(128, 0, 0);
	public static final QColor green = new QColor(0, 255, 0);
	public static final QColor darkGreen = new QColor(0, 128, 0);
	public static final QColor yellow = new QColor(255, 255, 0);
	public static final QColor transparent = new QColor(0, 0, 0, 0);

	private final int r, g, b, a;
	private final boolean valid;

	/** An invalid colour. */
	public QColor() {
		this(0, 0, 0, 255, false);
	}

	public QColor(int r, int g, int b) {
		this(r, g, b, 255);
	}

	public QColor(QColor c) {
		this(c.r, c.g, c.b, c.a, c.valid);
	}

	private QColor(int r, int g, int b, int a) {
		this(r, g, b, a, ((r | g | b | a) & ~0xff) == 0);
	}

	private QColor(int r, int g, int b, int a, boolean valid) {
		this.valid = valid;
		this.r = valid ? r : 0;
		this.g = valid ? g : 0;
		this.b = valid ? b : 0;
		this.a = a;
	}

	public boolean isValid() {
		return valid;
	}

	public int red() {
		return r;
	}

	public int green() {
		return g;
	}

	public int blue() {
		return b;
	}

	/** Multiplies the HSV value by factor/100; above full value the saturation drops instead, as in Qt. */
	public QColor lighter(int factor) {
		if (!valid || factor <= 0)
			return new QColor(this);
		float[] hsv = java.awt.Color.RGBtoHSB(r, g, b, null);
		float v = hsv[2] * factor / 100f, s = hsv[1];
		if (v > 1) {
			s = Math.max(0, s - (v - 1));
			v = 1;
		}
		int rgb = java.awt.Color.HSBtoRGB(hsv[0], s, v);
		return new QColor((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, a);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof QColor))
			return false;
		QColor c = (QColor) o;
		return c.valid == valid && c.r == r && c.g == g && c.b == b && c.a == a;
	}

	@Override
	public int hashCode() {
		return valid ? (a << 24) | (r << 16) | (g << 8) | b : -1;
	}
}
