// Headless stand-in for the Qt Jambi 4 toolkit class QSizePolicy.
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;

public class QSizePolicy {
	public enum Policy implements QtEnumerator {
		Fixed(0), Minimum(1), Expanding(7);

		private final int value;

		Policy(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
}
