/*
 * Checks grouping, expanding and collapsing rules and the generating tools, all reached through
 * the worksheet's Tools menus, mouse presses and the dialogs these tools open. Sheets are built by
 * dropping itemsets from the source view, rules are selected by pressing them, and results are
 * read from the rule list, a selection string and the output pane. Tools that run on a thread of
 * their own go through tool, which keeps the output length and the undo index from before the
 * trigger and pumps until a report appears and, when the report shows a change, until an undo step
 * is pushed. Dialog answers are queued with ModalAnswers before the trigger that opens the dialog,
 * and leftovers are cleared afterwards.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import mime.gui.Rule;
import mime.gui.StatusBar;
import mime.gui.WorkWidgetMenu;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMenu;

/**
 * G3 (groups, expanding and collapsing) and G4 (the generating tools) through the worksheet's
 * Tools menu, the mouse, the dialogs these tools open, the output pane and Worksheet › Undo / Redo.
 */
public class WorksheetToolsJobsTest extends JobTestBase {
	@BeforeClass
	public static void setUp() throws Exception {
		// One application for the whole class; the tests share its main window.
		start();
	}

	/** A worksheet with these itemsets, each dropped from the source view. */
	static void sheetOf(String... sets) throws Exception {
		sheetIn("jobs/transactions.txt", sets);
	}

	static void sheetIn(String file, String... sets) throws Exception {
		loadTransactions(file);
		// Each itemset is split into items on spaces and dropped at the bottom, so rules appear in
		// the order given.
		for (String set : sets)
			WorksheetEditJobsTest.dropItems(null, WorksheetEditJobsTest.BOTTOM, true, set.split(" "));
	}

	static WorkWidgetMenu menu() {
		return workWidget().getWorkWidgetMenu();
	}

	static void select(int... rows) {
		// Rows are pressed one after another with the left button at (5, 5).
		for (int row : rows)
			press(rule(row), Qt.MouseButton.LeftButton, new QPointF(5, 5), false);
	}

	static String selected() {
		String s = "";
		for (Rule r : sheet().getRulesOnScreen())
			s += r.isSelectedForGrouping() ? "x" : "-";
		return s;
	}

	static String statusText() {
		return ((QLabel) field(StatusBar.getInstance(), "measuresLabel")).text();
	}

	static QMenu tools(String... sub) {
		// No argument gives the Tools menu; otherwise the argument names a submenu field such as
		// "rulesButtonMenu".
		return (QMenu) field(menu(), sub.length == 0 ? "toolsButtonMenu" : sub[0]);
	}

	static String out() {
		return sheet().getOutputWidget().toPlainText();
	}

	/**
	 * Set by the dialog callback and polled by pumpUntil; volatile so the write is seen by the
	 * polling thread.
	 */
	static volatile boolean cancelled;

	/** Cancels the dialog the tool opens, once the tool has shown it. */
	static void cancelDialog(QMenu menu, String action) throws Exception {
		// Reset first, so a true left from an earlier call cannot end the wait before this dialog
		// is cancelled.
		cancelled = false;
		ModalAnswers.queueDialog(d -> {
			((QAbstractButton) field(d, "cancelButton")).click();
			cancelled = true;
		});
		trigger(menu, action);
		pumpUntil(() -> cancelled);
	}

	/**
	 * Triggers a tool that works on a thread of its own, waits for its report in the output pane
	 * and, when it changed the worksheet, for its undo step; returns the new output.
	 */
	static String tool(QMenu menu, String action) throws Exception {
		// Taken before the trigger, so only output and undo steps produced by this tool are
		// examined.
		int length = out().length(), index = sheet().getUndoStack().index();
		trigger(menu, action);
		// A report line starts with "->", while a refusal such as "No basket selected!" contains
		// "No ".
		pumpUntil(() -> out().substring(length).contains("->") || out().substring(length).contains("No "));
		String text = out().substring(length);
		// The && binds first: "-> No subsets have been generated." contains "been generated." but
		// also "No ", so nothing is awaited, while any "best extension" report waits for its undo
		// step.
		if (text.contains("been generated.") && !text.contains("No ") || text.contains("best extension"))
			pumpUntil(() -> sheet().getUndoStack().index() > index);
		// Drops answers the tool never used, so they cannot answer a dialog in a later step.
		ModalAnswers.clear();
		return text;
	}

