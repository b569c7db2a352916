package mime.tool.commands;

import java.util.ArrayList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * Selects or deselects the rules, and with recursive also all their sub-rules; undo gives each
 * rule back the selection it had when the command was built.
 */
public class SelectRulesCommand extends RulesCommand {
	private boolean select;
	private List<Rule> targets;
	private List<Boolean> previous;

	public SelectRulesCommand(WorkWidgetView parent, List<Rule> rules, boolean select) {
		this(parent, rules, select, false);
	}

	public SelectRulesCommand(WorkWidgetView parent, List<Rule> rules, boolean select, boolean recursive) {
		super(parent, rules, false);
		this.select = select;
		// Built from the copy, so later changes to the caller's list leave the targets unchanged.
		targets = new ArrayList<Rule>(this.rules);
		if (recursive)
			for (Rule r : this.rules)
				targets.addAll(r.getRecursiveSubRules());
		previous = new ArrayList<Boolean>(targets.size());
		// Captured once in the constructor, so undo restores the same state however often undo and
		// redo repeat; previous.get(i) belongs to targets.get(i).
		for (Rule r : targets)
			previous.add(r.isSelectedForGrouping());
	}

	@Override
	protected void makeUndo() {
		for (int i = 0; i < targets.size(); i++)
			targets.get(i).setSelectedForGrouping(previous.get(i));
	}

	@Override
	protected void makeRedo() {
		for (Rule r : targets)
			r.setSelectedForGrouping(select);
	}

	// Only a repaint: announcing changed rules would uncheck "Select all".
	@Override
	protected void postUndo() {
		parent.sceneUpdate();
	}

	@Override
	protected void postRedo() {
		parent.sceneUpdate();
	}
}
