// Headless stand-in for the Qt Jambi 4 toolkit class QUndoStack.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QObject;

/** Commands with an index: those below it are done, those above it undone. */
public class QUndoStack extends QObject {
	private final List<QUndoCommand> commands = new ArrayList<QUndoCommand>();
	private int index, limit;

	public QUndoStack() {
	}

	/** Runs cmd.redo() at once, drops the undone commands and keeps at most the undo limit. */
	public void push(QUndoCommand cmd) {
		cmd.redo();
		commands.subList(index, commands.size()).clear();
		commands.add(cmd);
		if (limit > 0 && commands.size() > limit)
			commands.subList(0, commands.size() - limit).clear();
		index = commands.size();
	}

	public void undo() {
		if (index > 0)
			commands.get(--index).undo();
	}

	public void redo() {
		if (index < commands.size())
			commands.get(index++).redo();
	}

	/** Removes all commands without undoing them. */
	public void clear() {
		commands.clear();
		index = 0;
	}

	public void setUndoLimit(int limit) {
		// Taken at any time here; Qt ignores it unless the stack is empty.
		this.limit = Math.max(0, limit);
	}

	public int count() {
		return commands.size();
	}

	public int index() {
		return index;
	}
}
