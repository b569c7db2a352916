// Headless stand-in for the Qt Jambi 4 toolkit class QApplication.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QCoreApplication;

/** The GUI application; its event loop and thread are those of QCoreApplication. */
public class QApplication extends QCoreApplication {
	private QApplication() {
	}
}
