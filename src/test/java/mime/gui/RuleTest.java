/*
 * Checks rules and baskets on a worksheet that WorksheetTestBase sets up, with rules built by its
 * rule helper, where an empty first argument gives a pattern with no left side. The tests cover
 * equality by contents, independent copies, item order, nested groups and their parent links, and
 * measure values cached on a rule. They also cover cluster tiles, the sort order of items, edges
 * kept in episode copies, and itemsets that join both sides. Each test starts from the
 * transactions loaded in setUp.
 */
package mime.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.trolltech.qt.gui.QApplication;

import mime.gui.items.BasketItem;
import mime.gui.items.GhostBasketItem;
import mime.gui.items.Item;
import mime.gui.items.ItemComparator;
import mime.mining.ItemSet;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.tool.commands.WorksheetTestBase;

/**
 * Rules and baskets: equality by contents, independent copies, grouping links, values and tiles.
 * transactions.txt: {a b c} {a b d} {a b} {c d}.
 */
public class RuleTest extends WorksheetTestBase {

	@Before
	public void setUp() throws Exception {
		load("/commands/transactions.txt", false);
		// Handles pending Qt events before the test body runs.
		QApplication.processEvents();
	}

	@Test
	public void equalityIsByContentsAndCopiesAreIndependent() {
		Rule r = rule("a", "b c"), copy = new Rule(r);
		assertEquals(r, copy);
		assertEquals(r.hashCode(), copy.hashCode());
		assertEquals("a => b c", copy.toString());
		// The copy has its own right side, whose rule and items point at the copy, so adding d to
		// it below leaves r with its 2 items.
		assertNotSame(r.getRHS(), copy.getRHS());
		assertSame(copy, copy.getRHS().getRule());
		assertSame(copy.getRHS(), ((BasketItem) copy.getRHS().getItems().get(0)).getBasket());
		copy.getRHS().addItem(item("d").createBasketItem());
		assertEquals(2, r.getRHS().getBasketSize());
		assertNotEquals(r, copy);
		// The same items a b split over different sides make different rules.
		assertNotEquals(rule("", "a b"), rule("a", "b"));
		assertEquals(new Basket(r.getLHS()), r.getLHS());
	}

	@Test
	public void itemsKeepIdOrderAndRemovingAnAbsentItemIsHarmless() {
		Rule r = rule("", "c a b");
		// Items given as c a b print as a b c, and a rule with an empty left side prints with no
		// arrow.
		assertEquals("a b c", r.toString());
		assertEquals(rule("", "a b c"), r);
		// Removing d, which the basket does not hold, changes nothing; removing b then leaves a c.
		r.getRHS().removeItem(item("d").createBasketItem(), false);
		r.getRHS().removeItem(item("b").createBasketItem(), false);
		assertEquals("a c", r.toString());
	}

	@Test
	public void groupingSetsParentLinksAndGroupsShowCopiesOfTheirFirstRule() {
		// A rule made from the view alone is a group with no left side until sub-rules are added.
		Rule group = new Rule(view), a = rule("", "a"), a2 = rule("", "a"), inner = new Rule(view);
		assertNull(group.getLHS());
		inner.addSubRule(a);
		inner.addSubRule(a2);
		group.addSubRule(inner);
		assertSame(inner, a.getParentRule());
		// Parents run from nearest to farthest, so a sits at level 3 under inner and group.
		assertEquals(Arrays.asList(inner, group), a.getParentRules());
		assertEquals(3, a.getLevel());
		// Recursive sub-rules come depth first: inner, then its own sub-rules a and a2.
		assertEquals(Arrays.asList(inner, a, a2), group.getRecursiveSubRules());
		assertEquals(a.getRHS(), group.getRHS());
		assertNotSame(a.getRHS(), group.getRHS());
		assertSame(group, group.getRHS().getRule());
		assertNotEquals(group, new Rule(group));

		// Deleting from the parent drops a2 from the list but leaves its parent link in place.
		a2.deleteFromParent();
		assertEquals(1, inner.getSubRules().size());
		assertSame(a, inner.getSubRules().get(0));
		assertSame(inner, a2.getParentRule());

		// The copy rebuilds the whole tree, with parent links that point into the copy.
		Rule pasted = group.copy(view);
		Rule pastedInner = pasted.getSubRules().get(0);
		assertNotSame(inner, pastedInner);
		assertSame(pasted, pastedInner.getParentRule());
		assertSame(pastedInner, pastedInner.getSubRules().get(0).getParentRule());
		assertEquals(group, pasted);
	}

