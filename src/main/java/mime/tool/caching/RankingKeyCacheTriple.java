package mime.tool.caching;

import mime.mining.ItemGroups;
import mime.tool.Quadruple;

/**
 * This class represents the building of a key.
 */
public class RankingKeyCacheTriple extends Quadruple<Class<?>,Integer,ItemGroups,CacheDatabaseKey> implements CacheRankingKey {
    /**
     * Constructs the triple 
     *
     * @param measure Measure type
     * @param k Number of wished rules
     * @param dimensionIDs Group of IDs and list of dim
     * @param rankingDatabaseKey Dimension key where k values and k dimensions could be saved.
     */
    public RankingKeyCacheTriple(Class<?> measure, int k, ItemGroups dimensionIDs, CacheDatabaseKey rankingDatabaseKey) {
        // The int k is boxed to Integer here, so the second value is never null.
        super(measure, k, dimensionIDs, rankingDatabaseKey);
    }

    /**
     * Compares if the current object or Obj are equal.
     * @param obj Object to compare
     * @return true or false
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RankingKeyCacheTriple) {
            RankingKeyCacheTriple p = (RankingKeyCacheTriple)obj;
            return
				(
					((first == p.first) || (first != null && p.first != null && first.equals(p.first))) &&
					((second == p.second) || (second != null && p.second != null && second.equals(p.second))) &&
					((third != null && p.third != null && third.equals(p.third)) || (third == null && p.third == null)) &&
					(fourth != null && p.fourth != null && fourth.equals(p.fourth))
				);
        }
        return false;
    }
}
