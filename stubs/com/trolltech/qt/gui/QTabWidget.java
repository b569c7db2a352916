// Headless stand-in for the Qt Jambi 4 toolkit class QTabWidget.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages with texts and a current index (-1 without pages). Only the current page is shown.
 * currentChanged fires whenever the current index changes, as in Qt.
 */
public class QTabWidget extends QWidget {
	public final Signal1<Integer> currentChanged = new Signal1<Integer>();

	private final List<QWidget> pages = new ArrayList<QWidget>();
	private final List<String> texts = new ArrayList<String>();
	private int current = -1;

	public QTabWidget() {
	}

	public int addTab(QWidget page, QIcon icon, String text) {
		return insertTab(pages.size(), page, icon, text);
	}

	/** Inserts the page (reparented to this widget); the first page becomes current. */
	public int insertTab(int index, QWidget page, QIcon icon, String text) {
		// A negative index inserts at the front here; Qt appends any index out of range.
		index = Math.max(0, Math.min(index, pages.size()));
		page.setParent(this);
		pages.add(index, page);
		texts.add(index, text);
		if (current < 0) {
			current = 0;
			page.setVisible(true);
			currentChanged.emit(0);
		} else {
			page.setVisible(false);
			if (index <= current)
				current++;
		}
		return index;
	}

	/** Removes the tab; removing the current one selects the tab that took its place. */
	public void removeTab(int index) {
		if (index < 0 || index >= pages.size())
			return;
		QWidget page = pages.remove(index);
		texts.remove(index);
		page.setVisible(false);
		if (index < current) {
			current--;
			currentChanged.emit(current);
		} else if (index == current) {
			current = Math.min(index, pages.size() - 1);
			if (current >= 0)
				pages.get(current).setVisible(true);
			currentChanged.emit(current);
		}
	}

	public int count() {
		return pages.size();
	}

	public int currentIndex() {
		return current;
	}

	public void setCurrentIndex(int index) {
		if (index < 0 || index >= pages.size() || index == current)
			return;
		pages.get(current).setVisible(false);
		current = index;
		pages.get(current).setVisible(true);
		currentChanged.emit(index);
	}

	public QWidget currentWidget() {
		return widget(current);
	}

	public void setCurrentWidget(QWidget page) {
		setCurrentIndex(indexOf(page));
	}

	public int indexOf(QWidget page) {
		for (int i = 0; i < pages.size(); i++)
			if (pages.get(i) == page)
				return i;
		return -1;
	}

	public QWidget widget(int index) {
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	public String tabText(int index) {
		return index >= 0 && index < texts.size() ? texts.get(index) : "";
	}

	public void setMovable(boolean movable) {
	}
}