	@Test
	public void groupExpandAndCollapse() throws Exception {
		sheetOf("a", "b", "a b", "c");
		select(0, 1);
		// a and b are folded into one group headed "a", leaving three rules on screen.
		trigger(tools(), "Group selected");
		assertRules("a", "a b", "c");
		assertTrue(rule(0).hasSubRules());
		((QAbstractButton) field(menu(), "invertSelectionButton")).click();
		assertEquals("-xx", selected());
		trigger(tools(), "Expand all");
		assertRules("a", "a", "b", "a b", "c");
		trigger(tools(), "Collapse all");
		assertRules("a", "a b", "c");
		// The first undo reverses Collapse all; the next three lead back to the ungrouped sheet.
		undoByMenu();
		assertRules("a", "a", "b", "a b", "c");
		undoByMenu();
		undoByMenu();
		undoByMenu();
		assertRules("a", "b", "a b", "c");
		assertFalse(rule(0).hasSubRules());
		redoByMenu();
		assertRules("a", "a b", "c");
	}

	@Test
	public void expandSelectedAndDoubleClickAGroup() throws Exception {
		sheetOf("a", "b", "c");
		select(0, 1);
		trigger(tools(), "Group selected");
		// The new group is the only rule and stays selected, which Expand selected needs.
		assertEquals("x-", selected());
		trigger(tools(), "Expand selected");
		assertRules("a", "a", "b", "c");
		trigger(tools(), "Collapse selected");
		assertRules("a", "c");
		undoByMenu();
		assertRules("a", "a", "b", "c");
		// The group is selected first; the double-click then collapses the expanded group again.
		press(rule(0), Qt.MouseButton.LeftButton, new QPointF(5, 5), false);
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMouseDoubleClick);
		e.setButton(Qt.MouseButton.LeftButton);
		rule(0).mouseDoubleClickEvent(e);
		pump();
		assertRules("a", "c");
		undoByMenu();
		assertRules("a", "a", "b", "c");
	}

	@Test
	public void bestExtensionOfBasket() throws Exception {
		sheetOf("a", "c");
		// With no basket selected the tool only reports and changes nothing.
		assertTrue(tool(tools(), "Best extension of basket").contains("No basket selected!"));
		press(rule(0).getRHS(), Qt.MouseButton.LeftButton, new QPointF(30, 20), true);
		// The first dialog is cancelled, then a threshold of 2 is queued for the next run.
		cancelDialog(tools(), "Best extension of basket");
		answerGenericDialog("MinimumThreshold", 2);
		String text = tool(tools(), "Best extension of basket");
		assertTrue(text, text.contains("-> 1 item is added as best extension of the set."));
		assertRules("a b", "c");
		undoByMenu();
		assertRules("a", "c");
		redoByMenu();
		assertRules("a b", "c");
		// A lower threshold lets the still-selected basket "a b" grow by two items to "a b c d".
		answerGenericDialog("MinimumThreshold", 0);
		assertTrue(tool(tools(), "Best extension of basket").contains("-> 2 items are added"));
		assertRules("a b c d", "c");
		// a measure below zero: the leverage of c with d is -0.04, the best; with b or a next,
		// below -0.1
		MeasureJobsTest.activate("Leverage Itemsets");
		// The finally restores Support, so later tests do not run with Leverage active.
		try {
			press(rule(1).getRHS(), Qt.MouseButton.LeftButton, new QPointF(30, 20), true);
			answerGenericDialog("MinimumThreshold", -0.1);
			text = tool(tools(), "Best extension of basket");
			assertTrue(text, text.contains("-> 1 item is added"));
			assertRules("a b c d", "c d");
		} finally {
			MeasureJobsTest.activate("Support");
		}
	}

	@Test
	public void generateClosedItemsets() throws Exception {
		// Nothing is selected at first, so the tool only reports.
		sheetIn("jobs/g_closed.txt", "b", "c d", "a b c");
		assertTrue(tool(tools(), "Generate closed itemsets").contains("No itemsets are selected."));
		select(0, 1, 2);
		assertTrue(tool(tools(), "Generate closed itemsets").contains("-> 2 closed sets have been generated."));
		// "b" became "a b" and "a b c" became "a b c d", while "c d" stayed as it was.
		assertRules("a b", "c d", "a b c d");
		undoByMenu();
		assertRules("b", "c d", "a b c");
	}

	/** Subset or Rules › (action) on the selected itemset "a b c" gives this many rules. */
	static String generate(String menu, String action, int n, int generated) throws Exception {
		sheetOf("a b c", "d");
		select(0);
		// Only the number-of-items variants ask for a count, so only they get a queued answer.
		if (action.endsWith("(number of items)"))
			answerGenericDialog("NumberOfItems", n);
		String text = tool(tools(menu), action);
		String kind = menu.startsWith("subset") ? "subsets" : "rules";
		// For example 0 expects "-> No rules have been generated.", 1 "-> 1 set has" and 6 "-> 6
		// sets have".
		String report = generated == 0 ? "-> No " + kind + " have been generated.\n"
				: "-> " + generated + (generated == 1 ? " set has" : " sets have");
		// The first line of the report names the kind of sets made.
		assertTrue(text, text.trim().split("\n")[0].contains(kind) && text.contains(report));
		// The two starting rules plus every generated one: six subsets give 8 rules.
		assertEquals(text, 2 + generated, rules().size());
		String result = String.join(", ", rules());
		// An undo step is only pushed when something was generated, so only then is one undone.
		if (generated > 0)
			undoByMenu();
		assertRules("a b c", "d");
		return result;
	}

	@Test
	public void generateSubsets() throws Exception {
		// subsets of equal size keep the order they are made in, as for rules
		assertEquals("a b c, b c, a c, a b, c, b, a, d",
				generate("subsetButtonMenu", "Generate subsets", 0, 6));
		assertEquals("a b c, b c, d", generate("subsetButtonMenu", "Generate subsets (equal value)", 0, 1));
		generate("subsetButtonMenu", "Generate subsets (higher or equal value)", 0, 6);
		generate("subsetButtonMenu", "Generate subsets (lower value)", 0, 0);
		// A count of 1 keeps only the three single-item subsets.
		assertEquals("a b c, c, b, a, d",
				generate("subsetButtonMenu", "Generate subsets (number of items)", 1, 3));
	}

	@Test
	public void generateRules() throws Exception {
		// Each split of "a b c": three rules with two items on the left, then three with one.
		assertEquals("a b c, b c => a, a c => b, a b => c, c => a b, b => a c, a => b c, d",
				generate("rulesButtonMenu", "Generate rules", 0, 6));
		generate("rulesButtonMenu", "Generate rules (equal value)", 0, 6);
		generate("rulesButtonMenu", "Generate rules (higher or equal value)", 0, 6);
		generate("rulesButtonMenu", "Generate rules (lower value)", 0, 0);
		assertEquals("a b c, b c => a, a c => b, a b => c, d",
				generate("rulesButtonMenu", "Generate rules (number of items)", 2, 3));
		sheetOf("a b c");
		select(0);
		// Cancelling the count dialog generates nothing and leaves the sheet unchanged.
		cancelDialog(tools("rulesButtonMenu"), "Generate rules (number of items)");
		assertRules("a b c");
	}
}
