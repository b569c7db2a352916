// Headless stand-in for the Qt Jambi 4 toolkit class QTreeWidget.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QPoint;

/**
 * A tree of items with a current item. Rows are ROW_HEIGHT pixels high and list the top-level
 * items and the children of expanded items, in order; itemAt maps a point to its row.
 */
public class QTreeWidget extends QAbstractItemView {
	public static final int ROW_HEIGHT = 20;

	public final Signal2<QTreeWidgetItem, Integer> itemActivated = new Signal2<QTreeWidgetItem, Integer>();
	public final Signal2<QTreeWidgetItem, Integer> itemClicked = new Signal2<QTreeWidgetItem, Integer>();

	private final QTreeWidgetItem root = new QTreeWidgetItem();
	private QTreeWidgetItem currentItem;

	public QTreeWidget() {
		super(null);
	}

	public void addTopLevelItem(QTreeWidgetItem item) {
		root.addChild(item);
	}

	public int topLevelItemCount() {
		return root.childCount();
	}

	public QTreeWidgetItem topLevelItem(int index) {
		return root.child(index);
	}

	public QTreeWidgetItem currentItem() {
		return currentItem;
	}

	public void setCurrentItem(QTreeWidgetItem item) {
		currentItem = item;
	}

	public void setRootIsDecorated(boolean show) {
	}

	public void setHeaderHidden(boolean hide) {
	}

	public QTreeWidgetItem itemAt(QPoint point) {
		List<QTreeWidgetItem> rows = new ArrayList<QTreeWidgetItem>();
		collectRows(root, rows);
		int row = point.y() / ROW_HEIGHT;
		return point.y() >= 0 && row < rows.size() ? rows.get(row) : null;
	}

	private static void collectRows(QTreeWidgetItem parent, List<QTreeWidgetItem> rows) {
		for (int i = 0; i < parent.childCount(); i++) {
			QTreeWidgetItem item = parent.child(i);
			rows.add(item);
			if (item.isExpanded())
				collectRows(item, rows);
		}
	}
}
