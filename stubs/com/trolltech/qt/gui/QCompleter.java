// Headless stand-in for the Qt Jambi 4 toolkit class QCompleter.
package com.trolltech.qt.gui;

import java.util.List;

import com.trolltech.qt.core.QObject;

public class QCompleter extends QObject {
	/**
	 * The list is dropped here, unlike Qt, which offers it.
	 */
	public QCompleter(List<String> completions) {
	}
}
