package mime.tool.caching;

import java.util.ArrayList;
import java.util.HashMap;

import mime.gui.items.Item;
import mime.tool.Pair;

/**
 * Cached database data: an item list and a map from integer id to item.
 */
public class DatabaseCachePair extends Pair<ArrayList<Item>, HashMap<Integer, Item>> {

	public DatabaseCachePair(ArrayList<Item> items, HashMap<Integer, Item> itemsKMap) {
		super(items, itemsKMap);
	}

	public ArrayList<Item> getItems() {
		return first;
	}

	/**
	 * Despite its name, this replaces the item list.
	 */
	public void setTransactions(ArrayList<Item> items) {
		first = items;
	}

	public HashMap<Integer, Item> getItemsKMap() {
		return second;
	}

	/**
	 * Despite its name, this replaces the id-to-item map.
	 */
	public void setItems(HashMap<Integer, Item> itemsKMap) {
		second = itemsKMap;
	}

}
