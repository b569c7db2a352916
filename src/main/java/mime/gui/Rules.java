package mime.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import mime.mining.ItemSet;
import mime.mining.measure.Measure;
import mime.tool.Verbose;

/**
 * This class represents sequence of rules which are important for our visualization. This is
 * not a pure implementation of Collection. With this class user can get:
 * - recursive rules - all rules including sub rules
 * - recursive groups - only rules which have subrules
 * - flat sub rules - only rules without any subrule
 */

public class Rules extends ArrayList<Rule> {

	private static final long serialVersionUID = 3028221730131611684L;
	private WorkWidgetView parent;

	public Rules(WorkWidgetView parent) {
		this.parent = parent;
	}

	public void removeLast() {
		// An empty list makes this remove(-1), which throws IndexOutOfBoundsException.
		this.remove(size() - 1);
	}

	/**
	 * Finds basket by given basket id.
	 * @param basketId
	 * @return Basket with given id or null if such basket can't be find.
	 */
	public Basket getBasketById(int basketId) {
		for (Rule rule : this) {
			// LHS is tested before RHS, and the first rule in list order that matches wins.
			if(rule.getLHS().getId()==basketId) {
				return rule.getLHS();
			}
			if(rule.getRHS().getId()==basketId) {
				return rule.getRHS();
			}
		}
		return null;
	}
	
	/**
	 * Converts the rules to ItemSet[][] which is used for measure calculations
	 * @param rules to convert 
	 * @return ItemSet[][] with all items in LHS and RHS
	 */
	public static ItemSet[][] toArray(ArrayList<Rule> rules) {
		// Row i holds rule i's LHS items at index 0 and its RHS items at index 1, in list order.
		ItemSet[][] rulesArray = new ItemSet[rules.size()][2];

		for(int i=0; i<rules.size(); i++) {
			rulesArray[i][0]=rules.get(i).getLHS().getItems();
			rulesArray[i][1]=rules.get(i).getRHS().getItems();
		}
		
		return rulesArray;
	}
	
	/**
	 * Sorts whole sequence of rules and sub-rules by a measure.
	 * @param measure used in ordering of rules.
	 */
	public void sortByMeasure(Measure measure) {
		Verbose.println("RecursiveGroups: "+getRecursiveGroups());
		// Called once, so the top level and every sub-rule list are sorted in the same direction.
		measure.sortOrder();  // invert order if it is needed
		
		sortByMeasureP(measure);
		
		// order of sub-rules
		for(Rule r : getRecursiveGroups()) {
			r.getSubRules().sortByMeasureP(measure);
		}
	}
	

	/**
	 * Sort incoming sequence of rules by comparator. It should be used for other comparators, particular
	 * comparator for {@link #sortByMeasure(Measure)} is sorted exactly as it is needed.
	 * @param comparator comparator to use in sort
	 */
	public void sortRulesByComparator(Comparator<Rule> comparator) {
		Collections.sort(this, comparator);
	}
	
	/**
	 * Sort incoming sequence of rules by measure.
	 * @param measure measure
	 */
	private void sortByMeasureP(Measure measure) {
		// Must come before rankAllRules, and ranks[i] belongs to get(i) only until the sort below
		// reorders the list.
		measure.setRules(this); // it sets up all important data for measure
		double[] ranks = measure.rankAllRules();
		
		// Ranks are stored on the rules because the sort changes the indices they were computed
		// for.
		for (int i=0; i<size(); i++) {
			get(i).setTmpRank(ranks[i]);
		}
		
		final boolean sortOrder = measure.getSortOrder();

		Collections.sort(this, new Comparator<Rule>() {
			@Override
			public int compare(Rule r1, Rule r2) {
				// A true sortOrder gives a descending order. Equal ranks return 0, and
				// Collections.sort is stable, so ties keep their previous order.
				if (r1.getTmpRank() == r2.getTmpRank()) {
					return 0;
				}
				if (r1.getTmpRank() > r2.getTmpRank()) {
					if(sortOrder) {
						return -1;
					} else {
						return 1;
					}
				} else {
					if(sortOrder) {
						return 1;
					} else {
						return -1;
					}
				}
			}
        });  
	}
	
	/**
	 * Get all rules with descendants rules.
	 */
	public Rules getRecursiveRules() {
		Rules recursiveRules = new Rules(parent);
		recursiveRules.addAll(this);
	
		/* Add subrules */
		for (Rule r : this) {
			recursiveRules.addAll(r.getRecursiveSubRules());
		}
		return recursiveRules;
	}
	
	/**
	 * Collects all rules, including descendant rules, which have subrules.
	 */
	public Rules getRecursiveGroups() {
		Rules recGroups = new Rules(parent);

		for (Rule rule : this) {
			if (rule.hasSubRules()) {
				// A group reachable from more than one top-level rule is added only once.
				if (!recGroups.contains(rule))
					recGroups.add(rule);
				// all subrules too
				for (Rule r : rule.getRecursiveSubRules()) {
					if (r.hasSubRules()) {
						if (!recGroups.contains(r))
							recGroups.add(r);
					}
				}
			}
		}
		return recGroups;
	}

	/**
	 * This method returns flat rules structure. Only rules without subrules ( no templates ). 
	 * @return set of rules which have no subrules.
	 */
	public Rules getFlatSubRules() {
		Rules resultRules = new Rules(parent);

		for (Rule rule : this) {
			if (rule.hasSubRules()) {     
				// Only the leaves of a group are collected, never the group rules themselves.
				for (Rule subRule : rule.getRecursiveSubRules()) {
					if (!subRule.hasSubRules()) {
						resultRules.add(subRule);
					}
				}
			} else {
				resultRules.add(rule);
			}
		}

		return resultRules;
	}
	
	public WorkWidgetView getParent() {
		return parent;
	}
	
	public void setParent(WorkWidgetView parent) {
		this.parent =  parent;
	}
	
	public String toFullString() {
		String str = "[";
		for(Rule r : this) {
			str += r.toFullString();
			// Compared by identity, so no separator follows any element that is the same object as
			// the last one.
			if(r!=this.get(size()-1)) {
				str += ", ";
			}
		}
		str += "]";
		return str;
	}
}
