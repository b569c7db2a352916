/*
 * Checks loading each kind of dataset through the load dialog, plus saving, cache clearing and
 * worksheet export and import. It does this by looking at the items in the source view, the status
 * bar and the loaded database. Dialog options are set by field name inside the callback given to
 * loadDataset. File dialogs get their answers beforehand through ModalAnswers.queue, and error
 * boxes are captured with messages. Files written by the tests go into dir.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import mime.gui.EpisodeBasket;
import mime.gui.MeasureTreeLabel;
import mime.gui.items.BasketItem;
import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.CartifyDb;
import mime.mining.EpisodeDb;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.caching.Cache;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.ModalAnswers;

/** B: Worksheet › Load dataset, File › Save, File › Clear cache, Export and Import worksheet. */
public class DataJobsTest extends JobTestBase {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	/** The names of the items shown in the source view, sorted. */
	@SuppressWarnings("unchecked")
	private static TreeSet<String> items() {
		// A TreeSet makes the result independent of display order and duplicates. EmptyItem
		// placeholders in the view are left out.
		TreeSet<String> names = new TreeSet<String>();
		for (Item i : (List<Item>) field(main.getSourceWidget(), "currentGraphicItems"))
			if (!(i instanceof EmptyItem))
				names.add(i.getName());
		return names;
	}

	private static TreeSet<String> set(String... names) {
		return new TreeSet<String>(List.of(names));
	}

	private static void text(Object dialog, String field, String text) {
		((QLineEdit) field(dialog, field)).setText(text);
	}

	private static void check(Object dialog, String field, boolean checked) {
		((QCheckBox) field(dialog, field)).setChecked(checked);
	}

	private static void spin(Object owner, String field, int value) {
		((QSpinBox) field(owner, field)).setValue(value);
	}

	@Test
	public void transactionsPlainAndLongFormat() throws Exception {
		loadTransactions("jobs/transactions.txt");
		assertEquals(set("a", "b", "c", "d"), items());
		String status = find(main.getStatusBar(), QLabel.class).text();
		// The status bar label holds HTML, so the counts are matched together with their bold and
		// italic tags.
		assertTrue(status, status.contains("<b>Transactions:</b> <i>5</i>") && status.contains("<b>Items:</b> <i>4</i>"));
		// long format: the columns of the set bits, excluding column 4
		loadDataset(resource("jobs/b_long.txt"), 0, d -> {
			check(d, "longFormatCheckBox", true);
			text(d, "excludedItemsLineEdit", "4");
		});
		// Excluding column 4 leaves items 1, 2 and 3, and item 1 is expected in exactly two
		// transactions.
		assertEquals(set("1", "2", "3"), items());
		assertEquals(2, sheet().getDb().getItemByDatabaseId("1").getTransactionIds().size());
	}

	@Test
	public void ficWithNamesPerLineAndByAssignment() throws Exception {
		String perLine = resource("jobs/b_names.txt"), assignment = resource("jobs/b_assign.txt");
		// The naming spin box picks column 2 of each line in the per-line naming file.
		loadDataset(resource("jobs/b_fic.txt"), 1, d -> {
			text(d, "namingFilenameLineEdit", perLine);
			spin(d, "namingFileColumnSpinbox", 2);
		});
		assertEquals(set("apple", "bread", "cheese"), items());
		// (2) repeats a transaction: four in all, bread in three
		assertEquals(4, sheet().getDb().size());
		assertEquals(3, sheet().getDb().getItemByDatabaseId("bread").getTransactionIds().size());
		// The same FIC data are named by the assignment file, chosen with combo index 1, and
		// cheese is excluded by its name.
		loadDataset(resource("jobs/b_fic.txt"), 1, d -> {
			text(d, "namingFilenameLineEdit", assignment);
			((QComboBox) field(d, "namingFileTypeComboBox")).setCurrentIndex(1);
			text(d, "excludedItemsLineEdit", "cheese");
		});
		assertEquals(set("apple", "bread"), items());
	}

