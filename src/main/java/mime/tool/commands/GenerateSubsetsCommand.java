/*
 * Generates, for each rule with an empty left side and more than one right-side item, new rules
 * with an empty left side and a subset of those items on the right. Subsets are sorted with an
 * ItemsetComparator, and all but the first and last are tried; the option filters them by value
 * under the selected measure or by size. Each source rule's kept rules form one list in
 * generatedRules, paired with the index just below that rule in indices. Redo inserts these lists
 * and undo removes them.
 */
package mime.tool.commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.mining.ItemSet;
import mime.mining.measure.Measure;
import mime.tool.ItemsetComparator;

public class GenerateSubsetsCommand extends RulesCommand {

	/**
	 * ALL keeps every subset tried; the three value options compare with the source rule's value
	 * using ==, >= and <; NUMBEROFITEMS compares subset size with data.
	 */
	public static enum Option {
		ALL, EQUALVALUE, HIGHEROREQUALVALUE, LOWERVALUE, NUMBEROFITEMS
	}

	protected LinkedList<LinkedList<Rule>> generatedRules;
	protected LinkedList<Integer> indices;
	protected Option option;
	/**
	 * Read only for NUMBEROFITEMS, where it must be an Integer.
	 */
	protected Object data;

	/**
	 * Creates the command and generates the subset rules
	 */
	public GenerateSubsetsCommand(WorkWidgetView parentWidget,
			List<Rule> rules, Option option, Object data) {
		super(parentWidget, rules, true);
		this.option = option;
		this.data = data;
		initialize();
	}

	@SuppressWarnings("unchecked")
	private void initialize() {
		ItemsetComparator ic = new ItemsetComparator(1, ItemsetComparator.SortOrder.DESCENDING);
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
		for (Rule r : rules) {
			// Rules with a left side, or with at most one right-side item, add no list and no
			// index.
			if (r.getLHS().getItems().size() != 0
					|| r.getRHS().getItems().size() <= 1)
				continue;
			val = (Double) r.getValue(selectedMeasure, true);
			// One past the source rule, so its generated rules go directly below it.
			gindex = parent.getGlobalIndex(r) + 1;
			list = ItemSet.getSubsets(r.getRHS().getItems(), parent.getDb()
					.getDatabaseFilename());
			Collections.sort(list, ic.getComparator());
			toadd = new LinkedList<Rule>();
			int stoppingIndex = list.size() - 1;
			for (int cnt = 1; cnt < stoppingIndex; cnt++) {
				is = list.get(cnt);
				if (option == Option.EQUALVALUE) {
					if (is.getTransactionIds().size() == 0)
						is.recomputeTidList();
					Rule newRule = new Rule(parent, new ItemSet(), is);
					if ((Double) newRule.getValue(selectedMeasure, true) == val) {
						toadd.add(newRule);
					}
				}
				else if (option == Option.HIGHEROREQUALVALUE) {
					if (is.getTransactionIds().size() == 0)
						is.recomputeTidList();
					Rule newRule = new Rule(parent, new ItemSet(), is);
					if ((Double) newRule.getValue(selectedMeasure, true) >= val) {
						toadd.add(newRule);
					}
				}
				else if (option == Option.LOWERVALUE) {
					if (is.getTransactionIds().size() == 0)
						is.recomputeTidList();
					Rule newRule = new Rule(parent, new ItemSet(), is);
					if ((Double) newRule.getValue(selectedMeasure, true) < val) {
						toadd.add(newRule);
					}
				}
				else if (option == Option.NUMBEROFITEMS) {
					if (is.size() == (Integer) data)
						toadd.add(new Rule(parent, new ItemSet(), is));
				}
				else {
					toadd.add(new Rule(parent, new ItemSet(), list.get(cnt)));
				}
			}
			// Only non-empty lists are stored, so canGenerate returns 0 when nothing is to be
			// added.
			if (toadd.size() > 0) {
				generatedRules.add(toadd);
				indices.add(gindex);
			}
		}
	}

	/**
	 * Returns the number of rules generated in the command
	 * @return int
	 */
	public int canGenerate() {
		int count = 0;
		for (LinkedList<Rule> list : generatedRules) {
			count += list.size();
		}
		return count;
	}

	@Override
	protected void makeUndo() {
		for (LinkedList<Rule> list : generatedRules) {
			for (Rule rule : list) {
				// By identity: a generated rule may equal a rule already on screen.
				parent.removeRule(parent.getGlobalIndex(rule));
			}
		}
	}

	@Override
	protected void makeRedo() {
		// indices lines up with generatedRules one to one, in screen order; each index was taken
		// before any insertion, so it is shifted by the rules inserted above it.
		Iterator<Integer> iterator = indices.iterator();
		int offset = 0;
		for (LinkedList<Rule> list : generatedRules) {
			// With sources at indices 3 and 8 giving 2 and 4 rules, the lists go in at 3 and at 8
			// + 2 = 10.
			parent.addRules(iterator.next() + offset, list);
			offset += list.size();
		}
	}
}
