/*
 * Keys database cache entries by a file name, a value k and a list of dimension index lists, held
 * in the three Triple fields and reached through named getters and setters.
 */
package mime.tool.caching;

import java.util.LinkedList;

import mime.tool.Triple;

public class CartifyItemsKDatabaseKey extends Triple<String, Integer, LinkedList<LinkedList<Integer>>> implements CacheDatabaseKey {

	public CartifyItemsKDatabaseKey(String filename, Integer k, LinkedList<LinkedList<Integer>> dimensions) {
		super(filename, k, dimensions);
	}

	public String getFilename() {
		return first;
	}

	public void setFilename(String first) {
		this.first = first;
	}

	/**
	 * Unboxes the stored Integer, so a key built with a null k throws NullPointerException here.
	 */
	public int getK() {
		return second;
	}

	/**
	 * Autoboxes the int into the second field.
	 */
	public void setK(int second) {
		this.second = second;
	}

	public LinkedList<LinkedList<Integer>> getDimensions() {
		return third;
	}

	public void setDimensions(LinkedList<LinkedList<Integer>> dimensions) {
		this.third = dimensions;
	}

}
