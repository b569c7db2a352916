// Headless stand-in for the Qt Jambi 4 toolkit class QPaintDevice.
package com.trolltech.qt.gui;

/** Something a QPainter can paint on. */
public abstract class QPaintDevice {
}
