/*
 * Regression tests on the transaction dataset for worksheet commands: generating subsets, grouping
 * rules, deleting baskets, best extension, and dropping items into baskets or onto positions. Most
 * tests take a snapshot with state(), which records each shown rule's identity, text and selection
 * mark. They then run redo and undo and require the snapshot to match, so undo must restore the
 * same rule objects in the same order, not equal copies.
 */
package mime.tool.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;

import mime.gui.Rule;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;

/**
 * One case per mended slip of the first commit's commands; each fails without its mend.
 */
public class MendedCommandsTest extends WorksheetTestBase {

	@Before
	public void setUp() throws Exception {
		load("/commands/transactions.txt", false);
	}

	@Test
	public void generatedSubsetsGoUnderTheirOwnRuleAndUndoKeepsEqualRules() {
		Rule a = rule("", "a"), ab = rule("", "a b"), cd = rule("", "c d");
		show(a, ab, cd);
		String before = state();
		GenerateSubsetsCommand c = new GenerateSubsetsCommand(view, Arrays.asList(ab, cd), GenerateSubsetsCommand.Option.ALL, null);
		c.redo();
		// Seven rules means four were generated. cd at index 4 holds when the two generated rules
		// of a b follow ab and the two of c d follow cd.
		assertEquals(7, view.getRulesOnScreen().size());
		assertSame(cd, view.getRulesOnScreen().get(4));
		c.undo();
		// A generated single-item rule equals the shown rule a. state() compares identities, so
		// undo must remove the generated rules and keep a itself.
		assertEquals(before, state());
	}

	@Test
	public void groupingNestedRulesUndoKeepsTheirPlace() {
		Rule a = rule("", "a"), b = rule("", "b"), c = rule("", "c"), d = rule("", "d");
		// group adds the four sub-rules, expands the group and shows it with them beneath it.
		Rule g = group(rule("", "a b c d"), a, b, c, d);
		String before = state();
		GroupRulesCommand command = new GroupRulesCommand(view, Arrays.asList(b, c));
		command.redo();
		// Grouping b and c under one new rule leaves a, the new group and d: 4 - 2 + 1 = 3
		// sub-rules.
		assertEquals(3, g.getSubRules().size());
		command.undo();
		// Undo must put b and c back between a and d, not at the end.
		assertEquals(Arrays.asList(a, b, c, d), g.getSubRules());
		assertEquals(before, state());
	}

	@Test
	public void deleteBasketUndoPutsTheRuleBackInItsGroup() {
		Rule s1 = rule("", "a"), s2 = rule("", "b");
		Rule g = group(rule("", "a b"), s1, s2);
		String before = state();
		DeleteBasketCommand c = new DeleteBasketCommand(view, s1.getRHS());
		c.redo();
		c.undo();
		assertEquals(Arrays.asList(s1, s2), g.getSubRules());
		// assertEquals compares by equals; assertSame also requires that the restored first
		// sub-rule is the original object.
		assertSame(s1, g.getSubRules().get(0));
		assertEquals(before, state());
	}

	@Test
	public void bestExtensionItemsBelongToTheRealBasket() {
		Rule r = rule("", "a");
		show(r);
		// The value of the rule a b under the worksheet's measure serves as the threshold, and at
		// least one extension must pass it before redo.
		double threshold = (Double) rule("", "a b").getValue(view.getMeasure(), true);
		BestExtensionCommand c = new BestExtensionCommand(view, r.getRHS(), threshold);
		assertTrue(c.canExpand() > 0);
		c.redo();
		// Every added item must point to the rule's own right basket, not to another basket
		// object.
		for (Item i : r.getRHS().getItems())
			assertSame(r.getRHS(), ((BasketItem) i).getBasket());
	}

	@Test
	public void dropInGroupBasketUndoRemovesTheNewSubRules() {
		Rule g = group(rule("", "a b"), rule("", "a"));
		String before = state();
		// Dropping c into the group's right basket adds a second sub-rule. Undo must remove it,
		// and so must undo of the itemset drop of c d.
		DropItemInBasketCommand one = new DropItemInBasketCommand(view, item("c").getId(), g.getRHS());
		one.redo();
		assertEquals(2, g.getSubRules().size());
		one.undo();
		assertEquals(1, g.getSubRules().size());
		assertEquals(before, state());
		DropItemsetInBasketCommand set = new DropItemsetInBasketCommand(view, ids("c", "d"), g.getRHS());
		set.redo();
		set.undo();
		assertEquals(1, g.getSubRules().size());
		assertEquals(before, state());
	}

