package mime.tool;

import mime.gui.items.Item;

/**
 * Both bounds of getSubsetTransaction are inclusive, so (2, 4) spans three elements.
 */
public interface Transaction {
	/**
	 * Returns true if this transaction contains the given item.
	 */
	public abstract boolean contains(Item item);
	
	/**
	 * Returns size of this transaction (for itemset transactions this is
	 * the number of items, for sequences, trees & graphs this is the number of itemsets).
	 */
	public abstract int size();

	/**
	 * Returns a sub transaction starting at startIndex to endIndex (both are inclusive).
	 */
	public abstract Transaction getSubsetTransaction(int startIndex, int endIndex);
}
