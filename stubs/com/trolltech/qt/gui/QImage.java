// Headless stand-in for the Qt Jambi 4 toolkit class QImage.
package com.trolltech.qt.gui;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** An image of a size; nothing is drawn into it, so a saved file is blank. */
public class QImage extends QPaintDevice {
	public enum Format {
		Format_ARGB32_Premultiplied
	}

	private final int width, height;

	public QImage(int width, int height, Format format) {
		this.width = width;
		this.height = height;
	}

	/** Writes a blank image of this size in the given format (e.g. "PNG"); false on failure. */
	public boolean save(String fileName, String format) {
		if (width <= 0 || height <= 0)
			return false;
		try {
			// Unlike Qt, a null format is not guessed from the file suffix; ImageIO rejects it.
			return ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), format, new File(fileName));
		} catch (IOException e) {
			return false;
		}
	}
}
