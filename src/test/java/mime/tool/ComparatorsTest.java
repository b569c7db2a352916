/*
 * Sorts rules and itemsets with RuleComparator and ItemsetComparator on a loaded worksheet and
 * checks the resulting orders.
 */
package mime.tool;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import mime.gui.Rule;
import mime.mining.ItemSet;
import mime.tool.commands.WorksheetTestBase;

/**
 * The orders of itemsets and rules: equal sizes keep their order, alphabetical order can descend.
 */
public class ComparatorsTest extends WorksheetTestBase {

	@Test
	public void equalSizesKeepTheirOrderAndAlphabeticalOrderDescends() throws Exception {
		load("/commands/transactions.txt", false);
		Rule ab = rule("", "a b"), cd = rule("c", "d"), a = rule("", "a");
		List<Rule> rules = new ArrayList<Rule>(Arrays.asList(a, ab, cd));
		// With 1, the two-item rules ab and cd come first in their input order and a, with one
		// item, comes last.
		rules.sort(new RuleComparator(1).getComparator());
		assertEquals(Arrays.asList(ab, cd, a), rules);
		List<ItemSet> sets = new ArrayList<ItemSet>(Arrays.asList(set("a"), set("b c"), set("b")));
		// Descending order puts b c before b, and both before a.
		sets.sort(new ItemsetComparator(0, ItemsetComparator.SortOrder.DESCENDING).getComparator());
		assertEquals(Arrays.asList(set("b c"), set("b"), set("a")), sets);
	}
}
