/*
 * Holds a loaded database for the cache: its transactions, an Integer-keyed item map, a
 * String-to-Integer map and a String-to-String map, in the four Quadruple fields. Each field has
 * an overridden getFirst-through-getFourth getter and a named getter. Both return the same
 * reference, so the two views always agree.
 */
package mime.tool.caching;

import java.util.ArrayList;
import java.util.HashMap;

import mime.gui.items.Item;
import mime.tool.Quadruple;
import mime.tool.Transaction;

public class DatabaseCacheQuadruple extends Quadruple<ArrayList<Transaction>,HashMap<Integer,Item>,HashMap<String,Integer>,HashMap<String,String>>
{

	public DatabaseCacheQuadruple(ArrayList<Transaction> transactions, HashMap<Integer,Item> items,
		HashMap<String, Integer> names, HashMap<String, String> renameMap) {
		super(transactions, items, names, renameMap);
	}

	/**
	 * Returns the same list as getTransactions.
	 */
	@Override
	public ArrayList<Transaction> getFirst() {
		return first;
	}

	public ArrayList<Transaction> getTransactions() {
		return first;
	}

	public void setTransactions(ArrayList<Transaction> transactions) {
		first = transactions;
	}

    @Override
    public HashMap<Integer, Item> getSecond()
    {
        return second;
    }

    public HashMap<Integer, Item> getItems()
    {
        return second;
    }

    /**
     * Replaces the item map; getSecond and getItems both return the new map afterwards.
     */
    public void setItems(HashMap<Integer, Item> second)
    {
        this.second = second;
    }

    @Override
    public HashMap<String, Integer> getThird()
    {
        return third;
    }

    public HashMap<String, Integer> getNameIdMap()
    {
        return third;
    }

    /**
     * Replaces the map that getThird and getNameIdMap both return.
     */
    public void setNameIdMap(HashMap<String, Integer> third)
    {
        this.third = third;
    }

    @Override
    public HashMap<String, String> getFourth() {
        return fourth;
    }

    public HashMap<String, String> getRenameMap() {
        return fourth;
    }

    /**
     * Replaces the map that getFourth and getRenameMap both return.
     */
    public void setRenameMap(HashMap<String, String> fourth) {
        this.fourth = fourth;
    }


}