	@Test
	public void valuesAreCachedUntilTheRuleChanges() {
		SupportMeasure support = new SupportMeasure(db);
		Rule r = rule("", "a b");
		// An unset value reads as NaN when computing is not asked for; with true, the support of
		// {a b} comes out as 3, from transactions 0, 1 and 2.
		assertTrue(Double.isNaN((Double) r.getValue(support, false)));
		assertFalse(r.valueIsSet(support));
		assertEquals(3.0, (Double) r.getValue(support, true), 0);
		assertTrue(r.valueIsSet(support));
		// A fresh SupportMeasure on the same database finds the cached 3.0 without computing it.
		assertEquals(3.0, (Double) r.getValue(new SupportMeasure(db), false), 0);
		// Changing the right side clears the cache; {a b c} is only in transaction 0, so support
		// falls to 1.
		r.getRHS().addItem(item("c").createBasketItem());
		assertFalse(r.valueIsSet(support));
		assertEquals(1.0, (Double) r.getValue(support, true), 0);
	}

	@Test
	public void clusterRuleJoinsItsSubRulesIntoATile() {
		ClusterRule tile = new ClusterRule(view);
		tile.addSubRule(rule("", "a b"));
		tile.addSubRule(rule("c", "d"));
		// Joins the sub-rules into one tile of items a b c d; {a b} covers transactions 0 to 2 and
		// {c d} covers 0, 1 and 3, so the tile spans all 4.
		tile.updateRule();
		assertEquals("a b c d", tile.toString());
		assertEquals(4, tile.getTidList().size());
		// 3 + 3 + 2 + 2 cells of a, b, c, d over 4 transactions of 4 items
		assertEquals(10.0 / 16, tile.getDistance(), 1e-9);
	}

	@Test
	public void itemsSortByIdThenCodeAndEdgesCompareByCodes() {
		BasketItem a1 = item("a").createBasketItem(), a2 = item("a").createBasketItem();
		GhostBasketItem ghost = new GhostBasketItem();
		List<Item> items = new ArrayList<Item>(Arrays.asList(item("b").createBasketItem(), a2, a1, ghost));
		Collections.sort(items, new ItemComparator());
		// The ghost item sorts first; a1 and a2 share item a, so the tie goes by their codes and
		// a1 comes before a2.
		assertEquals(Arrays.<Item> asList(ghost, a1, a2), items.subList(0, 3));
		BasketItem a1copy = new BasketItem(a1);
		// Edges compare by the codes of their ends, so a copy of a1 gives an equal edge, while
		// swapping the ends does not.
		assertEquals(new Edge(a1, a2), new Edge(a1copy, a2));
		assertNotEquals(new Edge(a1, a2), new Edge(a2, a1));
	}

	@Test
	public void episodeCopyKeepsEdgesBetweenItsOwnItems() throws Exception {
		load("/commands/episodes.txt", true);
		QApplication.processEvents();
		Rule e = rule("", "a b");
		EpisodeBasket rhs = (EpisodeBasket) e.getRHS();
		// An edge from the first to the second item of the right side is accepted.
		assertTrue(rhs.mightAddEdge(new Edge((BasketItem) rhs.getItems().get(0), (BasketItem) rhs.getItems().get(1)), true));
		Rule copy = new Rule(e);
		assertEquals(e, copy);
		Edge edge = ((EpisodeBasket) copy.getRHS()).getEdges().values().iterator().next().get(0);
		// Both ends of the copied edge belong to the copy's basket, not to the original.
		assertSame(copy.getRHS(), edge.getStartItem().getBasket());
		assertSame(copy.getRHS(), edge.getEndItem().getBasket());
		// Since edges compare by codes, removing the copy's edge from the original basket takes
		// out the original's matching edge, so the two rules then differ.
		rhs.removeEdge(edge);
		assertNotEquals(e, copy);
	}

	@Test
	public void basketItemsetsJoinBothSides() {
		Rules rules = new Rules(view);
		rules.add(rule("a", "b"));
		// The left side a and the right side b join into one itemset {a b}, held by 3
		// transactions.
		ArrayList<ItemSet> sets = Basket.itemsets(rules);
		assertEquals(1, sets.size());
		assertEquals(3, sets.get(0).getTransactionIds().size());
	}
}
