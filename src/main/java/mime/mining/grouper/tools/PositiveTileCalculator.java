/*
 * Counts the cells of an itemset's tile. Each transaction whose id bit is set adds one per itemset
 * item it contains. For a CartifyDb, an item counts only within the first k positions.
 */
package mime.mining.grouper.tools;

import mime.gui.items.Item;
import mime.mining.CartifyDb;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;

public class PositiveTileCalculator {
	
	public static double getValue(ItemSet itemset, TransactionDb db) {
		if (db instanceof CartifyDb) {
			double tiles = 0;

			
			int k = ((CartifyDb)db).getKSize();
			
			ItemSetTransaction transaction;
			
			// Starting at -1 makes nextSetBit check bit 0 first; it returns -1 after the last set
			// bit, ending the loop.
			for (int i = -1; (i = itemset.getTransactionIds().nextSetBit(i+1)) != -1; ) {
				transaction = (ItemSetTransaction) db.get(i);
				
				for (Item item : itemset) {
					// Positions 0 to k - 1 count; a missing item has index -1 and does not.
					int index = transaction.indexOf(item);
					if (index >= 0 && index < k) {
						tiles++;
					}
				}
			}

			return tiles;
		}
		
		double tiles = 0;

		ItemSetTransaction transaction;

		for (int i = -1; (i = itemset.getTransactionIds().nextSetBit(i+1)) != -1; ) {
			transaction = (ItemSetTransaction) db.get(i);

			for (Item item : itemset) {
				if (transaction.contains(item)) {
					tiles++;
				}
			}

		}

		return tiles;
	}
}
