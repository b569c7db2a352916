package mime.tool.commands;

import java.util.List;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;

/**
 * Base for steps on a list of rules. The list is copied, since callers may pass the live list
 * of the worksheet, which the step itself changes.
 */
public abstract class RulesCommand extends WorkWidgetCommand {
	protected Rules rules;
	/**
	 * True when the step changes groups or the contents of grouped rules, so the cached group
	 * information is marked dirty after undo and redo.
	 */
	protected boolean changesGroups;

	/**
	 * True only when groups change; then both hooks mark the group information dirty.
	 */
	protected RulesCommand(WorkWidgetView parent, List<Rule> rules, boolean changesGroups) {
		super(parent);
		this.rules = new Rules(parent);
		this.rules.addAll(rules);
		this.changesGroups = changesGroups;
	}

	@Override
	protected void postUndo() {
		if (changesGroups)
			parent.dirtyGroupInfo();
		// Marked dirty before the general refresh of WorkWidgetCommand runs.
		super.postUndo();
	}

	@Override
	protected void postRedo() {
		if (changesGroups)
			parent.dirtyGroupInfo();
		super.postRedo();
	}
}
