/*
 * Builds a database cache key from a file's reading settings, so Cache can take it through its
 * CacheDatabaseKey overloads.
 */
package mime.tool.caching;

import java.util.LinkedList;

import mime.tool.io.CartifyDatabaseProperties;

public class CartifyDatabaseKey extends CartifyDatabaseProperties implements CacheDatabaseKey {

	public CartifyDatabaseKey(String filename, String confname, String charset,
			boolean header, boolean longformat, String columnDelimiter,
			String lineDelimiter, LinkedList<LinkedList<Integer>> dimensions,
			int k) {
		// Passes null for the two parent arguments that this constructor does not accept.
		super(filename, confname, charset, null, null, header, longformat, columnDelimiter, lineDelimiter, dimensions, k);
	}
}
