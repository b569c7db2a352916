/*
 * Checks TidList set arithmetic, and that the transaction ids of an itemset are the intersection
 * of its items' ids, on trans.txt {a b c} {a b d} {a b} {c d}.
 */
package mime.mining;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

import mime.gui.items.Item;

public class TidListTest extends DataTestBase {

	@Test
	public void arithmetic() {
		// The size constructor fills ids 0 to n-1, and 0 gives an empty list.
		TidList all = new TidList(5);
		assertEquals(5, all.size());
		assertEquals(tids(0, 1, 2, 3, 4), all);
		TidList a = tids(1, 2, 3), b = tids(3, 4);
		// Works on a copy, so a stays 1 2 3.
		TidList union = new TidList(a);
		union.addAll(b);
		assertEquals(tids(1, 2, 3, 4), union);
		assertEquals(tids(1, 2, 3), a);
		TidList both = new TidList(a);
		both.retainAll(b);
		assertEquals(tids(3), both);
		all.removeAll(a);
		assertEquals(tids(0, 4), all);
		// Only id 3 is in both lists.
		assertEquals(1, TidList.containsNumber(a, b));
		assertEquals(0, new TidList(0).size());
	}

	@Test
	public void itemsetSupportIsTheIntersection() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		Item a = db.getItemByDatabaseId("a"), c = db.getItemByDatabaseId("c");
		Item d = db.getItemByDatabaseId("d");
		assertEquals(3, a.getSupport());
		// a is in 0 1 2 and c in 0 3, so a c is only in 0, c d only in 3, and a c d in none.
		assertEquals(1, new ItemSet(a, c).getTransactionIds().size());
		assertEquals(tids(3), new ItemSet(c, d).getTransactionIds());
		assertEquals(0, new ItemSet(a, c, d).getTransactionIds().size());
	}

	@Test
	public void subsetsStayWhenTheCallerChangesThem() throws Exception {
		TransactionDb db = load("trans.txt", false, list(), null);
		ItemSet ab = new ItemSet(db.getItemByDatabaseId("a"), db.getItemByDatabaseId("b"));
		// The 4 subsets of {a b} end with {a b} itself; clearing the returned list and one subset
		// must not change a later call.
		ArrayList<ItemSet> first = ItemSet.getSubsets(ab, "test");
		assertEquals(4, first.size());
		first.get(3).clear();
		first.clear();
		ArrayList<ItemSet> again = ItemSet.getSubsets(ab, "test");
		assertEquals(4, again.size());
		assertEquals(ab, again.get(3));
	}
}
