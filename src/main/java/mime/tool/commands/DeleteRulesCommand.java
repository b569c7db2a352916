/*
 * Deletes rules from the worksheet, remembering each rule's index at construction so undo can
 * reinsert it there.
 */
package mime.tool.commands;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

public class DeleteRulesCommand extends RulesCommand {
	private LinkedList<Integer> indices;
	
	
	public DeleteRulesCommand(WorkWidgetView parent, List<Rule> rules) {
		super(parent, rules, false);
		initialize();
	}


	private void initialize() {
		indices = new LinkedList<Integer>();
		for (Rule r : rules) {
			// Indices are stored in the order of rules; undo walks both lists in step to pair each
			// rule with its index.
			indices.add(parent.indexOfRule(r));
		}
	}

	@Override
	protected void makeUndo() {		
		Iterator<Integer> it = indices.iterator();
		for (Rule r : rules) {
			r.dirty();
			parent.addRule(it.next(), r);
		}
	}

	@Override
	protected void makeRedo() {
		for (Rule r : rules) {
			r.dirty();
			parent.removeRule(r);
		}
	}

}