	@Test
	public void episodesWithAndWithoutTimestamps() throws Exception {
		// Without timestamps, the window size of 4 set in the dialog must reach both the database
		// and the Episode tools spin box.
		loadDataset(resource("jobs/b_events.txt"), 2, d -> spin(d, "windowSizeSpinBox", 4));
		EpisodeDb db = (EpisodeDb) sheet().getDb();
		assertFalse(db.useTimeStamps());
		assertEquals(4, db.getWindowSize());
		assertEquals(set("a", "b", "c", "d"), items());
		assertEquals(4, ((QSpinBox) field(workWidget().getMenu("Episode tools"), "windowSizeSpinBox")).value());
		loadDataset(resource("jobs/b_events_ts.txt"), 2, d -> check(d, "timeStampsCheckBox", true));
		db = (EpisodeDb) sheet().getDb();
		assertTrue(db.useTimeStamps());
		assertEquals(set("a", "b", "c"), items());
		// With timestamps on, item a is expected at times 1 and 9, as longs.
		assertEquals(List.of(1L, 9L), db.getTimestampsItem(db.getItemByDatabaseId("a")));
	}

	@Test
	public void cartsNumericKeepingOriginalOrCartified() throws Exception {
		loadDataset(resource("jobs/b_points.txt"), 3, null);
		CartifyDb db = (CartifyDb) sheet().getDb();
		assertEquals(set("0", "1", "2"), items());
		assertEquals(6, db.size());
		// Loading original data is on by default here, so the points stay in memory next to the
		// six carts.
		assertTrue("original data kept", db.getOriginalDb().isLoadedInMemory());
		assertNotNull(workWidget().getMenu("Cartification tools"));
		loadDataset(resource("jobs/b_points.txt"), 3, d -> check(d, "loadOriginalDataCheckBox", false));
		assertFalse(((CartifyDb) sheet().getDb()).getOriginalDb().isLoadedInMemory());
		assertEquals(set("0", "1", "2"), items());
		// Already cartified data keep no original database, and a cartify worksheet has no Episode
		// tools menu.
		loadDataset(resource("jobs/b_carts.txt"), 3, d -> check(d, "cartifiedDataCheckBox", true));
		db = (CartifyDb) sheet().getDb();
		assertEquals(set("x", "y", "z"), items());
		assertEquals(3, db.size());
		assertNull(db.getOriginalDb());
		assertNull(workWidget().getMenu("Episode tools"));
	}

	@Test
	public void missingFilesGiveAnErrorBoxAndKeepTheData() throws Exception {
		loadTransactions("jobs/transactions.txt");
		// messages gathers the text of the boxes shown while the action runs. A missing data file
		// and a missing worksheet file must both leave the loaded items in place.
		String shown = messages(() -> loadDataset(new File(dir, "missing.txt").getPath(), 0, null));
		assertTrue(shown, shown.contains("Datafile not found: Cannot find the selected datafile!"));
		ModalAnswers.queue(new File(dir, "missing.xml").getPath());
		shown = messages(() -> trigger("Worksheet", "Import worksheet"));
		assertTrue(shown, shown.contains("Cannot load this worksheet!"));
		assertEquals(set("a", "b", "c", "d"), items());
	}

	/** The patterns: a b / a => c / a group of {a b} {a b c}. */
	private static void loadPatterns() throws Exception {
		loadTransactions("jobs/transactions.txt");
		File patterns = new File(dir, "patterns.txt");
		// The text follows the pattern-collection format: one pattern per line, "=>" for a rule,
		// and a group between "{" and "}" lines.
		Files.writeString(patterns.toPath(), "a b\na => c\n{\na b\na b c\n}\n");
		main.loadOutput(patterns.getPath(), false);
	}

	@Test
	public void saveDatabaseTaxonomyAndPatternsReadBack() throws Exception {
		loadPatterns();
		TransactionDb db = sheet().getDb();
		// Grouping c and d into cd gives the taxonomy something to save. The saved file lists the
		// group name, then each member on its own tab-indented line.
		db.groupItems(new LinkedList<Item>(List.of(db.getItemByDatabaseId("c"), db.getItemByDatabaseId("d"))), "cd");
		File database = new File(dir, "db.txt"), taxonomy = new File(dir, "tax.txt"), collection = new File(dir, "col.txt");
		ModalAnswers.queue(database.getPath());
		trigger("File", "Save", "Save database");
		ModalAnswers.queue(taxonomy.getPath());
		trigger("File", "Save", "Save taxonomy");
		ModalAnswers.queue(collection.getPath());
		trigger("File", "Save", "Save pattern collection");
		assertTrue(Files.readString(taxonomy.toPath()).contains("cd\n\tc\n\td\n"));
		List<String> saved = rules();
		// The saved database, read back with type index 0, must give the four base items and all
		// five transactions.
		loadDataset(database.getPath(), 0, null);
		assertEquals(set("a", "b", "c", "d"), items());
		assertEquals(5, sheet().getDb().size());
		main.loadOutput(collection.getPath(), false);
		// Reloading the written collection must list the same rules as before saving.
		assertEquals(saved, rules());
	}

