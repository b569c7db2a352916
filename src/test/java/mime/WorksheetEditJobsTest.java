/*
 * Tests editing the worksheet as a user does it: drops with drag mime data, presses on basket
 * items and baskets, toolbar and Tools › Delete actions, and Worksheet › Undo and Redo after each
 * change. Several tests reuse the worksheet helpers of WorksheetToolsJobsTest to build rules and
 * read the selection. The results are checked through the rule strings, the selected basket, the
 * episode edges and the status text.
 */
package mime;

import static com.trolltech.qt.core.Qt.MouseButton.LeftButton;
import static com.trolltech.qt.core.Qt.MouseButton.RightButton;
import static mime.WorksheetToolsJobsTest.menu;
import static mime.WorksheetToolsJobsTest.select;
import static mime.WorksheetToolsJobsTest.selected;
import static mime.WorksheetToolsJobsTest.sheetOf;
import static mime.WorksheetToolsJobsTest.statusText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import mime.gui.Basket;
import mime.gui.Edge;
import mime.gui.EpisodeBasket;
import mime.gui.WorkDock;
import mime.gui.items.BasketItem;
import mime.gui.items.GhostBasketItem;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QMenu;

/**
 * G1 (drag and drop, baskets, episode edits) and G2 (selection, Tools › Delete) as the user does
 * them: drops with the drag's mime data, mouse presses on the scene items, toolbar buttons, and
 * Worksheet › Undo / Redo.
 */
public class WorksheetEditJobsTest extends JobTestBase {
	/**
	 * BOTTOM lies far below any rule and TOP at the top of the sheet, so drops there add a rule
	 * last or first. IN is an offset inside a basket.
	 */
	static final QPointF BOTTOM = new QPointF(300, 1e5), TOP = new QPointF(300, 0), IN = new QPointF(30, 10);

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	static QPointF center(QGraphicsItem item) {
		QRectF r = item.sceneBoundingRect();
		return new QPointF(r.x() + r.width() / 2, r.y() + r.height() / 2);
	}

	/** A click on the graphic of a basket item. */
	static void clickItem(Basket basket, int n, com.trolltech.qt.core.Qt.MouseButton button) {
		BasketItem item = (BasketItem) basket.getItems().get(n);
		// The press lands halfway across the item and 5 units down, on its graphic.
		press(item, button, new QPointF(item.boundingRect().width() / 2, 5), false);
	}

	/** Drops items from the source view; for several, the "Rule creation" dialog gets the choice. */
	static void dropItems(QGraphicsItem target, QPointF pos, boolean itemset, String... names) {
		// The queued answer decides the "Itemset" choice: true makes one rule of all the items,
		// and false makes one rule per item.
		answerGenericDialog("Itemset", itemset);
		// A null target means the worksheet's dock itself.
		drop(target == null ? (QGraphicsItem) field(sheet(), "workDock") : target, itemDrag(names), pos);
		// Clears any answer left over, so that a drop that opens no dialog cannot pass it on to a
		// later one.
		ModalAnswers.clear();
	}

	@Test
	public void dropItemsOnTheWorksheet() throws Exception {
		loadTransactions("jobs/transactions.txt");
		dropOnSheet(itemDrag("a"), BOTTOM);
		dropOnSheet(itemDrag("c"), center(rule(0).getLHS()));
		// The first drop adds rule "a", and dropping c on that rule's LHS makes "c => a".
		assertRules("c => a");
		dropItems(null, BOTTOM, true, "a", "b");
		dropItems(null, TOP, false, "c", "d");
		// c and d dropped at TOP come first as two rules, and a b dropped at BOTTOM comes last as
		// one itemset.
		assertRules("c", "d", "c => a", "a b");
		undoByMenu();
		undoByMenu();
		// The two undos take back the two multi-item drops, one step each, and the redo brings
		// back "a b".
		assertRules("c => a");
		redoByMenu();
		assertRules("c => a", "a b");
		press(rule(0).getLHS(), LeftButton, new QPointF(5, 5), false);
		// The press on the LHS corner removes the LHS, which leaves "a".
		assertRules("a", "a b");
		undoByMenu();
		assertRules("c => a", "a b");
		ModalAnswers.queueDialog(d -> ((QAbstractButton) field(d, "cancelButton")).click());
		dropOnSheet(itemDrag("c", "d"), BOTTOM);
		// The Rule creation dialog is cancelled, so the drop adds nothing.
		assertRules("c => a", "a b");
	}

