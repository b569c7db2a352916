package mime.tool.commands;

import mime.gui.WorkWidgetView;

/**
 * Base for steps on one worksheet; after undo or redo the rule list is announced, laid out and the
 * status bar updated, since the view's insert and remove methods do not lay out.
 */
public abstract class WorkWidgetCommand extends MiMECommand {
	protected WorkWidgetView parent;

	protected WorkWidgetCommand(WorkWidgetView parent) {
		this.parent = parent;
	}

	@Override
	protected void postUndo() {
		parent.rulesChanged();
		parent.positionRules();
		// Subclasses that override these hooks without calling super skip all three steps.
		parent.getMainWidget().updateStatusBar();
	}

	@Override
	protected void postRedo() {
		parent.rulesChanged();
		parent.positionRules();
		parent.getMainWidget().updateStatusBar();
	}
}
