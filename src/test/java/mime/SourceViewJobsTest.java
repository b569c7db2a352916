/*
 * Tests the source view, which lays out the dataset's items left to right. Each test starts in a
 * new worksheet with c_items.txt loaded and with the limiter's filters cleared. The helpers drive
 * the view as a user would: mouse events on items, mouse and wheel events on the view, and the
 * view's popup menu. The tests then read back which items are shown, which are selected, and what
 * the worksheet's rules and undo stack hold.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import mime.gui.Limiter;
import mime.gui.SourceWidget;
import mime.gui.items.BlockItem;
import mime.gui.items.EmptyItem;
import mime.gui.items.GraphicItem;
import mime.gui.items.Item;
import mime.gui.items.SourceItem;
import mime.gui.renderer.ItemRenderProperties;
import mime.gui.renderer.ItemRenderPropertiesList;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QWheelEvent;

/** Jobs C1-C5: the source view of items, its limiter, its popup and the item context menu. */
public class SourceViewJobsTest extends JobTestBase {
	@BeforeClass
	public static void startProgram() throws Exception {
		// The program is started once, and its source view and limiter are reused by every test.
		start();
	}

	/** Each test starts from c_items.txt (supports a=4, b=3, c=2, d=1) in a new worksheet. */
	@Before
	public void load() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions("jobs/c_items.txt");
		// The limiter belongs to the main window, not to the worksheet, so settings left by an
		// earlier test would otherwise still filter the items.
		for (String name : new String[] { "minBox", "maxBox", "topBox" })
			box(name, false);
		((QLineEdit) field(limiter(), "searchBox")).setText("");
		// The popup test switches to Block Mode, so each test resets to normal mode.
		source().normalMode();
	}

	private static SourceWidget source() {
		return main.getSourceWidget();
	}

	private static Limiter limiter() {
		return find(main, Limiter.class);
	}

	/** The items shown in the source view, left to right. */
	private static List<Item> shown() {
		// The empty item is left out, so the names are only dataset items; x order matches the
		// order on screen.
		return source().scene().items().stream().filter(i -> i instanceof Item && !(i instanceof EmptyItem))
				.map(i -> (Item) i).sorted((x, y) -> Double.compare(x.x(), y.x())).collect(Collectors.toList());
	}

	private static String names() {
		// Concatenating the names gives strings such as "abcd" for comparison.
		return shown().stream().map(Item::getName).reduce("", String::concat);
	}

	private static Item shownItem(String name) {
		// get() throws when the item is filtered out or removed, which fails the test.
		return shown().stream().filter(i -> i.getName().equals(name)).findFirst().get();
	}

	/** A click on a shown item, with the button and modifiers given. */
	private static void press(Item item, Qt.MouseButton button, Qt.KeyboardModifier... modifiers) {
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMousePress);
		e.setButton(button);
		e.setModifiers(new Qt.KeyboardModifiers(modifiers));
		item.mousePressEvent(e);
		pump();
	}

	private static void ctrlClick(String... names) {
		for (String name : names)
			press(shownItem(name), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
	}

	private static void box(String name, boolean on) {
		((QCheckBox) field(limiter(), name)).setChecked(on);
		pump();
	}

	private static void mouse(QEvent.Type type, int x, int y) {
		// The position is in view coordinates, not scene coordinates; the view's event handles it
		// as a real mouse event would.
		source().event(new QMouseEvent(type, new QPoint(x, y), Qt.MouseButton.LeftButton,
				new Qt.MouseButtons(Qt.MouseButton.LeftButton), new Qt.KeyboardModifiers()));
		pump();
	}

	/** Ctrl + wheel (Alt on OS X) over the source view. */
	private static void wheel(int delta) {
		Qt.KeyboardModifier zoom = System.getProperty("os.name").contains("OS X") ? Qt.KeyboardModifier.AltModifier
				: Qt.KeyboardModifier.ControlModifier;
		// A delta of 120 is one wheel step in Qt.
		source().event(new QWheelEvent(new QPoint(10, 10), delta, new Qt.MouseButtons(), new Qt.KeyboardModifiers(zoom)));
		pump();
	}

	private static void popup(String action) {
		source().popupMenu(new QPoint(0, 0));
		// QMenu.lastPopup is the menu that popupMenu has just opened.
		trigger(QMenu.lastPopup, action);
	}

	/** What item a is painted with. */
	private static ItemRenderProperties props() {
		// Properties are looked up per shown item, so props() always reads a's current shape and
		// colours.
		return ItemRenderPropertiesList.getInstance().get(shownItem("a"));
	}

	private static long visible() {
		return sheet().getRulesOnScreen().stream().filter(r -> r.isRuleVisible()).count();
	}

	private static void undo() {
		mime.gui.MainWidget.getUndoGroupInstance().activeStack().undo();
		pump();
	}

	@Test
	public void itemsAreRankedWithTooltipsAndResizedByTheWheel() {
		assertEquals("abcd", names());
		// a's rank equals its support of 4.
		assertEquals(4, shownItem("a").getRank(), 1e-9);
		assertEquals("a", ((SourceItem) shownItem("a")).generateTooltip());
		int width = SourceItem.getWidth();
		double shape = shownItem("a").boundingRect().width();
		wheel(120);
		// One wheel step up widens the items by 5, and one step down returns them to the starting
		// width.
		assertEquals(width + 5, SourceItem.getWidth());
		assertEquals(shape + 5, shownItem("a").boundingRect().width(), 1e-9);
		wheel(-120);
		assertEquals(width, SourceItem.getWidth());
	}

	@Test
	public void limiterFiltersTheItems() {
		Limiter l = limiter();
		((QDoubleSpinBox) field(l, "minSpinner")).setValue(2);
		box("minBox", true);
		// Traced: minimum 2 keeps supports 4, 3 and 2 (a, b, c), and maximum 3 then drops a,
		// leaving b and c.
		assertEquals("abc", names());
		((QDoubleSpinBox) field(l, "maxSpinner")).setValue(3);
		box("maxBox", true);
		assertEquals("bc", names());
		box("minBox", false);
		box("maxBox", false);
		((QSpinBox) field(l, "topSpinner")).setValue(3); // the empty item counts
		box("topBox", true);
		// Top 3 counts the empty item as one of the three, so only a and b remain; top 0 shows
		// nothing.
		assertEquals("ab", names());
		((QSpinBox) field(l, "topSpinner")).setValue(0);
		assertEquals("", names());
		box("topBox", false);
		((QLineEdit) field(l, "searchBox")).setText("c");
		pump();
		// The search text "c" leaves only item c, and an empty search shows all four again.
		assertEquals("c", names());
		((QLineEdit) field(l, "searchBox")).setText("");
		pump();
		assertEquals("abcd", names());
	}

	@Test
	public void copyAllAndSelectedToTheWorksheetThenGroupAndUngroup() {
		Limiter l = limiter();
		((QAbstractButton) field(l, "copyAllDownButton")).click();
		pump();
		// Copy all adds one rule per item, and copying the two selected items adds two more, which
		// makes 6.
		assertEquals(4, rules().size());
		ctrlClick("c", "d");
		((QAbstractButton) field(l, "copySelectedDownButton")).click();
		pump();
		assertEquals(6, rules().size());
		// the copy ends the selection; select c and d again
		ctrlClick("c", "d");
		((QAbstractButton) field(l, "groupButton")).click(); // name dialog cancelled: no group
		// The name dialog gets no answer, so the four items stay ungrouped.
		assertEquals(4, shown().size());
		ModalAnswers.queueDialog(d -> {
			((QLineEdit) findAll(d, QLineEdit.class).get(0)).setText("cd");
			((QAbstractButton) field(d, "okButton")).click();
		});
		((QAbstractButton) field(l, "groupButton")).click();
		pump();
		// The group "cd" replaces c and d, which leaves three items.
		assertEquals(3, shown().size());
		Item group = shownItem("cd");
		assertEquals(2, group.getRank(), 1e-9); // transactions 1 and 4
		String tip = ((SourceItem) group).generateTooltip();
		assertTrue(tip, tip.startsWith("cd\nGrouped items : ") && tip.contains("c [Support=2]") && tip.contains("d [Support=1]"));
		press(group, Qt.MouseButton.RightButton);
		trigger(QMenu.lastPopup, "Undo grouping");
		// Undo grouping from the item's own menu brings back all four items. The undo stack then
		// reverts that ungrouping, which gives three items again.
		assertEquals("abcd", names());
		undo();
		assertEquals(3, shown().size());
	}

	@Test
	public void sourcePopupModesFiltersAndSelection() {
		((QAbstractButton) field(limiter(), "copyAllDownButton")).click();
		pump();
		popup("Block Mode");
		// Block Mode replaces the item graphics with block items, and Normal Mode brings graphic
		// items back.
		assertTrue(shown().get(0) instanceof BlockItem);
		popup("Normal Mode");
		assertTrue(shown().get(0) instanceof GraphicItem);
		// rubber band over the first two items, then Ctrl+click adds the third
		Item a = shownItem("a"), b = shownItem("b");
		mouse(QEvent.Type.MouseButtonPress, (int) a.x() - 5, 2);
		// The band starts 5 pixels left of a and ends 5 pixels right of b, which encloses only a
		// and b.
		mouse(QEvent.Type.MouseButtonRelease, (int) (b.x() + 5), (int) a.y() + 10);
		assertEquals(2, source().getSelectedItems().size());
		ctrlClick("c");
		assertEquals(3, source().getSelectedItems().size());
		ctrlClick("a", "b");
		popup("Filter selected");
		// Filter selected leaves three of the four copied rules visible and clears the selection;
		// Remove filter shows all four again.
		assertEquals(3, visible());
		assertEquals(0, source().getSelectedItems().size());
		popup("Remove filter");
		assertEquals(4, visible());
		ctrlClick("d");
		popup("Remove selected");
		// Remove selected takes d off the view only, and Restore Db brings it back.
		assertEquals("abc", names());
		popup("Restore Db");
		assertEquals("abcd", names());
		// a narrow view scrolled to the right: a click on an item keeps the selection
		source().resize(150, 100);
		try {
			source().centerOn(1000, 0);
			ctrlClick("a");
			Item d = shownItem("d");
			// Converts d's scene x into view coordinates by subtracting the scene x at the view's
			// left edge, then adds 5 to land inside d.
			int x = (int) (d.x() - source().mapToScene(0, 0).x()) + 5;
			mouse(QEvent.Type.MouseButtonPress, x, (int) d.y() + 5);
			mouse(QEvent.Type.MouseButtonRelease, x, (int) d.y() + 5);
			assertEquals(1, source().getSelectedItems().size());
		} finally {
			source().resize(800, 600);
		}
	}

	@Test
	public void itemShapeAndColoursChangeUndoably() {
		Item a = shownItem("a");
		String shape = props().getShapeName();
		press(a, Qt.MouseButton.RightButton);
		// The same context menu is kept and used for all four actions.
		QMenu menu = QMenu.lastPopup;
		ModalAnswers.queue("Triangle");
		trigger(menu, "Change Shape");
		assertEquals("Triangle", props().getShapeName());
		ModalAnswers.queue(new QColor(0, 128, 0));
		trigger(menu, "Change Main Color");
		assertEquals(new QColor(0, 128, 0), props().getMainColor());
		ModalAnswers.queue(new QColor(0, 0, 255));
		trigger(menu, "Change Sub Color");
		assertEquals(new QColor(0, 0, 255), props().getSubColor());
		// Nothing is queued, so the colour dialog is cancelled and no undo step is added; the
		// three undos below revert the main colour, the sub colour and the shape.
		trigger(menu, "Change Sub Color"); // cancelled colour dialog: unchanged
		assertEquals(new QColor(0, 0, 255), props().getSubColor());
		undo();
		assertEquals(new QColor(0, 128, 0), props().getMainColor());
		undo();
		assertTrue(!new QColor(0, 128, 0).equals(props().getMainColor()));
		undo();
		assertEquals(shape, props().getShapeName());
	}
}
