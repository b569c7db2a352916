// Headless stand-in for the Qt Jambi 4 toolkit class QTableView.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.Qt;

public class QTableView extends QAbstractItemView {
	private final QHeaderView horizontalHeader = new QHeaderView(this), verticalHeader = new QHeaderView(this);

	public QTableView(QWidget parent) {
		super(parent);
	}

	public QHeaderView horizontalHeader() {
		return horizontalHeader;
	}

	public QHeaderView verticalHeader() {
		return verticalHeader;
	}

	public void setSortingEnabled(boolean enabled) {
	}

	/**
	 * Sorts nothing here, unlike Qt, which reorders the rows by that column.
	 */
	public void sortByColumn(int column, Qt.SortOrder order) {
	}

	public void setRowHeight(int row, int height) {
	}

	public void resizeColumnsToContents() {
	}
}
