/*
 * Exercises the Measures tab: most tests add a worksheet, load transactions.txt and the three
 * patterns of e_rules.txt, then drive the MeasureBar tree by setting items and emitting its
 * signals, reading results back through private fields. The program is started once with a
 * configuration whose measure and global plugin folders point at temporary folders holding two
 * python3 scripts, so plugin measures are listed beside the built-in ones. Values are computed off
 * the GUI thread, so readers poll with pumpUntil until a value is no longer NaN or a label no
 * longer shows "...". All tests share one program, so each works on its own new worksheet and
 * restores any toggle it changes.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import mime.gui.MeasureBar;
import mime.gui.MeasureTreeLabel;
import mime.gui.GlobalTreeLabel;
import mime.gui.MinerBar;
import mime.gui.Rule;
import mime.gui.WorkDock;
import mime.gui.WorkHeader;
import mime.gui.WorkWidgetView;
import mime.mining.measure.Measure;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QTableWidget;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;

/** Jobs E1-E3: the Measures tab, the global measures and the worksheet header. */
public class MeasureJobsTest extends JobTestBase {
	/** Starts with a configuration whose measure and global plugin folders are test folders. */
	@BeforeClass
	public static void startProgram() throws Exception {
		// dir is set before start(edit), which only creates a folder when dir is null, so
		// config.xml ends up beside the plugin folders.
		dir = Files.createTempDirectory("jobs").toFile();
		File measures = new File(dir, "measures"), global = new File(dir, "global");
		// mkdir returns false for a folder that already exists; in a fresh temporary folder both
		// succeed.
		assertTrue(measures.mkdir() && global.mkdir());
		// a pattern's number of items; the number of patterns
		plugin(new File(measures, "size.exe"), "''.join('%d\\n' % len([t for t in l.split() if t != '=>']) for l in lines)");
		// One value for the whole pattern set: with the three patterns loaded the status bar
		// expects it read back as 3.0.
		plugin(new File(global, "count.exe"), "'%d\\n' % len(lines)");
		// Plain text replacement of the default folder paths; if the default configuration lacked
		// these substrings nothing would change and the plugins would not be found.
		start(xml -> xml.replace("plugins_linux/measures", measures.getPath()).replace("plugins_linux/global", global.getPath()));
	}

	/** A python3 plugin writing the answer text computed from the pattern lines. */
	private static void plugin(File file, String answer) throws Exception {
		// The script ignores argv[1], reads the patterns from argv[2] and writes its answer to
		// argv[3]; for size.exe a line "a => b" yields 2, since the "=>" token is not counted.
		Files.writeString(file.toPath(), "#!/usr/bin/env python3\nimport sys\nlines = open(sys.argv[2]).read().splitlines()\n"
				+ "open(sys.argv[3], 'w').write(" + answer + ")\n");
		// Needed so the program can run the file through its shebang line; a failure here returns
		// false without an exception.
		file.setExecutable(true);
	}

