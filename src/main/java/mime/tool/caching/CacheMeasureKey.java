/*
 * Marks keys for cached measure results; every implementer shown here is a tuple subclass.
 */
package mime.tool.caching;

public interface CacheMeasureKey {
    int hashCode();
    boolean equals(Object obj);
}
