// Headless stand-in for the Qt Jambi 4 toolkit class QMimeData.
package com.trolltech.qt.core;

import java.util.HashMap;
import java.util.Map;

/** Data by format name; a missing format gives an empty array. */
public class QMimeData {
	private final Map<String, QByteArray> data = new HashMap<String, QByteArray>();

	public void setData(String format, QByteArray value) {
		data.put(format, value);
	}

	public QByteArray data(String format) {
		QByteArray value = data.get(format);
		return value == null ? new QByteArray("") : value;
	}
}
