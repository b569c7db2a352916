package mime.tool.commands;

import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * Inverts the selection of the rules; undo and redo are the same toggle.
 */
public class InvertSelectionCommand extends RulesCommand {

	public InvertSelectionCommand(WorkWidgetView parent, List<Rule> rules) {
		super(parent, rules, false);
	}

	private void toggle() {
		for (Rule r : rules)
			r.setSelectedForGrouping(!r.isSelectedForGrouping());
	}

	@Override
	protected void makeUndo() {
		toggle();
	}

	@Override
	protected void makeRedo() {
		toggle();
	}

	// Only a repaint: announcing changed rules would uncheck "Select all".
	@Override
	protected void postUndo() {
		// Overriding here also skips WorkWidgetCommand's layout and status bar update, and the
		// group-info check of RulesCommand.
		parent.sceneUpdate();
	}

	@Override
	protected void postRedo() {
		parent.sceneUpdate();
	}
}
