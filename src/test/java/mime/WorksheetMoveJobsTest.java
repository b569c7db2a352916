/*
 * Drives the running application through its menus, toolbar buttons and synthetic mouse and key
 * events to check copying and moving rules between worksheets, pasting a copied rule, the query
 * line, compact graphics, saving to png, which rules a scrolled sheet shows, Alt+Space and undo
 * kept per worksheet. Most tests start from newSheet, which adds a tab, loads a dataset and copies
 * every item down as one rule each, so the sheet begins with ITEMS. Results are read back either
 * from the current sheet through rules() or from a given sheet through rulesOf. The application is
 * started once for the class, so tabs made by earlier tests stay open and later tests see them.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidget;
import mime.mining.ItemSet;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QShortcut;

/** G5-G8: copy and move rules between worksheets, paste, query, compact, png, Alt+Space, undo. */
public class WorksheetMoveJobsTest extends JobTestBase {
	/**
	 * The rule texts newSheet gives for transactions.txt, one per item and in this order.
	 */
	private static final List<String> ITEMS = Arrays.asList("a", "b", "c", "d");

	@BeforeClass
	public static void setUp() throws Exception {
		// One application for the whole class; each test adds its own worksheets to the same main
		// window.
		start();
	}

	/** A new worksheet over transactions.txt holding one rule per item (Limiter › Copy all). */
	private static WorkWidget newSheet(String data) throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadDataset(data, 0, null);
		((QAbstractButton) field(field(main, "limiter"), "copyAllDownButton")).click();
		// Lets the copy triggered by the click finish before the rules are counted.
		pump();
		// Guards that each item of the loaded database became one rule, so later assertions
		// against ITEMS start from a known sheet.
		assertEquals(sheet().getDb().getItems().size(), rules().size());
		return workWidget();
	}

	private static void tools(String menu, String text) {
		// Always acts on the menu of the current worksheet, so callers must switch tabs first to
		// act on another one.
		trigger((QMenu) field(workWidget().getWorkWidgetMenu(), menu), text);
	}

	private static void toolbar(String button) {
		((QAbstractButton) field(workWidget().getWorkWidgetMenu(), button)).click();
		pump();
	}

	/**
	 * The same press event is sent again as the release, so the item sees a whole click at (30,
	 * 30) in its own coordinates.
	 */
	private static void click(QGraphicsItem item, Qt.MouseButton button) {
		QGraphicsSceneMouseEvent press = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMousePress);
		press.setButton(button);
		press.setPos(new QPointF(30, 30));
		item.mousePressEvent(press);
		item.mouseReleaseEvent(press);
		pump();
	}

	private static void altSpace() {
		// Sent straight to the sheet's event handler, so keyboard focus does not matter.
		sheet().event(new QKeyEvent(QEvent.Type.KeyPress, Qt.Key.Key_Space.value(),
				new Qt.KeyboardModifiers(Qt.KeyboardModifier.AltModifier)));
		pump();
	}

	private static List<String> rulesOf(WorkWidget sheet) {
		// Reads a given sheet rather than the current one, so a sheet hidden behind another tab
		// can still be checked.
		return Arrays.asList(sheet.getWorkWidgetView().getRulesOnScreen().stream().map(Rule::toString).toArray(String[]::new));
	}

	@Test
	public void copyAndMoveToAnotherOrNewWorksheet() throws Exception {
		WorkWidget source = newSheet(resource("jobs/transactions.txt"));
		String sourceName = tabs().tabText(tabs().currentIndex());
		int tabCount = tabs().count();
		tools("copyButtonMenu", "New worksheet"); // nothing selected: no sheet is made
		assertEquals(tabCount, tabs().count());
		toolbar("selectAllCheckBox");
		// With all rules selected, the copy makes a new tab, which becomes current; both sheets
		// then hold ITEMS.
		tools("copyButtonMenu", "New worksheet");
		assertEquals(tabCount + 1, tabs().count());
		WorkWidget copy = workWidget();
		assertNotSame(source, copy);
		assertEquals(ITEMS, rules());
		assertEquals(ITEMS, rulesOf(source));
		// Selects all rules of the copy, which is now the current sheet.
		toolbar("selectAllCheckBox");
		tools("moveButtonMenu", sourceName);
		assertTrue(rules().isEmpty());
		// Eight rules: the source's own four plus the four moved in, while the copy is left empty.
		assertEquals(8, rulesOf(source).size());
		trigger("Worksheet", "Undo");
		trigger("Worksheet", "Undo");
		assertEquals(ITEMS, rules());
		assertEquals(ITEMS, rulesOf(source));
		toolbar("selectAllCheckBox");
		// Moving into a new worksheet makes yet another tab, which becomes current; the copy is
		// emptied.
		tools("moveButtonMenu", "New worksheet");
		assertNotSame(copy, workWidget());
		assertEquals(ITEMS, rules());
		assertTrue(rulesOf(copy).isEmpty());
		String moved = tabs().tabText(tabs().currentIndex());
		trigger("Worksheet", "Close worksheet"); // the closed sheet is no longer offered
		tabs().setCurrentWidget(copy);
		// The move menu lists the other tabs by name, so the closed tab must be gone and the
		// source still offered.
		QMenu move = (QMenu) field(copy.getWorkWidgetMenu(), "moveButtonMenu");
		assertTrue(move.actions().stream().noneMatch(a -> a.text().equals(moved)));
		assertTrue(move.actions().stream().anyMatch(a -> a.text().equals(sourceName)));
	}

	@Test
	public void pasteACopiedRuleOnAnotherWorksheet() throws Exception {
		WorkWidget first = newSheet(resource("jobs/transactions.txt"));
		// The third rule, "c".
		Rule rule = first.getWorkWidgetView().getRulesOnScreen().get(2);
		click(rule, Qt.MouseButton.RightButton);
		trigger(QMenu.lastPopup, "Copy");
		newSheet(resource("jobs/transactions.txt"));
		// Cleared so that any popup seen afterwards comes from the click below.
		QMenu.lastPopup = null;
		click((QGraphicsItem) field(sheet(), "workDock"), Qt.MouseButton.RightButton);
		trigger(QMenu.lastPopup, "Paste");
		// The pasted "c" is appended after the four rules the new sheet already held.
		assertEquals(Arrays.asList("a", "b", "c", "d", "c"), rules());
		QMenu.lastPopup = null; // the clipboard is empty again: no Paste offered
		click((QGraphicsItem) field(sheet(), "workDock"), Qt.MouseButton.RightButton);
		assertEquals(null, QMenu.lastPopup);
	}

	@Test
	public void queryLineCompactGraphicsAndSaveToPng() throws Exception {
		File data = new File(dir, "g_png.txt");
		// Item counts over the six transactions: a 5, b 3, c 3, d 2, e 1, f 1.
		Files.write(data.toPath(), "a b c\na b d\na b\nc d\na c\na e f\n".getBytes());
		newSheet(data.getPath());
		QLineEdit query = (QLineEdit) field(workWidget().getWorkWidgetMenu(), "queryLineEdit");
		// Only a, b and c reach a count of three, as the next assertion expects.
		query.setText("MS(3)");
		pump();
		assertEquals(Arrays.asList("a", "b", "c"), shown());
		query.setText("H(b)&&MS(1)");
		assertEquals(Arrays.asList("b"), shown());
		query.setText("");
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), shown());

		// A rule with an empty left side and every item on the right, so its basket is the widest
		// one on the sheet.
		ItemSet all = new ItemSet(sheet().getDb().getItems().toArray(new mime.gui.items.Item[0]));
		sheet().addRule(new Rule(sheet(), new ItemSet(), all));
		// Index 6 is the rule just added, after the six rules for a to f.
		Basket big = sheet().getRulesOnScreen().get(6).getRHS();
		double wide = big.boundingRect().width();
		// Switching compact graphics on narrows the basket; switching it off again restores the
		// width to within 0.01.
		toolbar("compactGraphicsCheckBox");
		assertTrue(big.boundingRect().width() < wide);
		toolbar("compactGraphicsCheckBox");
		assertEquals(wide, big.boundingRect().width(), 0.01);

		tools("toolsButtonMenu", "Save to png");
		// The image is written next to the dataset, under its path with ".png" appended.
		File png = new File(data.getPath() + ".png");
		assertTrue(png.exists());
		assertTrue(ImageIO.read(png).getWidth() > 0);
	}

	/** The rules laid out on the worksheet. */
	@SuppressWarnings("unchecked")
	private static List<String> shown() {
		// Lets a query change be applied before the private workRules list is read through
		// reflection.
		pump();
		return Arrays.asList(((List<Rule>) field(sheet(), "workRules")).stream().map(Rule::toString).toArray(String[]::new));
	}

	@Test
	public void aScrolledWorksheetShowsTheRulesOfItsVisibleArea() throws Exception {
		newSheet(resource("jobs/transactions.txt")); // rules a, b, c, d at y 30, 127, 224, 321, each 77 high
		sheet().resize(800, 150);
		sheet().centerOn(0, 250); // y 175 to 324 shown
		pump();
		// Rule c spans y 224 to 301, which lies wholly inside 175 to 324.
		assertTrue(sheet().isVisible(rule(2).getRHS()));
		assertFalse(sheet().isVisible(rule(3).getRHS()));
		// Rule a ends at 107 and is left out; b overlaps the area from 175 to 204 and d from 321
		// to 324, so both are included.
		assertEquals(Arrays.asList("b", "c", "d"), sheet().getRulesWithinArea(new QRectF(0, 175, 400, 149)).stream()
				.map(Rule::toString).collect(Collectors.toList()));
	}

	@Test
	public void altSpaceAddsTopRankedItemAndUndoIsPerWorksheet() throws Exception {
		WorkWidget first = newSheet(resource("jobs/transactions.txt"));
		altSpace(); // no basket selected: nothing changes
		assertEquals(ITEMS, rules());
		// A left click selects the right-hand basket of the first rule, which Alt+Space needs.
		click(sheet().getRulesOnScreen().get(0).getRHS(), Qt.MouseButton.LeftButton);
		assertTrue(sheet().getRulesOnScreen().get(0).getRHS().getBasketSelected());
		altSpace();
		// The selected basket "a" has gained the item "b".
		assertEquals("a b", rules().get(0));

		// A second sheet whose delete gives it an undo step of its own.
		WorkWidget second = newSheet(resource("jobs/transactions.txt"));
		toolbar("selectAllCheckBox");
		tools("deleteButtonMenu", "Delete selected");
		assertTrue(rules().isEmpty());
		tabs().setCurrentWidget(first);
		pump();
		trigger("Worksheet", "Undo"); // undoes Alt+Space on the first sheet only
		assertEquals(ITEMS, rules());
		assertTrue(rulesOf(second).isEmpty());
		findAll(main, QShortcut.class).get(0).activated.emit(); // Ctrl+Y
		pump();
		// Ctrl+Y redoes the Alt+Space on the first sheet.
		assertEquals("a b", rules().get(0));
		tabs().setCurrentWidget(second);
		pump();
		trigger("Worksheet", "Undo");
		assertEquals(ITEMS, rules());
		trigger("Worksheet", "Redo");
		// Redo on the second sheet deletes its rules again, apart from the first sheet's steps.
		assertTrue(rules().isEmpty());
		// After several worksheets have been added the window still holds a single shortcut, which
		// is why get(0) reaches Ctrl+Y.
		assertEquals(1, findAll(main, QShortcut.class).size());
	}
}
