// Headless stand-in for the Qt Jambi 4 toolkit class QGridLayout.
package com.trolltech.qt.gui;

import java.util.IdentityHashMap;
import java.util.Map;

/** A layout of cells; a cell answers with the first item added at it. */
public class QGridLayout extends QLayout {
	private final Map<Object, int[]> cells = new IdentityHashMap<Object, int[]>();
	private int rows;

	public QGridLayout() {
	}

	/** Adds the widget at the start of a new row. */
	@Override
	public void addWidget(QWidget widget) {
		addWidget(widget, rows, 0);
	}

	public void addWidget(QWidget widget, int row, int column) {
		place(wrap(widget), row, column, 1);
	}

	public void addItem(QLayoutItem item, int row, int column) {
		place(item, row, column, 1);
	}

	public void addLayout(QLayout layout, int row, int column, int rowSpan, int columnSpan) {
		place(nest(layout), row, column, rowSpan);
	}

	private void place(Object entry, int row, int column, int rowSpan) {
		entries.add(entry);
		cells.put(entry, new int[] { row, column });
		rows = Math.max(rows, row + Math.max(1, rowSpan));
	}

	public int rowCount() {
		return rows;
	}

	/** The first item added at the cell (a nested layout gives an item without widget), or null. */
	public QLayoutItem itemAtPosition(int row, int column) {
		// Only the top-left cell of a spanned entry matches, unlike Qt, which also answers for
		// covered cells.
		for (Object e : entries) {
			int[] cell = cells.get(e);
			if (cell != null && cell[0] == row && cell[1] == column)
				return e instanceof QLayoutItem ? (QLayoutItem) e : new QLayoutItem(null);
		}
		return null;
	}
}
