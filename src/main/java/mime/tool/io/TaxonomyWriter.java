/*
 * Contract for saving a list of items under a file name.
 */
package mime.tool.io;

import java.util.List;

import mime.gui.items.Item;

public interface TaxonomyWriter {
	public void writeItemGroups(String filename, List<Item> items);
}
