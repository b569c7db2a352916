// Headless stand-in for the Qt Jambi 4 toolkit class QByteArray.
package com.trolltech.qt.core;

/** Text content; equal to another QByteArray or to a String with the same content. */
public class QByteArray {
	private final String content;

	public QByteArray(String content) {
		this.content = content;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof QByteArray && ((QByteArray) o).content.equals(content)) || content.equals(o);
	}

	@Override
	public int hashCode() {
		return content.hashCode();
	}

	/** The content. */
	@Override
	public String toString() {
		return content;
	}
}
