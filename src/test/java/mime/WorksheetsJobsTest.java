/*
 * Checks worksheet tabs (adding, switching, closing and naming them), worksheet actions run with
 * the overview shown or on a sheet without data, Flatten and Clear, the global overview's Close
 * all, Compare worksheets and Save Overview with a chosen measure, and the Options menu. newSheet
 * adds a tab, loads the transactions and can load pattern text written to a file of its own, and
 * returns that tab. File and input dialogs are answered by queuing answers in ModalAnswers before
 * the trigger and clearing them after. Tabs left by other tests stay open, so counts are compared
 * with ones taken at the start of a test, except after Close all.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mime.gui.GlobalTreeLabel;
import mime.gui.GlobalWidget;
import mime.gui.PatternComparisonWidget;
import mime.gui.WorkWidget;
import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.Item;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QTableWidget;
import com.trolltech.qt.gui.ModalAnswers;

/** H: worksheets and the global overview; I: the Options menu. */
public class WorksheetsJobsTest extends JobTestBase {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	/** A new worksheet with the transactions and, when given, these patterns loaded. */
	private static WorkWidget newSheet(String patterns) throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions("jobs/transactions.txt");
		if (patterns != null) {
			// System.nanoTime keeps each call's file name apart within the shared directory.
			File file = new File(dir, "patterns" + System.nanoTime() + ".txt");
			Files.writeString(file.toPath(), patterns);
			main.loadOutput(file.getPath(), false);
		}
		// The tab just added and loaded is the current one.
		return (WorkWidget) tabs().currentWidget();
	}

	/** The tabs, also when Close all left only the overview. */
	protected static QTabWidget tabs() {
		return main.getTabWidget();
	}

	private static void showOverview() {
		tabs().setCurrentWidget(GlobalWidget.getInstance());
		pump();
	}

	private static void click(QObject root, String text) {
		// Presses the first button found under root with exactly this text; failing to find one
		// fails the test instead of passing silently.
		for (QAbstractButton b : findAll(root, QAbstractButton.class))
			if (text.equals(b.text())) {
				b.click();
				pump();
				return;
			}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Takes Object so combo boxes read through reflection can be passed without a cast at the call
	 * site.
	 */
	private static List<String> comboItems(Object combo) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < ((QComboBox) combo).count(); i++)
			items.add(((QComboBox) combo).itemText(i));
		return items;
	}

	@Test
	public void addSwitchAndCloseWorksheets() throws Exception {
		int count = tabs().count();
		trigger("Worksheet", "Add new worksheet");
		assertEquals(count + 1, tabs().count());
		assertTrue(tabs().tabText(tabs().currentIndex()).startsWith("Worksheet "));
		// A new worksheet has no database and stays disabled until data is loaded.
		assertNull(sheet().getDb());
		assertFalse(sheet().isEnabled());
		WorkWidget first = newSheet("a b\n");
		trigger("Worksheet", "Add new worksheet");
		// A second sheet on another dataset, so switching back must bring the first one's data
		// back.
		loadDataset(resource("jobs/b_carts.txt"), 3, d -> ((QAbstractButton) field(d, "cartifiedDataCheckBox")).setChecked(true));
		tabs().setCurrentWidget(first);
		pump();
		assertEquals(List.of("a b"), rules());
		// Showing a worksheet puts its database into the source view too, and the status bar shows
		// its five transactions.
		assertEquals(first.getWorkWidgetView().getDb(), main.getSourceWidget().getDb());
		assertTrue(find(main.getStatusBar(), QLabel.class).text().contains("<b>Transactions:</b> <i>5</i>"));
		int index = tabs().currentIndex();
		trigger("Worksheet", "Close worksheet");
		assertEquals(-1, tabs().indexOf(first));
		// Closing the current tab makes the tab before it current.
		assertEquals(index - 1, tabs().currentIndex());
		// a worksheet added after closing one gets a name no other tab has
		trigger("Worksheet", "Add new worksheet");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tabs().count(); i++)
			names.add(tabs().tabText(i));
		// A set no smaller than the list means no two tabs share a name.
		assertEquals(names.size(), new java.util.HashSet<String>(names).size());
	}

	@Test
	public void worksheetActionsOnTheOverviewOrAnEmptySheetChangeNothing() throws Exception {
		newSheet("a b\n");
		showOverview();
		int count = tabs().count();
		File file = new File(dir, "none.xml");
		// Each action gets a queued file path in case it opens a file dialog; clearing after each
		// keeps an unused answer from reaching the next action.
		for (String action : List.of("Close worksheet", "Clear", "Flatten", "Export worksheet", "Import worksheet")) {
			ModalAnswers.queue(file.getPath());
			trigger("Worksheet", action);
			ModalAnswers.clear();
		}
		loadTransactions("jobs/transactions.txt");
		ModalAnswers.clear();
		// No tab was added or closed, and the overview is still shown.
		assertEquals(count, tabs().count());
		assertEquals(GlobalWidget.getInstance(), tabs().currentWidget());
		// nor does Export on a worksheet without data
		trigger("Worksheet", "Add new worksheet");
		ModalAnswers.queue(file.getPath());
		trigger("Worksheet", "Export worksheet");
		ModalAnswers.clear();
		// No file is written for a sheet without data.
		assertFalse(file.exists());
	}

	@Test
	public void flattenAndClear() throws Exception {
		// The braces nest "a b c" and "a b d" under "a b", giving one top-level rule.
		newSheet("{\na b\n{\na b c\na b d\n}\n}\n");
		assertEquals(1, sheet().getRules().size());
		trigger("Worksheet", "Flatten");
		// Flatten lifts the nested rules to the top level in their order, leaving no sub-rules.
		assertEquals(List.of("a b", "a b c", "a b d"), rules());
		assertFalse(sheet().getRules().get(0).hasSubRules());
		trigger("Worksheet", "Clear");
		assertTrue(rules().isEmpty());
	}

	@Test
	public void closeAllAndCompareWithoutPartnerGivesAnError() throws Exception {
		newSheet(null);
		showOverview();
		click(GlobalWidget.getInstance(), "Close all");
		// Only the overview tab is left.
		assertEquals(1, tabs().count());
		assertEquals("Global overview", tabs().tabText(0));
		newSheet(null);
		showOverview();
		String[] title = new String[1];
		// Records the title of the dialog that opens; with a single worksheet it is an error.
		ModalAnswers.queueDialog(d -> title[0] = d.windowTitle());
		click(GlobalWidget.getInstance(), "Compare worksheets");
		assertEquals("Error", title[0]);
	}

	@Test
	public void compareWorksheetsOfTheSameDatabase() throws Exception {
		showOverview();
		// Starts from the overview alone, so the combo boxes list only the sheets made here.
		click(GlobalWidget.getInstance(), "Close all");
		newSheet("a b\na c\n");
		String name1 = tabs().tabText(tabs().currentIndex());
		newSheet("a b\nc d\n");
		String name2 = tabs().tabText(tabs().currentIndex());
		trigger("Worksheet", "Add new worksheet");
		// A third sheet on another database, which must not be offered for comparison.
		loadDataset(resource("jobs/b_carts.txt"), 3, d -> ((QAbstractButton) field(d, "cartifiedDataCheckBox")).setChecked(true));
		String other = tabs().tabText(tabs().currentIndex());
		showOverview();
		List<Object> chosen = new ArrayList<Object>();
		// Chooses the first sheet in the first combo box, records what both boxes offer, then
		// confirms and keeps the dialog for its choice.
		ModalAnswers.queueDialog(d -> {
			QComboBox combo1 = (QComboBox) field(d, "worksheet1ComboBox");
			combo1.setCurrentIndex(comboItems(combo1).indexOf(name1));
			chosen.add(comboItems(combo1));
			chosen.add(comboItems(field(d, "worksheet2ComboBox")));
			click(d, "Ok");
			chosen.add(d);
		});
		click(GlobalWidget.getInstance(), "Compare worksheets");
		assertTrue(((List<?>) chosen.get(0)).containsAll(List.of(name1, name2)));
		assertFalse(((List<?>) chosen.get(0)).contains(other));
		// Once the first sheet is chosen, the second box offers only the other sheet of the same
		// database.
		assertEquals(List.of(name2), chosen.get(1));
		// the comparison the dialog's choice opens
		Object dialog = chosen.get(2);
		// Read through reflection from the dialog's runtime class.
		java.lang.reflect.Method worksheet1 = dialog.getClass().getMethod("getWorksheet1"), worksheet2 = dialog.getClass().getMethod("getWorksheet2");
		worksheet1.setAccessible(true);
		worksheet2.setAccessible(true);
		PatternComparisonWidget compare = new PatternComparisonWidget((WorkWidget) worksheet1.invoke(dialog), (WorkWidget) worksheet2.invoke(dialog));
		// Each sheet holds two patterns and "a b" is the one they share.
		assertEquals(name1 + ": 2 patterns, " + name2 + ": 2 patterns, 1 in both", find(compare, QLabel.class).text());
	}

	@Test
	public void saveOverviewWritesEachWorksheet() throws Exception {
		newSheet("a b\na c\n");
		showOverview();
		File file = new File(dir, "overview.txt");
		ModalAnswers.queue(file.getPath());
		trigger("File", "Save Overview");
		String text = Files.readString(file.toPath());
		// Each worksheet's block starts with its dataset path followed by its item and rule
		// counts.
		assertTrue(text, text.contains(resource("jobs/transactions.txt") + "\n#items = 4\n#itemsets/rules = 2\n"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void overviewMovedToTheFrontKeepsItsMeasuresSaveAndCloseAll() throws Exception {
		newSheet("a b\na c\n");
		GlobalWidget overview = GlobalWidget.getInstance();
		// Removing the overview and inserting it at index 0 acts as dragging its tab to the front.
		tabs().removeTab(tabs().indexOf(overview)); // dragged to the front
		tabs().insertTab(0, overview, null, "Global overview");
		showOverview();
		GlobalTreeLabel area = null;
		for (GlobalTreeLabel l : (List<GlobalTreeLabel>) field(overview.getMeasureBar(), "globalMeasures"))
			if (l.text(0).equals("Global Area"))
				area = l;
		area.setCheckState(0, Qt.CheckState.Checked);
		// Applies the checked measure, adding it to the table and the saved overview.
		overview.getMeasureBar().globalItemClicked();
		QTableWidget table = (QTableWidget) field(overview, "overview");
		// One table row per worksheet, that is each tab but the overview.
		assertEquals(tabs().count() - 1, table.rowCount());
		assertEquals("2", table.item(table.rowCount() - 1, 2).text());
		File file = new File(dir, "moved.txt");
		ModalAnswers.queue(file.getPath());
		trigger("File", "Save Overview");
		assertTrue(Files.readString(file.toPath()).contains("#itemsets/rules = 2\n#itemsets/rules (first level) = 2\nGlobal Area = 10\n"));
		// Unchecked again so later tests see the overview without this measure.
		area.setCheckState(0, Qt.CheckState.Unchecked);
		overview.getMeasureBar().globalItemClicked();
		click(overview, "Close all");
		assertEquals(1, tabs().count());
		// Close all keeps the overview even at the front, as the only tab.
		assertEquals(overview, tabs().widget(0));
	}

	@Test
	public void optionsToggleColorsAndNumbersAndSetTheFontSize() throws Exception {
		newSheet("a b\n");
		// Recorded first, since earlier tests may have left these options either way.
		boolean colors = sheet().isShowColorCodes(), baskets = sheet().isShowBasketColorCodes(), numbers = sheet().isShowNumeral();
		trigger("Options", "Worksheet colors");
		trigger("Options", "Basket colors");
		trigger("Options", "Numeric data");
		assertEquals(!colors, sheet().isShowColorCodes());
		assertEquals(!baskets, sheet().isShowBasketColorCodes());
		assertEquals(!numbers, sheet().isShowNumeral());
		// A second toggle restores the starting state.
		trigger("Options", "Worksheet colors");
		assertEquals(colors, sheet().isShowColorCodes());
		// a cancelled font dialog changes nothing
		int size = Item.getSize();
		trigger("Options", "Set font size");
		assertEquals(size, Item.getSize());
		// so does one dismissed by Escape or the window's close button, and it says it was cancelled
		List<Boolean> cancelled = new ArrayList<Boolean>();
		ModalAnswers.queueDialog(d -> {
			// An Escape key press sent straight to the dialog, with no modifiers.
			d.event(new QKeyEvent(QEvent.Type.KeyPress, Qt.Key.Key_Escape.value(), null));
			cancelled.add(((GenericDialog) d).isCancelled());
		});
		trigger("Options", "Set font size");
		ModalAnswers.queueDialog(d -> {
			d.close();
			cancelled.add(((GenericDialog) d).isCancelled());
		});
		trigger("Options", "Set font size");
		// Both the Escape and the close button mark the dialog as cancelled.
		assertEquals(List.of(true, true), cancelled);
		assertEquals(size, Item.getSize());
		// Queued before the trigger, so the dialog that opens reads size + 3 as its answer.
		answerGenericDialog("FontSize", size + 3);
		trigger("Options", "Set font size");
		assertEquals(size + 3, Item.getSize());
		// the overview offers the font size too
		showOverview();
		// Also puts the original size back for later tests.
		answerGenericDialog("FontSize", size);
		trigger("Options", "Set font size");
		assertEquals(size, Item.getSize());
	}
}
