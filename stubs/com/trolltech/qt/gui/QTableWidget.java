// Headless stand-in for the Qt Jambi 4 toolkit class QTableWidget.
package com.trolltech.qt.gui;

import java.util.Arrays;
import java.util.List;

/** A grid of cells holding items or widgets; writes outside the grid are ignored. */
public class QTableWidget extends QTableView {
	private QTableWidgetItem[][] items = new QTableWidgetItem[0][0];
	private QWidget[][] widgets = new QWidget[0][0];
	private int rows, columns;

	public QTableWidget(int rows, int columns) {
		this(rows, columns, null);
	}

	public QTableWidget(int rows, int columns, QWidget parent) {
		super(parent);
		resizeGrid(rows, columns);
	}

	private void resizeGrid(int rows, int columns) {
		this.rows = Math.max(0, rows);
		this.columns = Math.max(0, columns);
		items = Arrays.copyOf(items, this.rows);
		widgets = Arrays.copyOf(widgets, this.rows);
		for (int r = 0; r < this.rows; r++) {
			items[r] = items[r] == null ? new QTableWidgetItem[this.columns] : Arrays.copyOf(items[r], this.columns);
			widgets[r] = widgets[r] == null ? new QWidget[this.columns] : Arrays.copyOf(widgets[r], this.columns);
		}
	}

	private boolean inside(int row, int column) {
		return row >= 0 && row < rows && column >= 0 && column < columns;
	}

	public int rowCount() {
		return rows;
	}

	public int columnCount() {
		return columns;
	}

	public void setRowCount(int rows) {
		resizeGrid(rows, columns);
	}

	public void setColumnCount(int columns) {
		resizeGrid(rows, columns);
	}

	public void setItem(int row, int column, QTableWidgetItem item) {
		if (inside(row, column))
			items[row][column] = item;
	}

	public QTableWidgetItem item(int row, int column) {
		return inside(row, column) ? items[row][column] : null;
	}

	public void setCellWidget(int row, int column, QWidget widget) {
		if (inside(row, column)) {
			widgets[row][column] = widget;
			widget.setParent(viewport());
		}
	}

	public QWidget cellWidget(int row, int column) {
		return inside(row, column) ? widgets[row][column] : null;
	}

	/**
	 * Both header-label setters ignore their lists here, whereas Qt turns them into header items
	 * whose texts the headers show.
	 */
	public void setHorizontalHeaderLabels(List<String> labels) {
	}

	public void setVerticalHeaderLabels(List<String> labels) {
	}
}
