/*
 * Runs each built-in miner adapter on small databases and checks which patterns come out. Each
 * adapter is subclassed anonymously so that toRule, or load for the external programs, writes the
 * pattern as text into the shared found set instead of building rules, and tests clear found
 * between runs. The last test drives the Miner wrapper through a cancelled run and a finished one
 * and checks what reaches MainWidget's static rule map and finished-algorithms queue.
 */
package mime.mining.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.items.Item;
import mime.mining.EpisodeDb;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import mime.tool.io.NormalTransactionReader;
import mime.tool.threading.Miner;

/**
 * Each built-in miner on a small database. abcd.txt: {a,b,c} {a,b,c} {a,b} {b,c,d} {a,d}
 * {a,b,c,d}; supports a:5 b:5 c:4 d:3, ab:4 ac:3 ad:2 bc:4 bd:2 cd:2, abc:3 bcd:2, abcd:1.
 * Patterns are recorded as sorted item names, rules as "body => head".
 */
public class MinersTest {

	/**
	 * A TreeSet, so comparisons ignore the order and repeats in which patterns are reported.
	 */
	private final Set<String> found = new TreeSet<String>();

	/**
	 * The path is relative to the working directory, and the data is loaded before the db is
	 * returned.
	 */
	private static TransactionDb load(String name) {
		String file = "src/test/resources/miner/" + name;
		TransactionDb db = new TransactionDb(file, "", false, new LinkedList<String>(), new NormalTransactionReader(file, " "), null);
		db.loadData();
		return db;
	}

	/**
	 * Sorting the names makes the text independent of the order of items in the set.
	 */
	private static String names(List<Item> items) {
		List<String> names = new ArrayList<String>();
		for (Item item : items)
			names.add(item.getName());
		Collections.sort(names);
		return String.join(" ", names);
	}

	/**
	 * An empty left side gives the plain itemset form. Returning null means the adapter gets no
	 * Rule back.
	 */
	private Rule record(ItemSet lhs, ItemSet rhs) {
		found.add((lhs.isEmpty() ? "" : names(lhs) + " => ") + names(rhs));
		return null;
	}

	/** Reads a program's output file, mapping the item ids back to items. */
	private Pair<ArrayList<Rule>, Integer> read(String out, Map<Integer, Item> map) {
		try {
			for (String line : Files.readAllLines(new File(out).toPath())) {
				// A line without "=>" is an itemset, treated as a rule with an empty body.
				String[] sides = line.contains("=>") ? line.split(" => ") : new String[] { "", line };
				List<Item> lhs = new ArrayList<Item>(), rhs = new ArrayList<Item>();
				// The trim and the empty check leave an empty body with no items.
				for (String id : sides[0].trim().split(" "))
					if (!id.isEmpty())
						lhs.add(map.get(Integer.valueOf(id)));
				for (String id : sides[1].split(" "))
					rhs.add(map.get(Integer.valueOf(id)));
				found.add((lhs.isEmpty() ? "" : names(lhs) + " => ") + names(rhs));
			}
		} catch (Exception e) {
			// load declares no checked exception, so read failures are rethrown unchecked.
			throw new RuntimeException(e);
		}
		return null;
	}

	private static Set<String> set(String... patterns) {
		return new TreeSet<String>(Arrays.asList(patterns));
	}

