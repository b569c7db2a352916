// Headless stand-in for the Qt Jambi 4 toolkit class QStyleOptionGraphicsItem.
package com.trolltech.qt.gui;

/** Painting options for an item; the program passes null. */
public class QStyleOptionGraphicsItem {
}
