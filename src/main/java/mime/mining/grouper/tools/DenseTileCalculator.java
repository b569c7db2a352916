/*
 * Scores an itemset by summing TidList.containsNumber over the itemset's and each item's
 * transaction ids, then dividing by item count times itemset transaction count.
 */
package mime.mining.grouper.tools;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.TransactionDb;

public class DenseTileCalculator {

	public static double getValue(ItemSet itemset, TransactionDb db) {
		double tiles = 0;
		for (Item item : itemset) {
			
			tiles += TidList.containsNumber(itemset.getTransactionIds(), item.getTransactionIds());
		}
		
		tiles = tiles / (itemset.size() * itemset.getTransactionIds().size());

		return tiles;
	}
}
