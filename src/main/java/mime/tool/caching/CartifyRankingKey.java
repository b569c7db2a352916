/*
 * Keys a cached ranking by a class, a count k, the item groups and a list of dimension index
 * lists, inheriting equality and hashing from Quadruple.
 */
package mime.tool.caching;

import java.util.LinkedList;

import mime.mining.ItemGroups;
import mime.tool.Quadruple;

public class CartifyRankingKey extends Quadruple<Class<?>,Integer,ItemGroups,LinkedList<LinkedList<Integer>>> implements CacheRankingKey {

	public CartifyRankingKey(Class<?> clazz, Integer k, ItemGroups groups, LinkedList<LinkedList<Integer>> dimensions) {
		super(clazz, k, groups, dimensions);
	}

}
