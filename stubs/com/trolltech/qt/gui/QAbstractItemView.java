// Headless stand-in for the Qt Jambi 4 toolkit class QAbstractItemView.
package com.trolltech.qt.gui;

import com.trolltech.qt.QtEnumerator;

public abstract class QAbstractItemView extends QAbstractScrollArea {
	public enum EditTrigger implements QtEnumerator {
		NoEditTriggers(0);

		private final int value;

		EditTrigger(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum SelectionMode implements QtEnumerator {
		NoSelection(0);

		private final int value;

		SelectionMode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum DragDropMode implements QtEnumerator {
		InternalMove(4);

		private final int value;

		DragDropMode(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	protected QAbstractItemView(QWidget parent) {
		super(parent);
	}

	/**
	 * These four setters store nothing, unlike Qt, where editTriggers(), selectionMode(),
	 * dragEnabled() and dragDropMode() return what was set.
	 */
	public void setEditTriggers(EditTrigger... triggers) {
	}

	public void setSelectionMode(SelectionMode mode) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setDragDropMode(DragDropMode mode) {
	}
}
