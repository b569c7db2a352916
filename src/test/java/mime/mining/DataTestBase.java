/*
 * Gives data tests shared helpers: resolving a file under /data on the class path, loading a
 * TransactionDb from it with a space-separated reader, and building or fetching tid lists to
 * compare.
 */
package mime.mining;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;

import mime.gui.items.Item;
import mime.tool.io.NamingFileReader;
import mime.tool.io.NormalTransactionReader;

/**
 * Loads the small data files under src/test/resources/data.
 */
public abstract class DataTestBase {

	protected static String path(String name) throws Exception {
		return new File(DataTestBase.class.getResource("/data/" + name).toURI()).getPath();
	}

	protected static LinkedList<String> list(String... tokens) {
		return new LinkedList<String>(Arrays.asList(tokens));
	}

	protected static TransactionDb load(String name, boolean longFormat, LinkedList<String> exceptions,
			NamingFileReader naming) throws Exception {
		TransactionDb db = new TransactionDb(path(name), "", longFormat, exceptions,
				new NormalTransactionReader(path(name), " "), naming);
		// Loads before returning, so callers get a filled database.
		db.loadData();
		return db;
	}

	protected static TidList tids(int... ids) {
		TidList list = new TidList();
		for (int id : ids)
			list.add(id);
		return list;
	}

	protected static TidList tidsOf(TransactionDb db, String name) {
		Item item = db.getItemByDatabaseId(name);
		// Null when no item has that name, as for an excluded token.
		return item == null ? null : item.getTransactionIds();
	}
}
