// Headless stand-in for the Qt Jambi 4 toolkit class QBoxLayout.
package com.trolltech.qt.gui;

/** A layout of widgets, spacers and layouts in one row or column. */
public abstract class QBoxLayout extends QLayout {
	protected QBoxLayout(QWidget parent) {
		if (parent != null)
			parent.setLayout(this);
	}

	public void addLayout(QLayout layout) {
		entries.add(nest(layout));
	}

	public void addSpacing(int size) {
		entries.add(new QSpacerItem(size, size));
	}

	public void addSpacerItem(QSpacerItem spacer) {
		entries.add(spacer);
	}

	/**
	 * Stretch is never stored here, unlike Qt, which keeps it per item.
	 */
	public void setStretch(int index, int stretch) {
	}

	public boolean setStretchFactor(QWidget widget, int stretch) {
		return contains(widget);
	}

	public boolean setStretchFactor(QLayout layout, int stretch) {
		return contains(layout);
	}

	private boolean contains(Object o) {
		for (Object e : entries)
			if (e == o || e instanceof QLayoutItem && ((QLayoutItem) e).widget() == o)
				return true;
		return false;
	}
}
