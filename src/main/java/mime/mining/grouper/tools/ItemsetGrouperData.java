/*
 * Holds two rules and an itemset as one mutable record, with a getter and setter for each.
 */
package mime.mining.grouper.tools;

import mime.gui.Rule;
import mime.mining.ItemSet;

public class ItemsetGrouperData {

	private Rule rule1;
	private Rule rule2;
	private ItemSet itemset;
	
	public ItemsetGrouperData(Rule rule1, Rule rule2, ItemSet itemset) {
		this.rule1 = rule1;
		this.rule2 = rule2;
		this.itemset = itemset;
	}

	public Rule getRule1() {
		return rule1;
	}

	public void setRule1(Rule rule1) {
		this.rule1 = rule1;
	}

	public Rule getRule2() {
		return rule2;
	}

	public void setRule2(Rule rule2) {
		this.rule2 = rule2;
	}

	public ItemSet getItemSet() {
		return itemset;
	}

	public void setItemSet(ItemSet itemset) {
		this.itemset = itemset;
	}
	
	/**
	 * Calls toString on all three fields directly, so any null field throws NullPointerException.
	 */
	public String toString() {
		return rule1.toString() + " " + rule2.toString() + " " + itemset.toString();
	}
}
