package mime.tool.io;

import com.trolltech.qt.gui.QColor;

/**
 * A colour as a bean of its red, green and blue components, which XMLEncoder can write.
 */
public class ColorUnit {

	private int red;
	private int green;
	private int blue;

	public ColorUnit() {
	}

	/**
	 * Only red, green and blue are kept, so getColor always gives an opaque colour.
	 */
	public ColorUnit(QColor color) {
		red = color.red();
		green = color.green();
		blue = color.blue();
	}

	public QColor getColor() {
		return new QColor(red, green, blue);
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}
}
