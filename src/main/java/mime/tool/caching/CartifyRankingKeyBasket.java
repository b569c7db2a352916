/*
 * Keys a cached ranking for a basket by a pair, a rule, the basket, the item groups and the
 * dimension lists, held in five Quintuple fields. It overrides equals so that each field has its
 * own null handling.
 */
package mime.tool.caching;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.mining.ItemGroups;
import mime.tool.Pair;
import mime.tool.Quintuple;

public class CartifyRankingKeyBasket extends Quintuple<Pair<?,?>,Rule,Basket,ItemGroups,LinkedList<LinkedList<Integer>>> implements CacheRankingKey
{
	public CartifyRankingKeyBasket(Pair<?,?> objPair, Rule rule, Basket basket,
			ItemGroups groups, LinkedList<LinkedList<Integer>> dims)
	{
		super(objPair, rule, basket, groups, dims);
	}

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof CartifyRankingKeyBasket)
        {
            CartifyRankingKeyBasket p = (CartifyRankingKeyBasket) obj;
            // The pair, rule and dimension lists match when both sides are null or when they are
            // equal. The basket and the item groups must be non-null on both sides and equal.
            return
            (
                ((first == p.first) || (first != null && p.first != null && first.equals(p.first))) &&
                ((second == p.second) || (second != null && p.second != null && second.equals(p.second))) &&
                (third != null && p.third != null && third.equals(p.third)) &&
                (fourth != null && p.fourth != null && fourth.equals(p.fourth)) &&
                (fifth == p.fifth || (fifth != null && p.fifth != null && fifth.equals(p.fifth)))
            );
        }
        // Any object that is not a CartifyRankingKeyBasket compares unequal, even another
        // Quintuple holding the same values.
        return false;
    }

}
