/*
 * Holds cached database items as a list plus a map keyed by Integer, stored in the two Pair
 * fields.
 */
package mime.tool.caching;

import java.util.ArrayList;
import java.util.HashMap;

import mime.gui.items.Item;
import mime.tool.Pair;

public class DatabaseCachePair extends Pair<ArrayList<Item>, HashMap<Integer, Item>> {

	public DatabaseCachePair(ArrayList<Item> items, HashMap<Integer, Item> itemsKMap) {
		super(items, itemsKMap);
	}

	public ArrayList<Item> getItems() {
		return first;
	}

	public void setItems(ArrayList<Item> items) {
		first = items;
	}

	/**
	 * Returns the map held in the pair, so changes a caller makes to it show in the cached entry.
	 */
	public HashMap<Integer, Item> getItemsKMap() {
		return second;
	}

	public void setItemsKMap(HashMap<Integer, Item> itemsKMap) {
		second = itemsKMap;
	}

}
