/*
 * Marks the keys that Cache accepts through its CacheDatabaseKey lookup and store overloads.
 */
package mime.tool.caching;

public interface CacheDatabaseKey {
    int hashCode();
    boolean equals(Object o);
}
