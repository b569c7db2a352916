package mime.mining;

import mime.gui.items.BasketItem;
import mime.gui.items.Item;

/**
 * Die Items eines Baskets (BasketItems). Innerhalb eines Baskets ist ein Item durch seinen Code
 * eindeutig, daher werden Items hier über den Code gesucht und entfernt.
 */
public class BasketItemSet extends ItemSet {

	private static final long serialVersionUID = -1377035361548962427L;

	public BasketItemSet() {
		super();
	}

	public BasketItemSet(ItemSet itemSet) {
		super(itemSet);
	}

	private int indexOfCode(long code) {
		for (int i = 0; i < size(); i++)
			if (get(i) instanceof BasketItem && ((BasketItem) get(i)).getCode() == code)
				return i;
		return -1;
	}

	/**
	 * @return the item with this code, or null
	 */
	@Override
	public BasketItem getItem(long code) {
		int i = indexOfCode(code);
		// With duplicate codes, the first match is returned.
		return i < 0 ? null : (BasketItem) get(i);
	}

	/**
	 * Removes the item with this code and updates the tid list.
	 * 
	 * @return true if there was one
	 */
	public boolean removeItem(long code) {
		int i = indexOfCode(code);
		if (i >= 0)
			remove(i);
		return i >= 0;
	}

	public boolean removeItemWithoutTidList(long code) {
		int i = indexOfCode(code);
		if (i >= 0)
			removeWithoutTidList(i);
		return i >= 0;
	}

	/**
	 * Gives the item with this code (the ghost's slot) the id and name of another item.
	 */
	public void replaceBy(long code, int id, String name) {
		Item item = getItem(code);
		// An unknown code changes nothing.
		if (item != null) {
			item.setId(id);
			item.setName(name);
		}
	}
}
