package mime.tool.caching;

/**
 * This interface represents keys for the cache class.
 */
public interface CacheRankingKey {
    /**
     * Keys for ranking lookups must keep equals and hashCode consistent.
     */
    int hashCode();
    boolean equals(Object obj);
}
