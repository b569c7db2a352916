package mime.tool.commands;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * Removes every rule equal to an earlier rule of the list (same left and right side); groups are
 * kept. Rows are found by identity, since equal rules are exactly what is removed.
 */
public class RemoveDuplicatesCommand extends RulesCommand {
	private ArrayList<Rule> removed = new ArrayList<Rule>();
	private ArrayList<Integer> indices = new ArrayList<Integer>();

	public RemoveDuplicatesCommand(WorkWidgetView parent, List<Rule> rules) {
		super(parent, rules, false);
		HashSet<Rule> seen = new HashSet<Rule>();
		for (Rule r : this.rules) {
			if (!r.hasSubRules() && !seen.add(r)) {
				removed.add(r);
				indices.add(parent.getGlobalIndex(r));
			}
		}
	}

	/**
	 * Returns true when at least one duplicate was found.
	 */
	public boolean canRemove() {
		return removed.size() > 0;
	}

	@Override
	protected void makeUndo() {
		// Ascending rows, so each rule returns to the row it had.
		for (int i = 0; i < removed.size(); i++)
			parent.addRule(indices.get(i), removed.get(i));
	}

	@Override
	protected void makeRedo() {
		for (int i = indices.size() - 1; i >= 0; i--)
			parent.removeRule((int) indices.get(i));
	}
}
