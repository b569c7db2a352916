// Headless stand-in for the Qt Jambi 4 toolkit class QLayout.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;

/**
 * Holds widgets, spacers and nested layouts in order. Its widgets become children of the widget
 * the layout (or its outermost layout) is installed on.
 */
public abstract class QLayout extends QObject {
	/** Entries: QLayoutItem or QLayout. */
	final List<Object> entries = new ArrayList<Object>();

	protected QLayout() {
	}

	/** The widget this layout or an enclosing layout is installed on, or null. */
	public QWidget parentWidget() {
		QObject p = parent();
		return p instanceof QWidget ? (QWidget) p : p instanceof QLayout ? ((QLayout) p).parentWidget() : null;
	}

	public void addWidget(QWidget widget) {
		entries.add(wrap(widget));
	}

	public void removeWidget(QWidget widget) {
		entries.removeIf(e -> e instanceof QLayoutItem && ((QLayoutItem) e).widget() == widget);
	}

	QLayoutItem wrap(QWidget widget) {
		QWidget owner = parentWidget();
		if (owner != null)
			widget.setParent(owner);
		return new QLayoutItem(widget);
	}

	QLayout nest(QLayout layout) {
		layout.setParent(this);
		layout.adoptWidgets();
		return layout;
	}

	void adoptWidgets() {
		QWidget owner = parentWidget();
		if (owner == null)
			return;
		for (Object e : entries)
			if (e instanceof QLayout)
				((QLayout) e).adoptWidgets();
			else if (((QLayoutItem) e).widget() != null)
				((QLayoutItem) e).widget().setParent(owner);
	}

	public void setContentsMargins(int left, int top, int right, int bottom) {
	}

	public void setMargin(int margin) {
	}

	public void setSpacing(int spacing) {
	}

	public void setAlignment(Qt.Alignment alignment) {
	}
}
