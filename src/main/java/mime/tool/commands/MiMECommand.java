package mime.tool.commands;

import com.trolltech.qt.gui.QUndoCommand;

/**
 * Base of the undoable steps: undo and redo run the step itself and then its refresh hook.
 */
public abstract class MiMECommand extends QUndoCommand {

	@Override
	public void undo() {
		makeUndo();
		// The hook runs after the step, so the refresh sees the changed state.
		postUndo();
	}

	@Override
	public void redo() {
		makeRedo();
		postRedo();
	}

	protected abstract void makeUndo();

	protected abstract void makeRedo();

	/**
	 * Both hooks do nothing by default.
	 */
	protected void postUndo() {
	}

	protected void postRedo() {
	}
}
