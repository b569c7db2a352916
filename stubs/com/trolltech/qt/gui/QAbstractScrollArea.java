// Headless stand-in for the Qt Jambi 4 toolkit class QAbstractScrollArea.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.Qt;

/** A scrolling area whose viewport is a child widget of the area's size. */
public class QAbstractScrollArea extends QWidget {
	private final QWidget viewport;

	public QAbstractScrollArea() {
		this(null);
	}

	public QAbstractScrollArea(QWidget parent) {
		super(parent);
		viewport = new QWidget(this);
	}

	public QWidget viewport() {
		return viewport;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		if (viewport != null)
			viewport.resize(width, height);
	}

	public void setVerticalScrollBarPolicy(Qt.ScrollBarPolicy policy) {
	}

	public void setHorizontalScrollBarPolicy(Qt.ScrollBarPolicy policy) {
	}

	protected boolean viewportEvent(QEvent event) {
		return false;
	}

	protected void scrollContentsBy(int dx, int dy) {
	}
}
