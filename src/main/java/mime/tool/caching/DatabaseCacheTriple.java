/*
 * Holds cached transactions, an Integer-keyed item map and a raw Hashtable in the three Triple
 * fields. The getFirst-through-getThird getters and the named getters return the same references.
 */
package mime.tool.caching;

import java.util.HashMap;
import java.util.LinkedList;

import mime.gui.items.Item;
import mime.mining.ItemSetTransaction;
import mime.tool.Triple;

public class DatabaseCacheTriple extends Triple<LinkedList<ItemSetTransaction>, HashMap<Integer, Item>, java.util.Hashtable> {

	public DatabaseCacheTriple(LinkedList<ItemSetTransaction> transactions, HashMap<Integer, Item> items,
			java.util.Hashtable cache) {
		super(transactions, items, cache);
	}

	@Override
	public LinkedList<ItemSetTransaction> getFirst() {
		return first;
	}

	public LinkedList<ItemSetTransaction> getTransactions() {
		return first;
	}

	public void setTransactions(LinkedList<ItemSetTransaction> transactions) {
		first = transactions;
	}

	@Override
	public HashMap<Integer, Item> getSecond() {
		return second;
	}

	public HashMap<Integer, Item> getItems() {
		return second;
	}

	public void setItems(HashMap<Integer, Item> items) {
		second = items;
	}

	/**
	 * The table is a raw Hashtable, so values read from it are typed Object and callers must cast
	 * them.
	 */
	@Override
	public java.util.Hashtable getThird() {
		return third;
	}

	public java.util.Hashtable getCache() {
		return third;
	}

	/**
	 * Replaces the table reference; getThird and getCache both return the new table afterwards.
	 */
	public void setCache(java.util.Hashtable cache) {
		third = cache;
	}

}
