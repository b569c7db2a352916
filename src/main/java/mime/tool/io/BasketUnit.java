package mime.tool.io;

import mime.gui.Basket;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;

/**
 * The stored form of a basket: its items as space-separated "name code" pairs, e.g. "a 1 b 2".
 */
public class BasketUnit {

	private String itemSet = "";

	public BasketUnit() {
	}

	public BasketUnit(Basket basket) {
		for (Item item : basket.getItems())
			itemSet += (itemSet.isEmpty() ? "" : " ") + item.getName() + " " + ((BasketItem) item).getCode();
	}

	public String getItemSet() {
		return itemSet;
	}

	public void setItemSet(String itemSet) {
		this.itemSet = itemSet;
	}
}