	@Test
	public void deleteItemFromGroupBasketUndoPutsTheItemBack() {
		Rule g = group(rule("", "a b"), rule("", "a"));
		// The first item of a b is deleted from the group basket. Undo must give back both items
		// while the group keeps its one sub-rule.
		DeleteItemFromBasketCommand c = new DeleteItemFromBasketCommand(view, (BasketItem) g.getRHS().getItems().get(0), g.getRHS());
		c.redo();
		c.undo();
		assertEquals(2, g.getRHS().getBasketSize());
		assertEquals(1, g.getSubRules().size());
	}

	@Test
	public void dropItemsOnRightSideOfEmptyRuleFillTheRightSides() {
		// both sides are empty, hence equal: the side is told by identity
		Rule r = rule("", "");
		show(r);
		DropItemsInBasketCommand c = new DropItemsInBasketCommand(view, ids("a", "b"), r.getRHS());
		c.redo();
		// With two items dropped on one side, the second goes into a copy of the rule at index 1.
		// The copy must keep the empty left side and hold b on the right.
		Rule copy = view.getRulesOnScreen().get(1);
		assertTrue(copy.getLHS().empty());
		assertTrue(copy.getRHS().getItems().containsId(item("b").getId()));
	}

	/**
	 * Gives a scene point one unit inside the right basket's top-left corner. For the left side it
	 * gives x = 1 at the same height, which on this worksheet falls on the left side.
	 */
	private static QPointF on(Rule r, boolean lhs) {
		QRectF rhs = r.getRHS().sceneBoundingRect();
		return new QPointF(lhs ? 1 : rhs.x() + 1, rhs.y() + 1);
	}

	@Test
	public void dropsOnTheEmptyRightSideKeepTheLeftSide() {
		Rule r = rule("a b", "");
		show(r);
		String before = state();
		DropEmptyItemOnPositionCommand empty = new DropEmptyItemOnPositionCommand(view, on(r, false));
		empty.redo();
		// An empty item dropped on the empty right side changes nothing shown, and neither does
		// its undo.
		assertEquals(before, state());
		empty.undo();
		assertEquals(before, state());
		DropItemOnPositionCommand one = new DropItemOnPositionCommand(view, item("c").getId(), on(r, false));
		one.redo();
		// c fills the empty right side and the left side a b stays.
		assertEquals("a b => c", r.toString());
		one.undo();
		assertEquals(before, state());
		// Dropped on the left side instead, c must still leave the worksheet as before once
		// undone.
		one = new DropItemOnPositionCommand(view, item("c").getId(), on(r, true));
		one.redo();
		one.undo();
		assertEquals(before, state());
		new DropItemsOnPositionCommand(view, ids("c", "d"), on(r, false)).redo();
		// r takes c, and a copy keeping the left side a b takes d as the second rule on screen.
		assertEquals("a b => d", view.getRulesOnScreen().get(1).toString());
	}

	@Test
	public void dropItemsetOnFullRuleUndoGivesTheLeftSideBack() {
		Rule r = rule("a", "b");
		show(r);
		String before = state();
		for (boolean lhs : new boolean[] { true, false }) {
			DropItemsetOnPositionCommand c = new DropItemsetOnPositionCommand(view, ids("c", "d"), on(r, lhs));
			c.redo();
			// Dropped on the left, c d replaces a. Dropped on the right, c d becomes the right
			// side and the old right side b moves to the left in place of a. Undo must bring a
			// back in both cases.
			assertEquals(lhs ? "c d => b" : "b => c d", r.toString());
			c.undo();
			assertEquals(before, state());
		}
	}

	@Test
	public void dropItemsOnFullRuleUndoRestoresTheWorksheet() {
		Rule r = rule("a", "b");
		show(r);
		String before = state();
		QRectF rhs = r.getRHS().sceneBoundingRect();
		// The same point as on(r, false): one unit inside the right basket.
		DropItemsOnPositionCommand c = new DropItemsOnPositionCommand(view, ids("c", "d"), new QPointF(rhs.x() + 1, rhs.y() + 1));
		c.redo();
		c.undo();
		assertEquals(before, state());
	}
}
