/*
 * Duplicates rules on the worksheet as one undoable step. The clones are made once in the
 * constructor, so each redo re-adds the same clone objects and undo removes them recursively.
 */
package mime.tool.commands;

import java.util.List;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;

public class CopyRulesCommand extends RulesCommand {
	private Rules newRules;

	public CopyRulesCommand(WorkWidgetView parent, List<Rule> rules) {
		super(parent, rules, false);
		initialize();
	}
	
	private void initialize() {
		newRules = new Rules(parent);
		for (Rule r : rules) {
			Rule cloned = new Rule(r);
			// Clones start unmarked for grouping whatever the source rule's state.
			cloned.setSelectedForGrouping(false);
			newRules.add(cloned);
		}
		
	}

	@Override
	protected void makeUndo() {
		parent.removeRulesRecursive(newRules);
	}

	@Override
	protected void makeRedo() {
		parent.addRules(newRules);
	}

}
