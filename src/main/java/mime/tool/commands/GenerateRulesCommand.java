/*
 * Turns each rule with an empty left side and at least two right-side items into rules that split
 * those items between the sides. For each subset tried, in the comparator's order, the subset
 * becomes the left side and the remaining items the right. The option decides which splits are
 * kept, mostly by comparing with the source rule's value under the selected measure. Undo and redo
 * come from GenerateSubsetsCommand and work on the generatedRules and indices built here.
 */
package mime.tool.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.mining.ItemSet;
import mime.mining.measure.Measure;
import mime.tool.ItemsetComparator;

public class GenerateRulesCommand extends GenerateSubsetsCommand {

	public GenerateRulesCommand(WorkWidgetView parentWidget, List<Rule> rules,
			Option option, Object data) {
		super(parentWidget, rules, option, data);
		initialize();
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		ItemsetComparator ic = new ItemsetComparator(1, ItemsetComparator.SortOrder.DESCENDING);
		// The superclass constructor has already filled these lists with its own subset rules;
		// starting new ones leaves only the split rules.
		generatedRules = new LinkedList<LinkedList<Rule>>();
		indices = new LinkedList<Integer>();
		Measure selectedMeasure = parent.getMeasure();
		if (rules.size() == 0)
			return;
		double val;
		int gindex;
		ArrayList<ItemSet> list;
		LinkedList<Rule> toadd;
		ItemSet is;
		ItemSet rest;
		Rule newRule;
		for (Rule r : rules) {
			if (r.getLHS().getItems().size() != 0
					|| r.getRHS().getItems().size() <= 1)
				continue;
			val = (Double) r.getValue(selectedMeasure, true);
			gindex = parent.getGlobalIndex(r) + 1;
			list = ItemSet.getSubsets(r.getRHS().getItems(), parent.getDb()
					.getDatabaseFilename());
			Collections.sort(list, ic.getComparator());
			toadd = new LinkedList<Rule>();
			int stoppingIndex = list.size() - 1;
			// The first and last entries of the sorted list are never tried, so a list of two or
			// fewer subsets yields no rules.
			for (int cnt = 1; cnt < stoppingIndex; cnt++) {
				is = list.get(cnt);
				rest = new ItemSet();
				rest.addAllWithoutTidList(r.getRHS().getItems());
				rest.removeAllWithoutTidList(is);
				newRule = new Rule(parent, is, rest);
				if (option == Option.EQUALVALUE) {
					// A subset without transaction ids gets them recomputed before the new rule is
					// measured.
					if (is.getTransactionIds().size() == 0)
						is.recomputeTidList();
					if ((Double) newRule.getValue(selectedMeasure, true) == val) {
						toadd.add(newRule);
					}
				}
				else if (option == Option.HIGHEROREQUALVALUE) {
					if (is.getTransactionIds().size() == 0)
						is.recomputeTidList();
					if ((Double) newRule.getValue(selectedMeasure, true) >= val) {
						toadd.add(newRule);
					}
				}
				else if (option == Option.LOWERVALUE) {
					if (is.getTransactionIds().size() == 0)
						is.recomputeTidList();
					if ((Double) newRule.getValue(selectedMeasure, true) < val) {
						toadd.add(newRule);
					}
				}
				else if (option == Option.NUMBEROFITEMS) {
					// Expects data to be an Integer and keeps splits whose left side has exactly
					// that many items.
					if (is.size() == (Integer) data)
						toadd.add(newRule);
				}
				else {
					toadd.add(newRule);
				}
			}
			if (toadd.size() > 0) {
				generatedRules.add(toadd);
				indices.add(gindex);
			}
		}
	}
}
