/*
 * Groups several rules under a new master rule copied from the first of them. The constructor
 * records each rule's screen index and the first rule's global and relative index. Redo makes the
 * rules subrules of the master, takes them off the screen and puts the master at the first rule's
 * place, also inside that rule's parent when it has one. Undo reverses this and puts each rule
 * back at its recorded index.
 */
package mime.tool.commands;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

public class GroupRulesCommand extends RulesCommand {

	private Rule parentRule;
	private Rule masterRule;
	private int globalIndex;
	private int relativeIndex;
	private LinkedList<Integer> ruleIndices;

	/**
	 * Creates the command and records the positions of the rules to group
	 */
	public GroupRulesCommand(WorkWidgetView parentWidget, List<Rule> rules) {
		super(parentWidget, rules, true);
		initialize();
	}

	private void initialize() {
		masterRule = new Rule(rules.get(0));
		parentRule = rules.get(0).getParentRule();
		ruleIndices = new LinkedList<Integer>();
		for (Rule rule : rules) {
			ruleIndices.add(parent.indexOfRule(rule));
		}
		globalIndex = parent.getGlobalIndex(rules.get(0));
		relativeIndex = parent.getRelativeIndex(rules.get(0));
	}

	@Override
	protected void makeUndo() {
		for (Rule rule : rules) {
			rule.setParentRule(masterRule.getParentRule());
		}
		// A nested master is replaced in its parent by the rules it held, at the master's place.
		if (masterRule.getParentRule() != null) {
			masterRule.getParentRule().removeSubRule(masterRule);
			int at = relativeIndex;
			for (Rule rule : rules) {
				masterRule.getParentRule().addSubRule(at++, rule);
			}
		}
		parent.removeAllSubRules(masterRule);
		parent.removeRule(masterRule);
		Iterator<Integer> iterator = ruleIndices.iterator();
		// Rules return in list order, each at the index recorded before grouping.
		for (Rule rule : rules) {
			parent.addRule(iterator.next(), rule);
		}
		masterRule.removeSubRules(rules);
		// Subrule rows of expanded rules are shown again, as they are not restored with the rule
		// itself.
		for (Rule rule : rules) {
			if (rule.isExpanded()) {
				parent.redrawSubRules(rule);
			}
		}
	}

	@Override
	protected void makeRedo() {
		for (Rule rule : rules) {
			masterRule.addSubRule(rule);
		}
		parent.removeRulesRecursive(rules);
		if (parentRule == null) {
			parent.addRule(globalIndex, masterRule);
		}
		else {
			parent.addRule(globalIndex, masterRule);
			parentRule.removeSubRules(rules);
			parentRule.addSubRule(relativeIndex, masterRule);
		}
	}
}
