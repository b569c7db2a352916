package mime.mining.measure;

import java.io.File;
import java.util.LinkedList;

import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.tool.io.NormalTransactionReader;

/**
 * Loads the small data files under src/test/resources/measure. transactions.txt holds the four
 * transactions {a b c} {a b d} {a b} {c d}.
 */
public abstract class MeasureTestBase {

	protected TransactionDb db;

	protected static String path(String name) throws Exception {
		// Going through the URI turns escapes such as %20 back into path characters.
		return new File(MeasureTestBase.class.getResource("/measure/" + name).toURI()).getPath();
	}

	protected void load(String name) throws Exception {
		db = new TransactionDb(path(name), "", false, new LinkedList<String>(),
				new NormalTransactionReader(path(name), " "), null);
		db.loadData();
	}

	/** The itemset of the given item names, e.g. set("a b"); set("") is empty. */
	protected ItemSet set(String names) {
		ItemSet set = new ItemSet();
		// "".split(" ") gives one empty string, so the check below keeps set("") empty.
		for (String name : names.split(" "))
			if (!name.isEmpty())
				set.add(db.getItemByDatabaseId(name));
		return set;
	}
}
