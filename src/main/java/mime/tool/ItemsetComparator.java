package mime.tool;

import java.util.Comparator;

import mime.mining.ItemSet;

/**
 * Class to use for comparing itemsets. Can be used to compare in all of 4 ways: ascending alphabetical, descending
 * alphabetical, ascending size, descending size.
 * 
 */
public class ItemsetComparator {
	private int compareMethod;

	private SortOrder sortOrder;

	/**
	 * Creates a default comparator. The comparison will be done alphabetically ascending.
	 */
	public ItemsetComparator() {
		this.compareMethod = 0;
		this.sortOrder = SortOrder.ASCENDING;
	}

	/**
	 * Creates a comparator with the given compare method. If compareMethod is 0, the comparison is alphabetically. Any
	 * other integer will produce an comparison according to size. The comparison will be done ascending.
	 * 
	 * @param compareMethod The compare method which should be used
	 */
	public ItemsetComparator(int compareMethod) {
		this.compareMethod = compareMethod;
		this.sortOrder = SortOrder.ASCENDING;
	}

	/**
	 * Creates a comparator with the given compare method and the given sortorder. If compareMethod is 0, the comparison
	 * is alphabetically. Any other integer will produce an comparison according to size.
	 * 
	 * @param compareMethod
	 * @param sortOrder
	 */
	public ItemsetComparator(int compareMethod, SortOrder sortOrder) {
		this.compareMethod = compareMethod;
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns the actual Comparator for itemsets.
	 * 
	 * @return The comparator
	 */
	public Comparator<ItemSet> getComparator() {
		if (this.compareMethod == 0) {
			return new Comparator<ItemSet>() {
				@Override
				public int compare(ItemSet itemset1, ItemSet itemset2) {
					// Alphabetical order compares the toString forms, so it depends on how ItemSet
					// renders itself.
					int c = itemset1.toString().compareTo(itemset2.toString());
					return ItemsetComparator.this.sortOrder == SortOrder.ASCENDING ? c : -c;
				}
			};
		} else {
			return new Comparator<ItemSet>() {
				@Override
				public int compare(ItemSet itemset1, ItemSet itemset2) {
					// Equal sizes compare as equal, so a sort keeps their order.
					if (itemset1.size() == itemset2.size())
						return 0;
					if (itemset1.size() < itemset2.size())
						return ItemsetComparator.this.sortOrder == SortOrder.ASCENDING ? -1 : 1;
					else
						return ItemsetComparator.this.sortOrder == SortOrder.ASCENDING ? 1 : -1;
				}
			};
		}
	}

	public enum SortOrder {
		ASCENDING, DESCENDING;
	}
}
