// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsItemInterface.
package com.trolltech.qt.gui;

/** The type of scene items; every implementation is a QGraphicsItem. */
public interface QGraphicsItemInterface {
}
