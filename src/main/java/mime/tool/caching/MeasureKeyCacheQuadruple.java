/*
 * Keys a cached measure result by name, function and two item sets, held in four Quadruple fields.
 * Unlike CartifyMeasureKeyII it carries no k.
 */
package mime.tool.caching;

import mime.mining.ItemSet;
import mime.tool.Quadruple;

public class MeasureKeyCacheQuadruple extends Quadruple<String, String, ItemSet, ItemSet>
        implements CacheMeasureKey {

	public MeasureKeyCacheQuadruple(String name, String function, ItemSet itemset1, ItemSet itemset2) {
		super(name, function, itemset1, itemset2);
	}

	public String getName() {
		return first;
	}

	/**
	 * Setters change this key object in place; a key already stored in Cache is that same object,
	 * so a later change alters it there too.
	 */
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

}
