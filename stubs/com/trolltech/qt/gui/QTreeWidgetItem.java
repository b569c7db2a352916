// Headless stand-in for the Qt Jambi 4 toolkit class QTreeWidgetItem.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.trolltech.qt.core.Qt;

/** A tree item with texts, tooltips and check states per column, and child items in order. */
public class QTreeWidgetItem {
	private final Map<Integer, String> texts = new HashMap<Integer, String>();
	private final Map<Integer, String> toolTips = new HashMap<Integer, String>();
	private final Map<Integer, Qt.CheckState> checkStates = new HashMap<Integer, Qt.CheckState>();
	private final List<QTreeWidgetItem> children = new ArrayList<QTreeWidgetItem>();
	private QTreeWidgetItem parent;
	private boolean expanded, selected, disabled;

	public QTreeWidgetItem() {
	}

	public QTreeWidgetItem(QTreeWidget parent) {
		parent.addTopLevelItem(this);
	}

	public QTreeWidgetItem(QTreeWidgetItem parent) {
		parent.addChild(this);
	}

	public void addChild(QTreeWidgetItem child) {
		if (child.parent != null)
			child.parent.children.removeIf(c -> c == child);
		child.parent = this;
		children.add(child);
	}

	public int childCount() {
		return children.size();
	}

	public QTreeWidgetItem child(int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	public void setText(int column, String text) {
		texts.put(column, text);
	}

	public String text(int column) {
		return texts.getOrDefault(column, "");
	}

	public void setToolTip(int column, String toolTip) {
		toolTips.put(column, toolTip);
	}

	public String toolTip(int column) {
		return toolTips.getOrDefault(column, "");
	}

	/**
	 * Ignores the brush, unlike Qt, which stores it as the background of that column.
	 */
	public void setBackground(int column, QBrush brush) {
	}

	public void setCheckState(int column, Qt.CheckState state) {
		checkStates.put(column, state);
	}

	public Qt.CheckState checkState(int column) {
		return checkStates.getOrDefault(column, Qt.CheckState.Unchecked);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isDisabled() {
		return disabled;
	}
}
