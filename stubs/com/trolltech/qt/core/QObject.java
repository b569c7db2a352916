// Headless stand-in for the Qt Jambi 4 toolkit class QObject.
package com.trolltech.qt.core;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.QSignalEmitter;

/** A node of the object tree; children are kept in the order they were added. */
public class QObject extends QSignalEmitter {
	private QObject parent;
	private final List<QObject> children = new ArrayList<QObject>();

	public QObject() {
		this(null);
	}

	public QObject(QObject parent) {
		QCoreApplication.claimGuiThread();
		reparent(parent);
	}

	public QObject parent() {
		return parent;
	}

	/** Moves this object to the end of the new parent's children. */
	public void setParent(QObject parent) {
		reparent(parent);
	}

	private void reparent(QObject p) {
		if (parent != null)
			parent.children.removeIf(c -> c == this);
		parent = p;
		if (p != null)
			p.children.add(this);
	}

	public List<QObject> children() {
		return new ArrayList<QObject>(children);
	}

	/** Handles an event sent by QCoreApplication.sendEvent; true when it was recognised. */
	public boolean event(QEvent event) {
		return false;
	}
}
