// Headless stand-in for the Qt Jambi 4 toolkit class QComboBox.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

/** A list of texts with a current index (-1 when empty); currentIndexChanged fires on a real change. */
public class QComboBox extends QWidget {
	public final Signal1<Integer> currentIndexChanged = new Signal1<Integer>();

	private final List<String> items = new ArrayList<String>();
	private int current = -1;

	public QComboBox() {
	}

	/** Items added to an empty combo make the first one current. */
	public void addItems(List<String> texts) {
		boolean wasEmpty = items.isEmpty();
		items.addAll(texts);
		if (wasEmpty && current < 0 && !items.isEmpty())
			setCurrentIndex(0);
	}

	public int count() {
		return items.size();
	}

	public String itemText(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : "";
	}

	public int currentIndex() {
		return current;
	}

	/** An index out of range makes the combo show nothing (-1). */
	public void setCurrentIndex(int index) {
		if (index < 0 || index >= items.size())
			index = -1;
		if (index != current) {
			current = index;
			currentIndexChanged.emit(index);
		}
	}

	public String currentText() {
		return itemText(current);
	}

	public void clear() {
		items.clear();
		setCurrentIndex(-1);
	}
}
