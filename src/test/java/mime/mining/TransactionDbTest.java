/*
 * Checks TransactionDb loading from plain, long-format and fic files, with excluded tokens and
 * naming files; each transaction's position sets the ids its items get. Further tests cover
 * reloading, grouping items and undoing it, removing and restoring items, and a copy that groups
 * and removes on its own. Items are looked up by name through getItemByDatabaseId.
 */
package mime.mining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.LinkedList;

import org.junit.Test;

import mime.gui.items.Item;
import mime.tool.io.AssignmentNamingFileReader;
import mime.tool.io.FicTransactionReader;
import mime.tool.io.PerLineNamingFileReader;

/**
 * trans.txt: {a b c} {a b d} {a b} {c d}.
 */
public class TransactionDbTest extends DataTestBase {

	/**
	 * Item names in list order, so that checks can go by name.
	 */
	private static ArrayList<String> names(ArrayList<Item> items) {
		ArrayList<String> names = new ArrayList<String>();
		for (Item item : items)
			names.add(item.getName());
		return names;
	}

	@Test
	public void plainTransactionsGiveTidsByPosition() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		assertEquals(4, db.size());
		assertEquals(tids(0, 1, 2), tidsOf(db, "a"));
		assertEquals(tids(0, 3), tidsOf(db, "c"));
		assertEquals(tids(1, 3), tidsOf(db, "d"));
		assertEquals(4, db.countItems());
		// Transaction 3 is {c d}.
		assertTrue(((ItemSetTransaction) db.get(3)).contains(db.getItemByDatabaseId("d")));
		Item a = db.getItemByDatabaseId("a");
		// Lookup by id returns the very item that was found by name.
		assertSame(a, db.getItemById(a.getId()));
	}

	@Test
	public void longFormatTakesColumnsOfSetBits() throws Exception {
		TransactionDb db = load("long.txt", true, list(), null);
		assertEquals(3, db.size());
		// Each line is a row of bits, and column n becomes item n in the rows where its bit is
		// set.
		assertEquals(tids(0, 2), tidsOf(db, "1"));
		assertEquals(tids(0, 1), tidsOf(db, "2"));
		assertEquals(tids(1), tidsOf(db, "3"));
	}

	@Test
	public void ficFileSkipsHeaderAndRepeatsCounted() throws Exception {
		TransactionDb db = new TransactionDb(path("fic.txt"), "", false, list(),
				new FicTransactionReader(new java.io.File(path("fic.txt"))), null);
		db.loadData();
		assertEquals(4, db.size());
		assertEquals(tids(0, 3), tidsOf(db, "1"));
		assertEquals(tids(1, 2, 3), tidsOf(db, "3"));
		// The header line is read neither as a transaction nor as an item.
		assertNull(db.getItemByDatabaseId("nR=3"));
	}

	@Test
	public void excludedTokensAreSkippedButTransactionsKept() throws Exception {
		// Excluding c removes no transaction: all 4 stay, and d keeps its ids.
		TransactionDb db = load("trans.txt", false, list("c"), null);
		assertEquals(4, db.size());
		assertNull(db.getItemByDatabaseId("c"));
		assertEquals(tids(1, 3), tidsOf(db, "d"));
		assertEquals(3, db.countItems());
	}

	@Test
	public void namingFilesMapTokensToNames() throws Exception {
		// ids.txt: {1 2} {2 3}
		TransactionDb perLine = load("ids.txt", false, list(), new PerLineNamingFileReader(path("names-perline.txt"), 1));
		assertEquals(tids(0), tidsOf(perLine, "apple"));
		assertEquals(tids(0, 1), tidsOf(perLine, "bread"));
		assertNull(perLine.getItemByDatabaseId("1"));
		TransactionDb column2 = load("ids.txt", false, list(), new PerLineNamingFileReader(path("names-perline.txt"), 2));
		assertEquals(tids(1), tidsOf(column2, "dairy"));
		// an excluded name and an excluded token
		TransactionDb assigned = load("ids.txt", false, list("bread", "3"), new AssignmentNamingFileReader(path("names-assign.txt")));
		assertEquals(tids(0), tidsOf(assigned, "apple"));
		assertEquals(1, assigned.countItems());
		assertEquals(2, assigned.size());
	}

	@Test
	public void loadingAgainKeepsItemsAndTids() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		Item a = db.getItemByDatabaseId("a");
		// Reloading reuses the same item and does not add its ids twice.
		db.loadData();
		assertEquals(4, db.size());
		assertSame(a, db.getItemByDatabaseId("a"));
		assertEquals(tids(0, 1, 2), a.getTransactionIds());
	}

	@Test
	public void groupingUnitesTidsAndUndoRestores() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		Item c = db.getItemByDatabaseId("c"), d = db.getItemByDatabaseId("d");
		Item cd = db.groupItems(new LinkedList<Item>(java.util.Arrays.asList(c, d)), "cd");
		// c in 0 3 and d in 1 3 unite to 0 1 3.
		assertEquals(tids(0, 1, 3), cd.getTransactionIds());
		assertSame(cd, db.getItemByDatabaseId("cd"));
		assertTrue(db.nameInUse(new LinkedList<Item>(), "cd"));
		assertFalse(db.nameInUse(new LinkedList<Item>(), "x"));
		// Grouped items show cd in place of c and d, giving a b cd, while getItems still lists all
		// 4.
		ArrayList<String> grouped = names(db.getGroupedItems(null));
		assertEquals(3, grouped.size());
		assertTrue(grouped.contains("cd") && !grouped.contains("c"));
		assertEquals(4, db.getItems().size());

		// nested: inner groups come before the groups that hold them
		Item a = db.getItemByDatabaseId("a");
		// Grouping a (0 1 2) with cd (0 1 3) covers all 4 transactions and leaves b and acd as the
		// grouped items.
		Item acd = db.groupItems(new LinkedList<Item>(java.util.Arrays.asList(a, cd)), "acd");
		assertEquals(tids(0, 1, 2, 3), acd.getTransactionIds());
		ArrayList<String> all = names(db.getAllItems());
		assertTrue(all.indexOf("cd") < all.indexOf("acd"));
		assertEquals(2, db.getGroupedItems(null).size());

		// Undoing acd brings back a and cd, undoing cd brings back c and d, and grouping cd again
		// reuses the same item.
		db.undoGrouping(acd);
		assertNull(db.getItemByDatabaseId("acd"));
		assertEquals(3, db.getGroupedItems(null).size());
		db.undoGrouping(cd);
		assertEquals(4, db.getGroupedItems(null).size());
		db.groupItems(cd);
		assertSame(cd, db.getItemByDatabaseId("cd"));
		assertEquals(3, db.getGroupedItems(null).size());
	}

	@Test
	public void removedItemsComeBackOnRestore() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		// Removal hides a from getItems and from the count, but getAllItems still has it, so
		// restore can return it.
		db.removeItem(db.getItemByDatabaseId("a"));
		assertFalse(names(db.getItems()).contains("a"));
		assertEquals(3, db.countItems());
		assertEquals(4, db.getAllItems().size());
		db.restore();
		assertEquals(4, db.countItems());
	}

	@Test
	public void copyHasItsOwnGroupsAndRemovals() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		// Makes the copy through its copy constructor, called by reflection.
		TransactionDb copy = TransactionDb.class.getConstructor(TransactionDb.class).newInstance(db);
		copy.removeItem(copy.getItemByDatabaseId("b"));
		copy.groupItems(new LinkedList<Item>(java.util.Arrays.asList(copy.getItemByDatabaseId("c"))), "g");
		assertEquals(4, db.countItems());
		assertNull(db.getItemByDatabaseId("g"));
		assertEquals(0, db.getItemGroups().size());
		// Groups and removals stay in the copy, while both databases share the same transaction
		// objects.
		assertSame(db.get(0), copy.get(0));
		assertEquals(db.getDatabaseProperties(), copy.getDatabaseProperties());
	}
}
