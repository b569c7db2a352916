package mime.tool;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.WorkWidgetView;
import mime.mining.BasketItemSet;
import mime.mining.EpisodeDb;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * This class hold static methods that can create baskets.
 * 
 */
public class BasketFactory {

	/**
	 * Creates a basket for the given workwidgetview and transaction db.
	 * 
	 * @param workWidgetView the workwidgetview
	 * @param db the transaction db
	 * @return an empty basket
	 */
	public static Basket createBasket(WorkWidgetView workWidgetView, TransactionDb db) {
		// The basket type follows the database type: episode databases get episode baskets.
		if (db instanceof EpisodeDb) {
			return new EpisodeBasket(workWidgetView);
		} else {
			return new Basket(workWidgetView);
		}
	}

	/**
	 * Returns an basket that contains the given itemsets.
	 * 
	 * @param workWidgetView the workwidgetview
	 * @param db the transactiondb
	 * @param set the itemsets
	 * @return the basket
	 */
	public static Basket createBasket(WorkWidgetView workWidgetView, TransactionDb db, BasketItemSet set) {
		if (db instanceof EpisodeDb) {
			return new EpisodeBasket(workWidgetView, set);
		} else {
			return new Basket(workWidgetView, set);
		}
	}

	/**
	 * Same choice as above, for a basket seeded with a single itemset.
	 */
	public static Basket createBasket(WorkWidgetView workWidgetView, TransactionDb db, ItemSet set) {
		if (db instanceof EpisodeDb) {
			return new EpisodeBasket(workWidgetView, set);
		} else {
			return new Basket(workWidgetView, set);
		}
	}

	/**
	 * Copies only the type of the given basket; its contents are not carried over.
	 */
	public static Basket createBasket(WorkWidgetView workWidgetView, Basket basket) {
		if (basket instanceof EpisodeBasket) {
			return new EpisodeBasket(workWidgetView);
		} else {
			return new Basket(workWidgetView);
		}
	}
}
