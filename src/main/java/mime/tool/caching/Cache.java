package mime.tool.caching;

import java.util.HashMap;

import mime.gui.WorkWidgetView;
import mime.mining.measure.global.GlobalMeasure;
import mime.tool.Pair;

/**
 * This class represents a cache to store mining results afterwards.
 */
public class Cache extends java.util.Hashtable {
    /**
     * One shared instance and one shared map of global measure values, both created lazily on
     * first request.
     */
    private static Cache instance = null;
    private static HashMap<WorkWidgetView, HashMap<GlobalMeasure,Double>> globalValues = null;

    /**
     * Lazy creation without locking, so two threads calling at the same time could each build a
     * separate instance.
     */
    public static Cache getInstance() {
        if (instance != null) return instance;
        instance = new Cache();
        return instance;
    }

    /**
     * Constructs the cache.
     */
    private Cache() {
        super();
    }

    /**
     * Searches in the cache for the wished RankingCachePair and returns it. If not contained
     * null will be returned.
     * @param objPair The key of the wished pair
     * @return The wished pair or null if there is no such pair
     */
    public RankingCachePair searchCache(Pair<?,?> objPair) {
        // Throws ClassCastException if the stored value under this key is not a RankingCachePair,
        // for example data stored through addToCache with a database key.
        return (RankingCachePair)get(objPair);
    }

    /**
     * Searches in the cache for the wished RankingCachePair and returns it. If not contained
     * null will be returned.
     * @param cartPair The key of the wished pair
     * @return The wished pair or null if there is no such pair
     */
    public RankingCachePair searchCache(CacheRankingKey cartPair) {
        return (RankingCachePair)get(cartPair);
    }

    /**
     * Returns the raw stored object, so callers cast it to whatever they stored under that
     * database key.
     */
    public Object searchCache(CacheDatabaseKey cacheDatabaseKey) {
        return get(cacheDatabaseKey);
    }

    /**
     * Adds the RankingCachePair objPair with the key keyObjPair to the cache.
     * @param keyObjPair Key for saving the pair
     * @param objPair RankingCachePair to save
     */
    public void addToCache(Pair<?,?> keyObjPair, Object objPair) {
        // Accepts any value type, so a later searchCache with the same key returns whatever was
        // put here.
        put(keyObjPair, objPair);
    }

    /**
     * Adds the RankingCachePair objPair with the key keyObjPair to the cache.
     * @param keyObjPair Key for saving the pair
     * @param objPair RankingCachePair to save
     */
    public void addToCache(CacheRankingKey keyObjPair, Object objPair) {
        put(keyObjPair, objPair);
    }

    public void addToCache(CacheDatabaseKey cacheDatabaseKey, Object object) {
        put(cacheDatabaseKey, object);
    }

    /**
     * Lazily creates the map of global measure values keyed by view and then by measure; the map
     * is not part of the cache entries.
     */
    public static HashMap<WorkWidgetView,HashMap<GlobalMeasure,Double>> getGlobalValues() {
        if (globalValues != null) return globalValues;
        globalValues = new HashMap<>();
        return globalValues;
    }
}
