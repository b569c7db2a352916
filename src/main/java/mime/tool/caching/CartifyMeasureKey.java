/*
 * Keys a cached measure result by name, function, item set and k, held in the four Quadruple
 * fields and reached through named accessors.
 */
package mime.tool.caching;

import mime.mining.ItemSet;
import mime.tool.Quadruple;

public class CartifyMeasureKey extends Quadruple<String,String,ItemSet,Integer> implements CacheMeasureKey {

	public CartifyMeasureKey(String name, String function, ItemSet itemset, Integer k) {
		super(name, function, itemset, k);
	}
	
	public String getName() {
		return first;
	}
	
	public void setName(String name) {
		first = name;
	}
	
	public String getFunction() {
		return second;
	}
	
	public void setFunction(String function) {
		second = function;
	}
	
	public ItemSet getItemSet() {
		return third;
	}
	
	public void setItemSet(ItemSet itemSet) {
		third = itemSet;
	}
	
	/**
	 * Unboxes the fourth field, so a key built with a null k throws NullPointerException here.
	 */
	public int getK() {
		return fourth;
	}
	
	/**
	 * Stores k as a boxed Integer, the same type the constructor takes.
	 */
	public void setK(int k) {
		fourth = Integer.valueOf(k);
	}

}
