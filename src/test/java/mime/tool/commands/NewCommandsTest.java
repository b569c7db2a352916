/*
 * Tests the newer worksheet commands: inverting and selecting all, moving rules, and removing
 * duplicates, subsets or supersets, plus ungrouping items in the database. Each worksheet test
 * records state() before the command, runs redo and checks the effect. It then requires undo to
 * restore the identical rows and selection marks.
 */
package mime.tool.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.trolltech.qt.core.QPointF;

import mime.gui.Rule;
import mime.gui.items.Item;

/**
 * Each new worksheet command: redo does its step, undo gives back the worksheet exactly.
 */
public class NewCommandsTest extends WorksheetTestBase {

	@Before
	public void setUp() throws Exception {
		load("/commands/transactions.txt", false);
	}

	@Test
	public void invertSelection() {
		Rule a = rule("", "a"), b = rule("", "b");
		show(a, b);
		a.setSelectedForGrouping(true);
		String before = state();
		// Inverting flips each rule's grouping mark, so a goes from set to clear and b from clear
		// to set.
		InvertSelectionCommand c = new InvertSelectionCommand(view, view.getRulesOnScreen());
		c.redo();
		assertFalse(a.isSelectedForGrouping());
		assertTrue(b.isSelectedForGrouping());
		c.undo();
		assertEquals(before, state());
	}

	@Test
	public void selectAllReachesHiddenSubRulesAndUndoRestoresEach() {
		Rule sub = rule("", "a");
		Rule g = group(rule("", "a b"), sub);
		// Expanding g shows sub on the worksheet, and select all must mark it too.
		view.expandRule(g);
		Rule x = rule("", "c");
		show(x);
		x.setSelectedForGrouping(true);
		String before = state();
		SelectRulesCommand c = new SelectRulesCommand(view, view.getRulesOnScreen(), true, true);
		c.redo();
		assertTrue(g.isSelectedForGrouping() && sub.isSelectedForGrouping());
		c.undo();
		assertEquals(before, state());
		// sub was unmarked before, so undo must clear its mark again rather than leave it set.
		assertFalse(sub.isSelectedForGrouping());
	}

	@Test
	public void moveRuleTakesShownSubRulesAlong() {
		Rule sub = rule("", "a");
		Rule g = group(rule("", "a b"), sub);
		Rule x = rule("", "c"), y = rule("", "d");
		show(x, y);
		String before = state();
		// A target far below every rule moves g to the end, and its shown sub-rule goes with it.
		MoveRuleCommand c = new MoveRuleCommand(view, Arrays.asList(g), new QPointF(0, 1e6));
		c.redo();
		assertEquals(Arrays.asList(x, y, g, sub), view.getRulesOnScreen());
		c.undo();
		assertEquals(before, state());
	}

	@Test
	public void removeDuplicatesKeepsTheFirst() {
		Rule a = rule("", "a b"), b = rule("", "c"), a2 = rule("", "a b");
		show(a, b, a2);
		String before = state();
		RemoveDuplicatesCommand c = new RemoveDuplicatesCommand(view, view.getRulesOnScreen());
		assertTrue(c.canRemove());
		c.redo();
		assertEquals(2, view.getRulesOnScreen().size());
		// Of the two equal rules a b, the first one shown stays and the later a2 goes.
		assertSame(a, view.getRulesOnScreen().get(0));
		c.undo();
		assertEquals(before, state());
		// With no duplicates among them, canRemove reports false.
		assertFalse(new RemoveDuplicatesCommand(view, Arrays.asList(a, b)).canRemove());
	}

	@Test
	public void removeSubsetsAndNonSubsets() {
		Rule s = rule("", "a b c"), ab = rule("a", "b"), ad = rule("", "a d"), same = rule("", "c b a");
		show(s, ab, ad, same);
		String before = state();
		for (int mode = 0; mode < 2; mode++) {
			// Against s = a b c, mode 0 removes the proper subset ab, whose sides together are {a,
			// b}, and mode 1 removes ad, which is not a subset; same holds a b c in another order
			// and stays.
			RemoveSubsetsCommand c = new RemoveSubsetsCommand(view, Arrays.asList(s), mode);
			c.redo();
			// an equal itemset is neither a proper subset nor a non-subset
			assertEquals(mode == 0 ? Arrays.asList(s, ad, same) : Arrays.asList(s, ab, same), view.getRulesOnScreen());
			c.undo();
			assertEquals(before, state());
		}
	}

	@Test
	public void removeSupersetsAndNonSupersets() {
		Rule s = rule("", "a"), ab = rule("", "a b"), cd = rule("", "c d");
		show(s, ab, cd);
		String before = state();
		for (int mode = 0; mode < 2; mode++) {
			RemoveSupersetsCommand c = new RemoveSupersetsCommand(view, Arrays.asList(s), mode);
			assertTrue(c.canRemove());
			c.redo();
			// With s = a, mode 0 drops ab as a proper superset, and mode 1 drops cd as a
			// non-superset.
			assertEquals(Arrays.asList(s, mode == 0 ? cd : ab), view.getRulesOnScreen());
			c.undo();
			assertEquals(before, state());
		}
	}

	@Test
	public void ungroupItems() {
		// Groups a and b into a new item named ab. Ungroup must remove it from the grouped items,
		// and undo must add the same object back.
		Item g = db.groupItems(new java.util.LinkedList<Item>(Arrays.asList(item("a"), item("b"))), "ab");
		UngroupItemsCommand c = new UngroupItemsCommand(view.getSourceWidget(), db, g);
		c.redo();
		assertFalse(db.getGroupedItems(null).contains(g));
		c.undo();
		assertTrue(db.getGroupedItems(null).contains(g));
	}
}
