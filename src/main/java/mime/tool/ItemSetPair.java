package mime.tool;

import mime.mining.ItemSet;

/**
 * This is a pair that holds two itemsets.
 * 
 */
public class ItemSetPair extends Pair<ItemSet, ItemSet> {

	/**
	 * @param item1 the first item
	 * @param item2 the second item
	 */
	public ItemSetPair(ItemSet item1, ItemSet item2) {
		super(item1, item2);
	}

	/**
	 * Returns the first item of this pair.
	 * 
	 * @return the first item
	 */
	public ItemSet getItemSet1() {
		// Reads the first field inherited from Pair.
		return first;
	}

	/**
	 * Sets the first item of this pair.
	 * 
	 */
	public void setItemSet1(ItemSet item1) {
		this.first = item1;
	}

	/**
	 * Returns the second item of this pair.
	 * 
	 * @return the second item
	 */
	public ItemSet getItemSet2() {
		return second;
	}

	/**
	 * Sets the second item of this pair.
	 * 
	 */
	public void setItemSet2(ItemSet item2) {
		this.second = item2;
	}

}
