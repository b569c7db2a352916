// Headless stand-in for the Qt Jambi 4 toolkit class QtEnumerator.
package com.trolltech.qt;

/** Implemented by the toolkit's enums: the Qt int value of a constant. */
public interface QtEnumerator {
	int value();
}
