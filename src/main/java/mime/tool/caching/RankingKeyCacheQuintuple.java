package mime.tool.caching;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.mining.ItemGroups;
import mime.tool.Pair;
import mime.tool.Quintuple;

/**
 * This class represents the building of a key.
 */
public class RankingKeyCacheQuintuple extends Quintuple<Pair<?,?>,Rule,Basket,ItemGroups, CacheDatabaseKey> implements CacheRankingKey {
    /**
     * Constructs the quintuple 
     *
     * @param objPair (Full transaction type, neg/pos Type)
     * @param rule the rule
     * @param basket the basket
     * @param groups the item groups
     * @param rankingDatabaseKey NULL Or Dimension key where k values and k dimensions could be saved.
     */
    public RankingKeyCacheQuintuple(Pair<?,?> objPair, Rule rule, Basket basket, ItemGroups groups, CacheDatabaseKey rankingDatabaseKey) {
        super(objPair, rule, basket, groups, rankingDatabaseKey);
    }

    /**
     * Compares if the current object or Obj are equal.
     * @param obj Object to compare
     * @return true or false
     */
    @Override
    public boolean equals(Object obj) {
        // Subclasses also pass this check, so equality is not symmetric if a subclass adds fields.
        if (obj instanceof RankingKeyCacheQuintuple) {
            RankingKeyCacheQuintuple p = (RankingKeyCacheQuintuple)obj;
            return
				(
					((first == p.first) || (first != null && p.first != null && first.equals(p.first))) &&
					(second != null && p.second != null && second.equals(p.second)) &&
					(third != null && p.third != null && third.equals(p.third)) &&
					(fourth != null && p.fourth != null && fourth.equals(p.fourth)) &&
					((fifth == p.fifth) || (fifth != null && fifth.equals(p.fifth)))
				);
        }
        return false;
    }
}
