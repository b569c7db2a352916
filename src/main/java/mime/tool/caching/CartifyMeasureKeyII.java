/*
 * Keys a cached measure result that involves two item sets by name, function, both item sets and
 * k, held in the five Quintuple fields and reached through named accessors.
 */
package mime.tool.caching;

import mime.mining.ItemSet;
import mime.tool.Quintuple;

public class CartifyMeasureKeyII extends Quintuple<String, String, ItemSet, ItemSet, Integer> implements CacheMeasureKey {

	public CartifyMeasureKeyII(String name, String function, ItemSet itemset1, ItemSet itemset2, Integer k) {
		super(name, function, itemset1, itemset2, k);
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
	
	public ItemSet getItemSet1() {
		return third;
	}
	
	public void setItemSet1(ItemSet itemSet) {
		third = itemSet;
	}
	
	public ItemSet getItemSet2() {
		return fourth;
	}
	
	public void setItemSet2(ItemSet itemSet) {
		fourth = itemSet;
	}
	
	/**
	 * Unboxes the fifth field, so a key built with a null k throws NullPointerException here.
	 */
	public int getK() {
		return fifth;
	}
	
	/**
	 * Boxes k back into an Integer for the fifth field.
	 */
	public void setK(int k) {
		fifth = Integer.valueOf(k);
	}

}
