// Headless stand-in for the Qt Jambi 4 toolkit class QUndoGroup.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;

/** Stacks with an active one, to which undo() and redo() go. */
public class QUndoGroup extends QObject {
	private final List<QUndoStack> stacks = new ArrayList<QUndoStack>();
	private QUndoStack active;

	public QUndoGroup() {
	}

	public void addStack(QUndoStack stack) {
		if (stacks.stream().noneMatch(s -> s == stack))
			stacks.add(stack);
	}

	public void setActiveStack(QUndoStack stack) {
		active = stack;
	}

	public QUndoStack activeStack() {
		return active;
	}

	public void undo() {
		if (active != null)
			active.undo();
	}

	public void redo() {
		if (active != null)
			active.redo();
	}
}
