/*
 * Keys a cached measure result by name, function and a single item set, held in three Triple
 * fields with named getters and setters.
 */
package mime.tool.caching;

import mime.mining.ItemSet;
import mime.tool.Triple;

public class MeasureKeyCacheTriple extends Triple<String,String,ItemSet> implements CacheMeasureKey {

	public MeasureKeyCacheTriple(String name, String function, ItemSet itemset) {
		super(name, function, itemset);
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
	
	/**
	 * Replaces the item set on this key object in place.
	 */
	public void setItemSet(ItemSet itemSet) {
		third = itemSet;
	}

}