	@Test
	public void clearCacheEmptiesTheCache() throws Exception {
		loadTransactions("jobs/transactions.txt");
		assertFalse("ranking the items fills the cache", Cache.getInstance().isEmpty());
		trigger("File", "Clear cache");
		assertTrue(Cache.getInstance().isEmpty());
		// nothing is lost: the items are ranked again
		loadTransactions("jobs/transactions.txt");
		assertEquals(set("a", "b", "c", "d"), items());
	}

	/** Exports the worksheet and imports it into a new one. */
	private static void exportAndImport() {
		// nanoTime in the name puts each export in a new file, so file.length() checks this export
		// and not an older one.
		File file = new File(dir, "sheet" + System.nanoTime() + ".xml");
		ModalAnswers.queue(file.getPath());
		trigger("Worksheet", "Export worksheet");
		// The import runs in a freshly added worksheet, so everything after it is read from the
		// imported copy.
		assertTrue(file.length() > 0);
		trigger("Worksheet", "Add new worksheet");
		ModalAnswers.queue(file.getPath());
		trigger("Worksheet", "Import worksheet");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void worksheetRoundTripOfTransactions() throws Exception {
		loadPatterns();
		TransactionDb db = sheet().getDb();
		db.getItemByDatabaseId("a").setMainColor(QColor.green);
		db.groupItems(new LinkedList<Item>(List.of(db.getItemByDatabaseId("c"), db.getItemByDatabaseId("d"))), "cd");
		// a second measure checked in the Measures tab
		java.util.function.Function<List<Measure>, List<String>> names = l -> l.stream().map(Measure::getName).collect(Collectors.toList());
		MeasureTreeLabel second = ((List<MeasureTreeLabel>) field(main.getMeasureBar(), "measures")).get(1);
		// Checking the second measure and clicking the bar makes it the only active measure, which
		// the import must restore.
		second.setCheckState(0, com.trolltech.qt.core.Qt.CheckState.Checked);
		main.getMeasureBar().itemClicked();
		List<String> measures = names.apply(sheet().getActiveMeasures());
		assertEquals(List.of(second.getMeasure().getName()), measures);
		List<String> saved = rules();
		exportAndImport();
		assertEquals(saved, rules());
		// The third rule is the group from loadPatterns and must keep its two sub-rules.
		assertEquals(2, sheet().getRules().get(2).getSubRules().size());
		db = sheet().getDb();
		assertEquals(QColor.green, db.getItemByDatabaseId("a").getMainColor());
		// After import, the group cd is expected in four transactions, and a keeps its green
		// colour.
		assertEquals(4, db.getItemByDatabaseId("cd").getTransactionIds().size());
		assertEquals(measures, names.apply(sheet().getActiveMeasures()));
	}

	@Test
	public void worksheetRoundTripOfEpisodeEdgesAndCartifySettings() throws Exception {
		loadDataset(resource("jobs/b_events.txt"), 2, d -> spin(d, "windowSizeSpinBox", 3));
		File patterns = new File(dir, "episodes.txt");
		Files.writeString(patterns.toPath(), "a b\n");
		main.loadOutput(patterns.getPath(), false);
		EpisodeBasket basket = (EpisodeBasket) sheet().getRules().get(0).getRHS();
		// One edge from the first to the second item of the episode "a b" is added, and the import
		// must bring back exactly one edge.
		basket.addEdge(new mime.gui.Edge((BasketItem) basket.getItems().get(0), (BasketItem) basket.getItems().get(1)), true);
		exportAndImport();
		assertEquals(3, ((EpisodeDb) sheet().getDb()).getWindowSize());
		assertEquals(List.of("a b"), rules());
		assertEquals(1, ((EpisodeBasket) sheet().getRules().get(0).getRHS()).getEdges().values().stream().mapToInt(List::size).sum());

		loadDataset(resource("jobs/b_points.txt"), 3, null);
		// k is changed only through the tool bar after loading, so the import must restore it in
		// both the database and the spin box.
		spin(workWidget().getMenu("Cartification tools"), "kSizeSpinBox", 2);
		exportAndImport();
		assertEquals(2, ((CartifyDb) sheet().getDb()).getKSize());
		assertEquals(2, ((QSpinBox) field(workWidget().getMenu("Cartification tools"), "kSizeSpinBox")).value());
	}
}
