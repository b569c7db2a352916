/*
 * Toggles or sets the expansion of several rules as one undoable step. Without fullyExpand, every
 * undo and redo flips each rule's expanded flag and shows or hides its subrules. With fullyExpand,
 * redo applies expandState to the whole subtree and undo applies its opposite.
 */
package mime.tool.commands;

import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

public class ExpandRulesCommand extends RulesCommand {

	private boolean expandState = false;
	private boolean fullyExpand = false;

	public ExpandRulesCommand(WorkWidgetView parentWidget, List<Rule> rules) {
		super(parentWidget, rules, false);
	}

	public ExpandRulesCommand(WorkWidgetView parentWidget, List<Rule> rules,
			boolean expandState, boolean fullyExpand) {
		super(parentWidget, rules, false);
		this.expandState = expandState;
		this.fullyExpand = fullyExpand;
	}

	/**
	 * Only rules with subrules are touched; collapsing takes the subrule rows off the screen,
	 * expanding redraws them, and the same state then goes down to each subrule.
	 */
	private void setExpandedRecursive(Rule rule, boolean expanded) {
		if (rule.hasSubRules()) {
			if (!expanded) {
				rule.setExpanded(expanded);
				parent.removeAllSubRules(rule);
			} else {
				rule.setExpanded(expanded);
				parent.redrawSubRules(rule);
			}
			int size = rule.getSubRules().size();
			for (int i = 0; i < size; i++) {
				setExpandedRecursive(rule.getSubRules().get(i), expanded);
			}
		}
	}

	@Override
	protected void makeUndo() {
		for (Rule r: rules) {
			// Flipping the flag makes undo and redo the same operation in this mode.
			if (!fullyExpand) {
				if (r.isExpanded()) {
					r.setExpanded(false);
					parent.removeRulesRecursive(r.getRecursiveSubRules());
				}
				else {
					r.setExpanded(true);
					parent.redrawSubRules(r);
				}
			}
			else {
				if (fullyExpand)
				setExpandedRecursive(r, !expandState);
			}
		}
	}

	@Override
	protected void makeRedo() {
		for (Rule r : rules) {
			if (!fullyExpand) {
				if (r.isExpanded()) {
					r.setExpanded(false);
					parent.removeRulesRecursive(r.getRecursiveSubRules());
				}
				else {
					r.setExpanded(true);
					parent.redrawSubRules(r);
				}
			}
			else {
				if (fullyExpand)
					setExpandedRecursive(r, expandState);
			}
		}
	}
}