	/** A new worksheet with transactions.txt and the patterns of e_rules.txt (Miners › Load from file...). */
	private static void loadRules() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions("jobs/transactions.txt");
		// Tool tab 1 is the MinerBar, while bar() reads tab 0 as the MeasureBar.
		MinerBar miners = (MinerBar) sheet().getToolTabWidget().widget(1);
		QTreeWidget tree = (QTreeWidget) field(miners, "treeWidget");
		tree.setCurrentItem((QTreeWidgetItem) field(miners, "loadFromFile"));
		tree.itemActivated.emit(tree.currentItem(), 0); // cancelled file dialog: nothing loaded
		assertEquals(0, rules().size());
		// The queued path answers the next file dialog, so this second activation loads the file.
		ModalAnswers.queue(resource("jobs/e_rules.txt"));
		tree.itemActivated.emit(tree.currentItem(), 0);
		assertEquals(3, rules().size());
	}

	static MeasureBar bar() {
		return (MeasureBar) sheet().getToolTabWidget().widget(0);
	}

	@SuppressWarnings("unchecked")
	static MeasureTreeLabel label(String name) {
		// The first label whose column-0 text matches; get() throws if no measure has this name.
		return ((List<MeasureTreeLabel>) field(bar(), "measures")).stream().filter(l -> l.text(0).equals(name)).findFirst().get();
	}

	/** Names of the labels under the category of this title. */
	private static List<String> category(String title) {
		QTreeWidget tree = (QTreeWidget) field(bar(), "treeWidget");
		List<QTreeWidgetItem> all = new ArrayList<QTreeWidgetItem>();
		// Starts from the top-level items and walks the tree breadth first.
		for (int i = 0; i < tree.topLevelItemCount(); i++)
			all.add(tree.topLevelItem(i));
		List<String> names = new ArrayList<String>();
		// An index loop, because the list grows while it is walked; a for-each loop would throw
		// ConcurrentModificationException. Children of every node with this title are collected,
		// at any depth.
		for (int i = 0; i < all.size(); i++)
			for (int j = 0; j < all.get(i).childCount(); j++) {
				all.add(all.get(i).child(j));
				if (all.get(i).text(0).equals(title))
					names.add(all.get(i).child(j).text(0));
			}
		return names;
	}

	/** A double click on the measure: it becomes the active one. */
	static void activate(String name) {
		QTreeWidget tree = (QTreeWidget) field(bar(), "treeWidget");
		// Selection first, then the activation signal, as a double click does.
		tree.setCurrentItem(label(name));
		tree.itemActivated.emit(label(name), 0);
		pump();
	}

	/** Checks the measure's box: the checked ones are the worksheet's columns. */
	static void check(String name) {
		// Changing the state alone does not notify the bar; the itemClicked emission below makes
		// it read the new check state.
		label(name).setCheckState(0, Qt.CheckState.Checked);
		((QTreeWidget) field(bar(), "treeWidget")).itemClicked.emit(label(name), 0);
		pump();
	}

	private static List<String> headers() {
		// The headers in screen order; the active measure's header comes first.
		return ((WorkDock) field(sheet(), "workDock")).getHeaders().stream().map(WorkHeader::getTitle).collect(Collectors.toList());
	}

	/** The values of the column of this measure, rule by rule on screen, once computed (9 decimals). */
	private static List<Double> column(String name) throws InterruptedException {
		Measure m = label(name).getMeasure();
		for (Rule r : sheet().getRulesOnScreen())
			pumpUntil(() -> !((Double) r.getValue(m, false)).isNaN());
		// Rounding to 9 decimals makes exact comparison possible: 1/3 becomes
		// Math.round(333333333.33) / 1e9 = 0.333333333.
		return sheet().getRulesOnScreen().stream().map(r -> Math.round((Double) r.getValue(m, false) * 1e9) / 1e9).collect(Collectors.toList());
	}

	@Test
	public void measureKindsRankItemsAndRulesAndBecomeColumns() throws Exception {
		loadRules();
		// An exact, ordered list: no other itemset measure may appear.
		assertEquals(List.of("Support", "Frequency", "Area", "All-Confidence", "Leverage Itemsets"), category("Itemset Measures"));
		assertTrue(category("Rule Measures (Symmetric)").containsAll(List.of("Lift", "Jaccard", "Cosine")));
		assertTrue(category("Rule Measures (Assymetric)").containsAll(List.of("Confidence", "Custom")));
		assertEquals(List.of("size.exe"), category("Plugins"));
		activate("Confidence");
		assertEquals("Confidence", headers().get(0));
		// One value per rule in screen order.
		assertEquals(List.of(0.75, 0.333333333, 0.6), column("Confidence"));
		check("Lift");
		check("size.exe");
		assertTrue(headers().containsAll(List.of("Lift", "size.exe")));
		assertEquals(List.of(1.25, 0.833333333, 1.0), column("Lift"));
		assertEquals(List.of(2.0, 2.0, 2.0), column("size.exe"));
		activate("Custom"); // no value entered for the items: they are still shown
		assertEquals("Custom", headers().get(0));
		// With no values entered, Custom still ranks all four items a to d.
		assertEquals(4, source().size()); // a-d without values
		activate("Confidence");
		assertEquals(0.8, source().get("a"), 1e-9); // a => ... with an empty LHS: P(a)
		// a click on the LHS {a} of a => b: the other items are ranked as additions to it
		mime.gui.Basket lhs = sheet().getRulesOnScreen().get(0).getLHS();
		// A press followed by a release on the basket, as a click does.
		lhs.mousePressEvent(new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMousePress));
		lhs.mouseReleaseEvent(new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMouseRelease));
		// Ranking runs asynchronously; d appearing marks the new result.
		pumpUntil(() -> source().containsKey("d"));
		assertEquals(Map.of("c", 0.5, "d", 1.0), source()); // ac => b, ad => b
	}

	/** Rank of each item shown in the source view (the empty item left out). */
	@SuppressWarnings("unchecked")
	private static Map<String, Double> source() {
		// toMap would throw IllegalStateException if two shown items had the same name.
		return ((List<mime.gui.items.Item>) field(main.getSourceWidget(), "currentGraphicItems")).stream().filter(i -> !(i instanceof mime.gui.items.EmptyItem))
				.collect(Collectors.toMap(i -> i.getName(), i -> Math.round(i.getRank() * 1e9) / 1e9));
	}

	@Test
	public void barsOfOnlyRuleOrOnlyItemsetMeasuresListTheirMeasuresAndThePlugins() throws Exception {
		loadRules();
		// A bar built with only the second flag set must list rule measures but no itemset
		// measure; the plugin measure appears in both bars.
		List<String> rules = new MeasureBar(main, new Boolean[] { false, true, false, false }).getMeasures().stream().map(Measure::getName).collect(Collectors.toList());
		assertTrue(rules.toString(), rules.containsAll(List.of("Lift", "Confidence", "size.exe")) && !rules.contains("Support"));
		List<String> itemsets = new MeasureBar(main, new Boolean[] { true, false, false, false }).getMeasures().stream().map(Measure::getName).collect(Collectors.toList());
		assertTrue(itemsets.toString(), itemsets.containsAll(List.of("Support", "size.exe")) && !itemsets.contains("Lift"));
	}

	@Test
	public void autorefreshOffLeavesNewColumnsUncomputed() throws Exception {
		loadRules();
		QAbstractButton toggle = (QAbstractButton) field(bar(), "btnToggleAutoreload");
		// Turns autorefresh off; the finally block turns it back on so later tests still get
		// computed columns.
		toggle.click();
		try {
			assertEquals("Autorefresh calculations: OFF", toggle.text());
			check("Jaccard");
			// Gives a computation time to happen before asserting that none did.
			Thread.sleep(300);
			pump();
			assertTrue(((Double) sheet().getRulesOnScreen().get(0).getValue(label("Jaccard").getMeasure(), false)).isNaN());
		} finally {
			toggle.click();
		}
		assertEquals("Autorefresh calculations: ON", toggle.text());
		check("Jaccard"); // clicked again: computed now
		assertEquals(0.75, column("Jaccard").get(0), 0);
	}

	@Test
	public void episodeAndCartificationMeasuresAreListedForTheirData() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		// Combo index 2 is the episode file type; index 3 with the cartified box checked loads
		// cart data below.
		loadDataset(resource("jobs/b_events.txt"), 2, null);
		assertTrue(category("Episode Measures").containsAll(List.of("Episode Support", "Episode Frequency", "Minimal Windows")));
		assertTrue(category("Episode Rule Measures").contains("Confidence"));
		activate("Episode Frequency");
		assertEquals("Episode Frequency", headers().get(0));
		trigger("Worksheet", "Add new worksheet");
		loadDataset(resource("jobs/b_carts.txt"), 3, d -> ((com.trolltech.qt.gui.QCheckBox) field(d, "cartifiedDataCheckBox")).setChecked(true));
		assertTrue(category("Cartify Measures").containsAll(List.of("K-Cart Sup", "K-Cart Conf", "K-Cart Dim Sup")));
		activate("K-Cart Conf");
		assertEquals("K-Cart Conf", headers().get(0));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void globalMeasuresInTheStatusBarAndTheOverview() throws Exception {
		loadRules();
		for (GlobalTreeLabel l : (List<GlobalTreeLabel>) field(bar(), "globalMeasures"))
			if (List.of("Global Area", "Global Coverage", "False Positives", "Price", "count.exe").contains(l.text(0)))
				l.setCheckState(0, Qt.CheckState.Checked);
		((QTreeWidget) field(bar(), "globalTreeWidget")).itemClicked.emit(null, 0);
		QLabel status = (QLabel) field(main.getStatusBar(), "measuresLabel");
		// The label shows "..." until every checked global measure has been computed.
		pumpUntil(() -> !status.text().contains("..."));
		String text = status.text();
		assertTrue(text, text.contains("<b>Global Area: </b> <i>14</i>"));
		assertTrue(text, text.contains("<b>Global Coverage: </b> <i>66.67%</i>"));
		assertTrue(text, text.contains("<b>False Positives: </b> <i>0</i>"));
		assertTrue(text, text.contains("<b>count.exe: </b> <i>3.0</i>"));
		assertTrue(text, text.matches(".*<b>Price: </b> <i>[0-9]+\\.[0-9]+</i>.*"));
		assertTrue(text, text.contains("<b>Transactions:</b> <i>5</i>"));
		// Selects the last tab, and the overview row for this worksheet is read at count - 2.
		tabs().setCurrentIndex(tabs().count() - 1);
		pump();
		QTableWidget overview = (QTableWidget) field(mime.gui.GlobalWidget.getInstance(), "overview");
		int row = tabs().count() - 2;
		pumpUntil(() -> {
			// Refreshed on each poll, since the overview cells are not updated by themselves here.
			mime.gui.GlobalWidget.getInstance().refreshText();
			return overview.item(row, 4) != null && !overview.item(row, 4).text().equals("...");
		});
		List<String> cells = IntStream.range(0, overview.columnCount()).mapToObj(c -> overview.item(row, c).text()).collect(Collectors.toList());
		assertTrue(cells.get(0).endsWith("transactions.txt"));
		assertEquals(List.of("4", "3", "3"), cells.subList(1, 4)); // items, rules, first-level rules
		assertTrue(cells.toString(), cells.containsAll(List.of("14", "66.67%", "0", "3.0")));
		// Reselects the worksheet so sheet() refers to it again.
		tabs().setCurrentIndex(row);
		pump();
	}

	@Test
	public void headerSortsByMeasureOrItemsetAndCyclesTheDrawMode() throws Exception {
		loadRules();
		activate("Confidence");
		// The header row is a private item of the worksheet's workDock.
		QGraphicsItem headers = (QGraphicsItem) field(field(sheet(), "workDock"), "workHeaders");
		clickHeader(headers, 25); // the Confidence column (x 20..120): 1/3, 0.6, 0.75
		assertEquals(List.of("c => d", "a b", "a => b"), rules());
		clickHeader(headers, 25);
		assertEquals(List.of("a => b", "a b", "c => d"), rules());
		// Two clicks at x 225 are needed to reach the descending itemset order asserted below.
		clickHeader(headers, 225); // Size (120..220), then Itemset (220..320)
		clickHeader(headers, 225);
		assertEquals(List.of("c => d", "a b", "a => b"), rules());
		WorkWidgetView.DrawMode mode = sheet().getDrawMode();
		// x 5 lies left of the first column, where a click cycles the draw mode instead of
		// sorting.
		clickHeader(headers, 5);
		assertEquals(WorkWidgetView.DrawMode.getNextDrawMode(mode), sheet().getDrawMode());
	}

	private static void clickHeader(QGraphicsItem headers, int x) {
		// Only a press is sent; the header acts on it without a release.
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMousePress);
		e.setButton(Qt.MouseButton.LeftButton);
		e.setPos(new QPointF(x, 5));
		headers.mousePressEvent(e);
		pump();
	}
}
