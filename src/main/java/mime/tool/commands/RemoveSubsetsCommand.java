package mime.tool.commands;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.Item;

/**
 * Compares the itemset (left and right side, by item id) of every other rule on screen with those
 * of the selected rules. Mode 0 removes the rules that are a proper subset of a selected rule,
 * mode 1 the rules that are a subset of no selected rule. Groups are kept.
 */
public class RemoveSubsetsCommand extends RemoveRowsCommand {

	public RemoveSubsetsCommand(WorkWidgetView parent, List<Rule> selected, int mode) {
		super(parent, selected);
		List<HashSet<Integer>> sets = new ArrayList<HashSet<Integer>>();
		for (Rule s : rules)
			sets.add(ids(s));
		List<Rule> screen = parent.getRulesOnScreen();
		for (int i = 0; i < screen.size(); i++) {
			Rule c = screen.get(i);
			boolean isSelected = false;
			for (Rule s : rules)
				isSelected |= s == c;
			if (isSelected || c.hasSubRules())
				continue;
			HashSet<Integer> set = ids(c);
			boolean proper = false, any = false;
			for (HashSet<Integer> s : sets) {
				proper |= related(set, s);
				// any also counts an equal itemset, so in mode 1 a rule with the same items as a
				// selected rule stays.
				any |= related(set, s) || set.equals(s);
			}
			// Any mode other than 0 acts as mode 1; with nothing selected, mode 1 removes every
			// rule that is not a group.
			if (mode == 0 ? proper : !any) {
				removed.add(c);
				// Screen order, so the rows come out ascending.
				indices.add(i);
			}
		}
	}

	/**
	 * True when the candidate's itemset is a proper subset of the selected one.
	 */
	protected boolean related(HashSet<Integer> candidate, HashSet<Integer> selected) {
		// The size test makes equal sets not proper: {1,2} in {1,2,3} is true, {1,2} in {1,2} is
		// false.
		return selected.size() > candidate.size() && selected.containsAll(candidate);
	}

	private static HashSet<Integer> ids(Rule r) {
		HashSet<Integer> ids = new HashSet<Integer>();
		// A null side adds nothing; items are compared by id only.
		for (Basket b : new Basket[] { r.getLHS(), r.getRHS() })
			if (b != null)
				for (Item i : b.getItems())
					ids.add(i.getId());
		return ids;
	}
}