	@Test
	public void wekaMinersFindTheirPatterns() {
		TransactionDb db = load("abcd.txt");
		// 0.5 of the 6 transactions is 3: a, b, c and d (3), ab, ac, bc and abc pass, and ad, bd
		// and cd at 2 do not.
		new EclatAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 0.5);
		assertEquals(set("a", "a b", "a b c", "a c", "b", "b c", "c", "d"), found);
		found.clear();
		// The expected sets are exactly those whose support times size is at least 6: abc 9, ab 8,
		// bc 8, ac 6, bcd 6; a and b reach only 5.
		new LTMAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 6);
		assertEquals(set("a b", "a b c", "a c", "b c", "b c d"), found);
		found.clear();
		// The three largest of those areas: abc 9, ab 8 and bc 8.
		new TopKAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 3);
		assertEquals(set("a b", "a b c", "b c"), found);
		found.clear();
		// no empty placeholder tile when fewer than k tiles exist
		new TopKAdapter(load("tiles.txt"), null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 30);
		assertFalse(found.contains(""));
	}

	@Test
	public void tilingsCoverGreedily() {
		// tiles.txt: {a,b,c} x3, {c,d} x2, {d}
		TransactionDb db = load("tiles.txt");
		// abc covers 9 cells, the most of any tile, so both tilings start with it and then add cd
		// and d.
		new TilingOverlapAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 3);
		assertEquals(set("a b c", "c d", "d"), found);
		found.clear();
		new TilingNoOverlapAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 3);
		assertEquals(set("a b c", "c d", "d"), found);
	}

	@Test
	public void rulesAndTopKClosedSets() {
		TransactionDb db = load("abcd.txt");
		// The same rules as the apriori run in MinerProgramsTest, since abcd.txt is ids.txt with a
		// to d in place of 1 to 4.
		new RulesAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 0.5, 0.8, 100);
		assertEquals(set("a => b", "b => a", "b => c", "c => b", "a c => b"), found);
		found.clear();
		// The four closed sets of highest support: a 5, b 5, ab 4 and bc 4; c is not closed
		// because bc also has 4.
		new TCFIAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 4, 1);
		assertEquals(set("a", "b", "a b", "b c"), found);
		found.clear();
		// Among closed sets of at least three items, abc (3) and bcd (2) lead, ahead of abcd (1).
		new TCFIAdapter(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 2, 3);
		assertEquals(set("a b c", "b c d"), found);
	}

	@Test
	public void externalMinersReadTheirOutput() {
		TransactionDb db = load("abcd.txt");
		// Only load is replaced, so the program still runs and its output is read back through the
		// item map.
		new EclatGoethalsAdapter(db, null) {
			protected Pair<ArrayList<Rule>, Integer> load(String out, boolean rectangles) { return read(out, getItemMap()); }
		}.rules(null, 3);
		assertEquals(set("a", "a b", "a b c", "a c", "b", "b c", "c", "d"), found);
		found.clear();
		new AprioriBorgeltAdapter(db, null) {
			protected Pair<ArrayList<Rule>, Integer> load(String out, boolean rectangles) { return read(out, getItemMap()); }
		}.rules((Measure) null, "rules", 50.0, 80.0, 1, 0);
		assertEquals(set("a => b", "b => a", "b => c", "c => b", "a c => b"), found);
	}

	@Test
	public void episodesInWindows() {
		// a b a c b a with windows of 2: a in 6 of the 7 windows, b in 4, ab in 3, c in 2
		String file = "src/test/resources/miner/episodes.txt";
		// Window size 2 over the six events gives the 7 windows counted in the comment above.
		EpisodeDb db = new EpisodeDb(file, "", new LinkedList<String>(), false, 2, new NormalTransactionReader(file, " "), null);
		db.loadData();
		// 0.4 of 7 windows is 2.8, so a 6, b 4 and ab 3 pass and c 2 does not.
		new EpisodeMinerB(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 0.4, 0);
		assertEquals(set("a", "a b", "b"), found);
		found.clear();
		// At 0.2 (1.4 windows) c also passes, but with 1 as the last argument ab is not expected,
		// despite its 3 windows.
		new EpisodeMinerB(db, null) { protected Rule toRule(ItemSet l, ItemSet r) { return record(l, r); } }.rules(null, 0.2, 1);
		assertEquals(set("a", "b", "c"), found);
	}

	@Test
	public void cancelledRunHandsNothingOver() {
		// rules is replaced to return an empty result at once, so no mining runs and the null db
		// is never read.
		AbstractMiner miner = new TopKAdapter(null, null) {
			public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) { return new Pair<ArrayList<Rule>, Integer>(new ArrayList<Rule>(), 0); }
		};
		// A run stopped before it starts must put nothing into the static map or the queue.
		Miner cancelled = new Miner(miner, null, null);
		cancelled.stop();
		cancelled.run();
		// The Miner got null for its other two arguments, and its result is looked for under the
		// null key.
		assertFalse(MainWidget.getMinedRules().containsKey(null));
		assertTrue(MainWidget.getQueueFinishedAlgorithms().isEmpty());
		Miner finished = new Miner(miner, null, null);
		// A run that is not stopped stores its result.
		finished.run();
		assertTrue(MainWidget.getMinedRules().containsKey(null));
		// a cancel after the run ended but before done() drops the result as well
		finished.stop();
		assertFalse(MainWidget.getMinedRules().containsKey(null));
		assertTrue(MainWidget.getQueueFinishedAlgorithms().isEmpty());
	}
}