	@Test
	public void dropTheEmptyItem() throws Exception {
		loadTransactions("jobs/transactions.txt");
		dropOnSheet(mimeData("action", "insert", "data", "emptyitem"), BOTTOM);
		// The empty item alone still adds one rule.
		assertEquals(1, sheet().getRulesOnScreen().size());
		dropOnSheet(itemDrag("b"), center(rule(0).getRHS()));
		assertRules("b");
		dropOnSheet(mimeData("action", "insert", "data", "emptyitem"), center(rule(0).getRHS()));
		// The empty item dropped on the RHS of "b" gives "b => ".
		assertRules("b => ");
		undoByMenu();
		assertRules("b");
		redoByMenu();
		assertRules("b => ");
	}

	@Test
	public void dropIntoABasketAndDeleteFromIt() throws Exception {
		loadTransactions("jobs/transactions.txt");
		dropOnSheet(itemDrag("a"), BOTTOM);
		drop(rule(0).getRHS(), itemDrag("b"), IN);
		dropItems(rule(0).getRHS(), IN, true, "c", "d");
		assertRules("a b c d");
		clickItem(rule(0).getRHS(), 2, RightButton);
		// A right click on item 2, which is c, deletes it from the basket.
		assertRules("a b d");
		undoByMenu();
		assertRules("a b c d");
		redoByMenu();
		assertRules("a b d");
		drop(rule(0).getRHS(), itemDrag("a"), IN);
		dropItems(rule(0).getRHS(), IN, false, "a", "c");
		// Dropping a, which the basket already holds, and then a with c gives "a b c d"; the undo
		// below takes both back to "a b d".
		assertRules("a b c d");
		undoByMenu();
		dropOnSheet(itemDrag("c"), BOTTOM);
		dropItems(rule(1).getRHS(), IN, false, "a", "b");
		assertRules("a b d", "a c", "b c");
		undoByMenu();
		// The drop of a and b onto rule "c" gave two rules, and one undo removes both.
		assertRules("a b d", "c");
	}

	@Test
	public void moveDeleteAndSelectBaskets() throws Exception {
		loadTransactions("jobs/transactions.txt");
		for (String name : new String[] { "a", "b", "c" })
			dropOnSheet(itemDrag(name), BOTTOM);
		// The basket is named in the mime data by its id as text.
		String c = String.valueOf(rule(2).getRHS().getId());
		dropOnSheet(mimeData("data", "basket", "id", c), TOP);
		assertRules("c", "a", "b");
		drop(rule(2).getRHS(), mimeData("data", "basket", "id", c), new QPointF(30, 5));
		// Dropping c's basket at TOP moves rule c first. Dropping it onto b's basket at (30,5)
		// then puts it between a and b.
		assertRules("a", "c", "b");
		press(rule(1).getRHS(), LeftButton, new QPointF(30, 20), true);
		assertSame(rule(1).getRHS(), sheet().getSelectedBasket());
		press(rule(1).getRHS(), LeftButton, new QPointF(30, 20), true);
		// A second selecting press on the same basket clears the selection.
		assertNull(sheet().getSelectedBasket());
		press(rule(2).getRHS(), LeftButton, new QPointF(5, 5), false);
		// A press at (5,5) on rule b's basket removes the rule.
		assertRules("a", "c");
		undoByMenu();
		assertRules("a", "c", "b");
		undoByMenu();
		undoByMenu();
		// Three undos revert the removal and both moves, which gives the original order; three
		// redos repeat them.
		assertRules("a", "b", "c");
		redoByMenu();
		redoByMenu();
		redoByMenu();
		assertRules("a", "c");
	}

