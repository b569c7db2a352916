package mime.gui.items;

import java.util.Comparator;

/**
 * Orders items by id (a ghost, id -1, first) and items of equal id by their basket code, since an
 * episode may hold the same item more than once.
 */
public class ItemComparator implements Comparator<Item> {
	public int compare(Item a, Item b) {
		if (a.getId() != b.getId())
			return a.getId() < b.getId() ? -1 : 1;
		if (a instanceof BasketItem && b instanceof BasketItem)
			return Long.compare(((BasketItem) a).getCode(), ((BasketItem) b).getCode());
		// Items of equal id count as equal unless both are BasketItems.
		return 0;
	}
}
