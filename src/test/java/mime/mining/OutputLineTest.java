/*
 * Starts or reuses the main window once for the class and puts a loaded trans.txt on its current
 * worksheet, with no active measures. convert passes one miner output line to OutputLine.convert,
 * optionally with a map from numbers to items, and yields the rule or null. A second test writes a
 * pattern collection with FlatDatabaseWriter and reads it back with loadOutputRules, group
 * included.
 */
package mime.mining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;


import mime.Main;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.gui.items.Item;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import mime.tool.io.FlatDatabaseWriter;
import mime.tool.io.NormalTransactionReader;

/**
 * Miner output lines and the pattern collection file that "Load from file..." reads back, on the
 * worksheet of the main window with trans.txt loaded.
 */
public class OutputLineTest extends DataTestBase {

	private static MainWidget main;
	private static WorkWidgetView view;
	private static TransactionDb db;

	@BeforeClass
	public static void start() throws Exception {
		main = MainWidget.getInstance();
		// the window is made once per JVM, maybe by another test
		if (MainWidget.getConfig() == null) {
			File config = File.createTempFile("config", ".xml");
			// Only a fresh path is passed to Main.start; the temporary file itself is deleted
			// first.
			config.delete();
			main = Main.start(new String[] { config.getPath() });
		}
		db = new TransactionDb(path("trans.txt"), "", false, list(), new NormalTransactionReader(path("trans.txt"), " "), null);
		db.loadData();
		view = main.getCurrentWorksheet();
		view.setActiveMeasures(new ArrayList<Measure>());
		view.setDb(db);
		main.activateWorksheet();
	}

	private static Rule convert(String line, Map<Integer, Item> map) {
		OutputLine out = OutputLine.convert(line, db, view, view.getSelectedRules(), true, map);
		// Null when the line gave no output line.
		return out == null ? null : out.getRule();
	}

	@Test
	public void linesBecomeRules() {
		// A trailing count in parentheses is dropped, and outer spaces are ignored.
		assertEquals("a b => c", convert("a b => c (2)", null).toString());
		assertEquals("a d", convert(" a d ", null).toString());
		Item c = db.getItemByDatabaseId("c");
		// A bare number is read as an item id.
		assertEquals("c", convert(String.valueOf(c.getId()), null).toString());
		// With a map, numbers go through it: 7 gives c and 5 gives a.
		assertEquals("c => a", convert("7 => 5", new HashMap<Integer, Item>(Map.of(7, c, 5, db.getItemByDatabaseId("a")))).toString());
		// An unknown name, a line with only a count, or a number missing from the map each give
		// null.
		assertNull(convert("a x", null));
		assertNull(convert("(3)", null));
		assertNull(convert("9", Collections.<Integer, Item>emptyMap()));
	}

	@Test
	public void savedPatternCollectionLoadsBack() throws Exception {
		Rules rules = new Rules(view);
		rules.add(convert("a => b", null));
		Rule group = new Rule(view);
		group.addSubRule(convert("c", null));
		group.addSubRule(convert("a d", null));
		rules.add(group);
		File file = File.createTempFile("patterns", ".txt");
		file.deleteOnExit();
		new FlatDatabaseWriter().writePatternCollectionToFile(file.getPath(), db, rules);
		Pair<ArrayList<Rule>, Integer> read = main.loadOutputRules(file.getPath(), view, true);
		assertEquals(0, (int) read.getSecond());
		// Both top-level patterns come back, the group with its two sub-rules in their saved
		// order.
		assertEquals(2, read.getFirst().size());
		assertEquals("a => b", read.getFirst().get(0).toString());
		Rules sub = read.getFirst().get(1).getSubRules();
		assertEquals("c", sub.get(0).toString());
		assertEquals("a d", sub.get(1).toString());
	}
}
