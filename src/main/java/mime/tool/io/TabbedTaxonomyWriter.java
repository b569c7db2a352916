/*
 * Writes item trees to a text file, one name per line, indented by one tab per depth level;
 * writeItemGroups opens the file and passes each top-level item to recursiveWrite at level 0,
 * which walks its groups depth-first.
 */
package mime.tool.io;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import mime.gui.items.Item;

public class TabbedTaxonomyWriter implements TaxonomyWriter {

	private void recursiveWrite(int level, Item item, PrintStream printStream) {
		for (int i = 0; i < level; i++) {
			printStream.print("\t");
		}
		printStream.print(item.getName() + "\n");
		// A null grouped-items list marks a leaf, so recursion stops there.
		if (item.getGroupedItems() != null) {
			for (Item sub : item.getGroupedItems()) {
				recursiveWrite(level + 1, sub, printStream);
			}
		}
	}
	
	@Override
	public void writeItemGroups(String filename, List<Item> items) {
		FileOutputStream fileStream;
		PrintStream printStream;
		try {
			fileStream = new FileOutputStream(filename);
			printStream = new PrintStream(fileStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// An unopenable file writes nothing; only the stack trace is printed.
			return;
		}
		
		for (Item item : items)
			recursiveWrite(0, item, printStream);
		
		try {
			printStream.flush();
			fileStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
