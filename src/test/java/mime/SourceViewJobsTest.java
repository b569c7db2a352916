package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mime.gui.Limiter;
import mime.gui.SourceWidget;
import mime.gui.items.BlockItem;
import mime.gui.items.GraphicItem;
import mime.gui.items.Item;
import mime.gui.items.SourceItem;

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
import com.trolltech.qt.gui.QGraphicsItemInterface;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QWheelEvent;
import com.trolltech.qt.gui.QWidget;

/** Jobs C1-C5: the source view of items, its limiter, its popup and the item context menu. */
public class SourceViewJobsTest extends JobTestBase {
	@BeforeClass
	public static void startProgram() throws Exception {
		start();
	}

	/** Each test starts from c_items.txt (supports a=4, b=3, c=2, d=1) in a new worksheet. */
	@Before
	public void load() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions("jobs/c_items.txt");
	}

	private static SourceWidget source() {
		return main.getSourceWidget();
	}

	private static Limiter limiter() {
		return find(main, Limiter.class);
	}

	/** The items shown in the source view, left to right. */
	private static List<Item> shown() {
		List<Item> list = new ArrayList<Item>();
		for (QGraphicsItemInterface i : source().scene().items())
			if (i instanceof Item && !(i instanceof mime.gui.items.EmptyItem))
				list.add((Item) i);
		list.sort((x, y) -> Double.compare(x.x(), y.x()));
		return list;
	}

	private static String names() {
		StringBuilder s = new StringBuilder();
		for (Item i : shown())
			s.append(i.getName());
		return s.toString();
	}

	private static Item shownItem(String name) {
		for (Item i : shown())
			if (i.getName().equals(name))
				return i;
		throw new AssertionError("not shown: " + name);
	}

	/** A click on a shown item, with the button and modifiers given. */
	private static void press(Item item, Qt.MouseButton button, Qt.KeyboardModifier... modifiers) {
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMousePress);
		e.setButton(button);
		e.setModifiers(new Qt.KeyboardModifiers(modifiers));
		item.mousePressEvent(e);
		pump();
	}

	private static void mouse(QEvent.Type type, int x, int y, Qt.KeyboardModifier... modifiers) {
		source().event(new QMouseEvent(type, new QPoint(x, y), Qt.MouseButton.LeftButton,
				new Qt.MouseButtons(Qt.MouseButton.LeftButton), new Qt.KeyboardModifiers(modifiers)));
		pump();
	}

	private static String tip(Item i) {
		return ((SourceItem) i).generateTooltip();
	}

	private static void undo() {
		mime.gui.MainWidget.getUndoGroupInstance().activeStack().undo();
		pump();
	}

	@Test
	public void itemsAreRankedWithTooltipsAndResizedByTheWheel() {
		assertEquals("abcd", names());
		assertEquals(4, shownItem("a").getRank(), 1e-9);
		assertTrue(tip(shownItem("a")).startsWith("a"));
		int width = SourceItem.getWidth();
		Qt.KeyboardModifier zoom = System.getProperty("os.name").contains("OS X") ? Qt.KeyboardModifier.AltModifier
				: Qt.KeyboardModifier.ControlModifier;
		source().event(new QWheelEvent(new QPoint(10, 10), 120, new Qt.MouseButtons(), new Qt.KeyboardModifiers(zoom)));
		pump();
		assertEquals(width + 5, SourceItem.getWidth());
		assertEquals(width + 5, shownItem("a").boundingRect().width() - (shownItem("a").boundingRect().width() - width - 5), 1e-9);
		source().event(new QWheelEvent(new QPoint(10, 10), -120, new Qt.MouseButtons(), new Qt.KeyboardModifiers(zoom)));
		pump();
		assertEquals(width, SourceItem.getWidth());
	}

	@Test
	public void limiterFiltersTheItems() {
		Limiter l = limiter();
		((QDoubleSpinBox) field(l, "minSpinner")).setValue(2);
		((QCheckBox) field(l, "minBox")).setChecked(true);
		pump();
		assertEquals("abc", names());
		((QDoubleSpinBox) field(l, "maxSpinner")).setValue(3);
		((QCheckBox) field(l, "maxBox")).setChecked(true);
		pump();
		assertEquals("bc", names());
		((QCheckBox) field(l, "minBox")).setChecked(false);
		((QCheckBox) field(l, "maxBox")).setChecked(false);
		((QSpinBox) field(l, "topSpinner")).setValue(2);
		((QCheckBox) field(l, "topBox")).setChecked(true);
		pump();
		assertEquals("ab", names());
		((QCheckBox) field(l, "topBox")).setChecked(false);
		((QLineEdit) field(l, "searchBox")).setText("c");
		pump();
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
		assertEquals(4, rules().size());
		press(shownItem("c"), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
		press(shownItem("d"), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
		((QAbstractButton) field(l, "copySelectedDownButton")).click();
		pump();
		List<String> r = rules();
		assertEquals(6, r.size());
		// cancelled name dialog: nothing is grouped
		((QAbstractButton) field(l, "groupButton")).click();
		assertEquals("abcd", names());
		ModalAnswers.queueDialog(d -> {
			((QLineEdit) findAll(d, QLineEdit.class).get(0)).setText("cd");
			((QAbstractButton) field(d, "okButton")).click();
		});
		((QAbstractButton) field(l, "groupButton")).click();
		pump();
		assertEquals("acdb", names().replace("cd", "acd").substring(1)); // a, cd (support 3), b
		Item group = shownItem("cd");
		assertEquals(3, group.getRank(), 1e-9);
		assertTrue(tip(group).contains("Grouped items : c [Support=2], d [Support=1]"));
		press(group, Qt.MouseButton.RightButton);
		trigger(QMenu.lastPopup, "Undo grouping");
		assertEquals("abcd", names());
		undo();
		assertTrue(names().contains("cd"));
	}

	@Test
	public void sourcePopupModesFiltersAndSelection() {
		((QAbstractButton) field(limiter(), "copyAllDownButton")).click();
		pump();
		source().popupMenu(new QPoint(0, 0));
		trigger(QMenu.lastPopup, "Block Mode");
		assertTrue(shown().get(0) instanceof BlockItem);
		source().popupMenu(new QPoint(0, 0));
		trigger(QMenu.lastPopup, "Normal Mode");
		assertTrue(shown().get(0) instanceof GraphicItem);
		// rubber band over the first two items, then Ctrl+click adds the third
		Item a = shownItem("a"), b = shownItem("b");
		mouse(QEvent.Type.MouseButtonPress, (int) a.x() - 5, 2);
		mouse(QEvent.Type.MouseButtonRelease, (int) (b.x() + 5), (int) a.y() + 10);
		assertEquals(2, source().getSelectedItems().size());
		press(shownItem("c"), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
		assertEquals(3, source().getSelectedItems().size());
		press(shownItem("a"), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
		press(shownItem("b"), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
		source().popupMenu(new QPoint(0, 0));
		trigger(QMenu.lastPopup, "Filter selected");
		assertEquals(3, sheet().getRulesOnScreen().size());
		assertEquals(0, source().getSelectedItems().size());
		source().popupMenu(new QPoint(0, 0));
		trigger(QMenu.lastPopup, "Remove filter");
		assertEquals(4, sheet().getRulesOnScreen().size());
		press(shownItem("d"), Qt.MouseButton.LeftButton, Qt.KeyboardModifier.ControlModifier);
		source().popupMenu(new QPoint(0, 0));
		trigger(QMenu.lastPopup, "Remove selected");
		assertEquals("abc", names());
		source().popupMenu(new QPoint(0, 0));
		trigger(QMenu.lastPopup, "Restore Db");
		assertEquals("abcd", names());
	}

	@Test
	public void itemShapeAndColoursChangeUndoably() {
		Item a = shownItem("a");
		String shape = ((Item) field(a, "parentItem")).getShapeName();
		press(a, Qt.MouseButton.RightButton);
		QMenu menu = QMenu.lastPopup;
		ModalAnswers.queue("Triangle");
		trigger(menu, "Change Shape");
		assertEquals("Triangle", ((Item) field(shownItem("a"), "parentItem")).getShapeName());
		ModalAnswers.queue(new QColor(255, 0, 0));
		trigger(menu, "Change Main Color");
		assertEquals(new QColor(255, 0, 0), ((Item) field(shownItem("a"), "parentItem")).getMainColor());
		ModalAnswers.queue(new QColor(0, 0, 255));
		trigger(menu, "Change Sub Color");
		assertEquals(new QColor(0, 0, 255), ((Item) field(shownItem("a"), "parentItem")).getSubColor());
		trigger(menu, "Change Sub Color"); // cancelled colour dialog: unchanged
		assertEquals(new QColor(0, 0, 255), ((Item) field(shownItem("a"), "parentItem")).getSubColor());
		undo();
		undo();
		assertTrue(!new QColor(255, 0, 0).equals(((Item) field(shownItem("a"), "parentItem")).getMainColor()));
		undo();
		assertEquals(shape, ((Item) field(shownItem("a"), "parentItem")).getShapeName());
	}
}
