// Headless stand-in for the Qt Jambi 4 toolkit class QPolygonF.
package com.trolltech.qt.gui;

import java.util.List;

import com.trolltech.qt.core.QPointF;

/** A polygon, only ever drawn. */
public class QPolygonF {
	public QPolygonF(List<QPointF> points) {
	}
}