	@Test
	public void episodeEdgesGhostAndSymmetricRule() throws Exception {
		loadDataset(resource("jobs/g_episodes.txt"), 2, null);
		dropOnSheet(itemDrag("a"), BOTTOM);
		EpisodeBasket rhs = (EpisodeBasket) rule(0).getRHS();
		drop(rhs, itemDrag("b"), IN);
		assertRules("a b");
		clickItem(rhs, 0, LeftButton);
		clickItem(rhs, 1, LeftButton);
		long a = ((BasketItem) rhs.getItems().get(0)).getCode();
		// Clicking a and then b adds one edge from a, and the edges are keyed by the item code.
		assertEquals(1, rhs.getEdges().get(a).size());
		undoByMenu();
		assertTrue(rhs.getEdges().get(a).isEmpty());
		redoByMenu();
		assertEquals(1, rhs.getEdges().get(a).size());
		// a -> b -> c, then b -> c undone: c is a root again, beside a
		drop(rhs, itemDrag("c"), IN);
		clickItem(rhs, 1, LeftButton);
		clickItem(rhs, 2, LeftButton);
		// With c added and b linked to c, the hierarchy holds three entries.
		assertEquals(3, rhs.getEventHierarchy().size());
		undoByMenu();
		assertEquals("[a c, b]", rhs.getEventHierarchy().toString());
		undoByMenu();
		assertRules("a b");
		// The selection is an undo step too, which is why one undo clears it.
		press(rhs, LeftButton, new QPointF(30, 20), true);
		assertSame(rhs, sheet().getSelectedBasket());
		undoByMenu();
		assertNull(sheet().getSelectedBasket());
		// no user path makes a ghost: it is put in as an episode rule's RHS holds one
		GhostBasketItem ghost = new GhostBasketItem();
		ghost.setBasket(rhs);
		rhs.addGhostItem(ghost, new ArrayList<Edge>());
		// The rules are positioned again so that the new ghost item has a place in the scene
		// before anything is dropped on it.
		sheet().positionRules();
		drop(ghost, itemDrag("c"), new QPointF(5, 5));
		assertRules("a b c");
		undoByMenu();
		assertSame(ghost, rhs.getGhostItem());
		drop(ghost, itemDrag("c", "d"), new QPointF(5, 5));
		// Two items dropped on the ghost give one rule per item, and one undo brings back the
		// ghost rule "ghost a b".
		assertRules("a b c", "a b d");
		undoByMenu();
		assertRules("ghost a b");
		drop(ghost, itemDrag("c"), new QPointF(5, 5));
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMouseDoubleClick);
		e.setButton(LeftButton);
		e.setPos(center(rhs));
		((WorkDock) field(sheet(), "workDock")).mouseDoubleClickEvent(e);
		pump();
		// A double click over the RHS in the dock makes the symmetric rule, whose LHS copies the
		// RHS.
		assertRules("a b c => a b c");
		// an RHS edge removed is removed from the LHS copy's own items too
		rhs.removeEdge(rhs.getEdges().get(a).get(0));
		assertTrue(((EpisodeBasket) rule(0).getLHS()).getItems().getItem(a).getChildren().isEmpty());
		undoByMenu();
		dropOnSheet(itemDrag("d"), TOP);
		drop(rule(0).getRHS(), mimeData("data", "basket", "id", String.valueOf(rhs.getId())), IN);
		assertRules("a b c", "d");
	}

	@Test
	public void selectAllAndInvert() throws Exception {
		sheetOf("a", "b", "a b");
		QAbstractButton all = (QAbstractButton) field(menu(), "selectAllCheckBox");
		all.click();
		// selected() shows one mark per rule: x for selected and - for not.
		assertEquals("xxx", selected());
		all.click();
		assertEquals("---", selected());
		undoByMenu();
		// Each click of Select all is an undo step of its own.
		assertEquals("xxx", selected());
		undoByMenu();
		assertEquals("---", selected());
		select(0);
		((QAbstractButton) field(menu(), "invertSelectionButton")).click();
		// Inverting a selection of only the first rule gives "-xx".
		assertEquals("-xx", selected());
		undoByMenu();
		assertEquals("x--", selected());
		redoByMenu();
		assertEquals("-xx", selected());
	}

	/** Tools › Delete › (action) with "a b" selected leaves these rules; undo gives all back. */
	static void delete(String action, String... left) throws Exception {
		// The five rules are built fresh on each call, and rule 2 ("a b") is selected.
		sheetOf("a", "b", "a b", "b c", "a b c");
		select(2);
		trigger((QMenu) field(menu(), "deleteButtonMenu"), action);
		assertRules(left);
		// The status bar's itemset count must match the rules that are left.
		assertTrue(statusText(), statusText().contains("<b>Itemsets:</b> <i>" + left.length + "<"));
		undoByMenu();
		assertRules("a", "b", "a b", "b c", "a b c");
		assertTrue(statusText().contains("<b>Itemsets:</b> <i>5<"));
		redoByMenu();
		assertRules(left);
	}

	@Test
	public void deleteSelectedSubsetsSupersets() throws Exception {
		delete("Delete selected", "a", "b", "b c", "a b c");
		// Traced with "a b" selected: subsets removes a and b, non-subsets removes b c and a b c,
		// supersets removes only a b c, and non-supersets removes a, b and b c.
		delete("Delete subsets", "a b", "b c", "a b c");
		delete("Delete non-subsets", "a", "b", "a b");
		delete("Delete supersets", "a", "b", "a b", "b c");
		delete("Delete non-supersets", "a b", "a b c");
	}

	@Test
	public void deleteDuplicates() throws Exception {
		sheetOf("a b", "c", "a b", "c", "b");
		trigger((QMenu) field(menu(), "deleteButtonMenu"), "Delete duplicates");
		// Only later copies are removed, so the first "a b" and the first "c" keep their places.
		assertRules("a b", "c", "b");
		undoByMenu();
		assertRules("a b", "c", "a b", "c", "b");
		select(4);
		trigger((QMenu) field(menu(), "deleteButtonMenu"), "Delete subsets");
		// Nothing on the sheet is a proper subset of "b", so Delete subsets leaves all five rules.
		assertRules("a b", "c", "a b", "c", "b");
	}
}
