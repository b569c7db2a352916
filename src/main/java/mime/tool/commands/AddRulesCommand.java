/*
 * Replaces the worksheet's rules with a given list, optionally after the rules already on screen,
 * as one undoable step. The on-screen rules are copied once at construction, so undo always
 * restores that snapshot. Both directions clear every basket, add their list and reapply the
 * compact setting.
 */
package mime.tool.commands;

import java.util.ArrayList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

public class AddRulesCommand extends RulesCommand {
	private boolean keepOriginalRules;
	/**
	 * Hides the inherited field, so the list handed to the superclass is reached only as
	 * super.rules.
	 */
	private ArrayList<Rule> rules;
	private ArrayList<Rule> originalRules;
	
	public AddRulesCommand(WorkWidgetView parent, List<Rule> rules, boolean keepOriginalRules) {
		super(parent, rules, false);
		this.keepOriginalRules = keepOriginalRules;
		initialize();
	}


	private void initialize() {
		originalRules = new ArrayList<Rule>(parent.getRulesOnScreen());
		
		if (keepOriginalRules) {
			// The order is the original rules first, then the new ones.
			rules = new ArrayList<Rule>(originalRules.size() + super.rules.size());
			rules.addAll(originalRules);
		} else
			rules = new ArrayList<Rule>(super.rules.size());
		rules.addAll(super.rules);
	}

	@Override
	protected void makeUndo() {
		// Kept original rules are marked for grouping again on undo and unmarked on redo.
		if (keepOriginalRules) {
			for (Rule rule : originalRules)
				rule.setSelectedForGrouping(true);
		}
		parent.removeAllBaskets();
		parent.addRules(originalRules);
		parent.reduceVisibleItems(parent.getCompact());

	}

	@Override
	protected void makeRedo() {
		if (keepOriginalRules) {
			for (Rule rule : originalRules)
				rule.setSelectedForGrouping(false);
		}
		parent.removeAllBaskets();
		parent.addRules(rules);
		parent.reduceVisibleItems(parent.getCompact());
	}
}
