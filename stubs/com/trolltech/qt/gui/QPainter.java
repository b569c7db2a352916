// Headless stand-in for the Qt Jambi 4 toolkit class QPainter.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;

/** A painter that draws nothing; it only keeps its font, which is never null. */
public class QPainter {
	public enum RenderHint {
		Antialiasing
	}

	private QFont font = new QFont(null, 0);

	/**
	 * Ignores the device: unlike Qt, which starts painting on it here, every drawing call below
	 * has an empty body.
	 */
	public QPainter(QPaintDevice device) {
	}

	public QFont font() {
		return font;
	}

	public void setFont(QFont font) {
		this.font = font;
	}

	public void setBrush(QGradient gradient) {
	}

	public void setBrush(QColor color) {
	}

	public void setPen(QPen pen) {
	}

	public void setPen(QColor color) {
	}

	public void setRenderHint(RenderHint hint) {
	}

	public void setOpacity(double opacity) {
	}

	public void end() {
	}

	public void drawRect(int x, int y, int width, int height) {
	}

	public void drawRect(QRect rect) {
	}

	public void drawPixmap(int x, int y, QPixmap pixmap) {
	}

	public void drawPixmap(QPointF point, QPixmap pixmap) {
	}

	public void drawText(QRect rect, int flags, String text) {
	}

	public void drawText(int x, int y, String text) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}

	public void drawLine(QLineF line) {
	}

	public void drawEllipse(int x, int y, int width, int height) {
	}

	public void drawPolygon(QPolygonF polygon) {
	}

	public void drawRoundedRect(QRectF rect, double xRadius, double yRadius) {
	}

	public void fillRect(QRect rect, QColor color) {
	}

	public void rotate(double angle) {
	}

	public void translate(double dx, double dy) {
	}
}
