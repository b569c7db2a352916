// Headless stand-in for the Qt Jambi 4 toolkit class QUndoCommand.
package com.trolltech.qt.gui;

/** A command for a QUndoStack; subclasses do their work in redo() and revert it in undo(). */
public class QUndoCommand {
	public QUndoCommand() {
	}

	public void undo() {
	}

	public void redo() {
	}
}
