package weka.associations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import org.junit.Test;

import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Runs each associator through mineCARs on six transactions over the items 0..3:
 * {0,1,2} {0,1,2} {0,1} {1,2,3} {0,3} {0,1,2,3}. Supports: 0:5 1:5 2:4 3:3, 01:4 02:3 03:2
 * 12:4 13:2 23:2, 012:3 013:1 023:1 123:2, 0123:1. The area of a tile is support times length;
 * among equal areas the greedy tilings keep the first tile found in item order.
 */
public class AssociatorsTest {

	private static Instances data() {
		return data(4, new int[][] {{0,1,2}, {0,1,2}, {0,1}, {1,2,3}, {0,3}, {0,1,2,3}});
	}

	private static Instances data(int items, int[][] transactions) {
		// Each attribute is binary with values "0" and "1"; a row sets 1 for each item of its
		// transaction and 0 elsewhere.
		FastVector values = new FastVector(2);
		values.addElement("0");
		values.addElement("1");
		FastVector atts = new FastVector(items);
		for (int i = 0; i < items; i++)
			atts.addElement(new Attribute("i" + i, values));
		Instances data = new Instances("db", atts, transactions.length);
		for (int[] t : transactions) {
			double[] row = new double[items];
			for (int item : t)
				row[item] = 1; // index of the value "1"
			data.add(new Instance(1.0, row));
		}
		return data;
	}

	/** Writes the vectors as "[a,b][c]". */
	private static String str(FastVector[] result) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < result.length; i++) {
			s.append('[');
			for (int j = 0; j < result[i].size(); j++)
				s.append(j == 0 ? "" : ",").append(result[i].elementAt(j));
			s.append(']');
		}
		return s.toString();
	}

	@Test
	public void eclatFindsAllSetsWithSupportOfAtLeastCeilOfFraction() throws Exception {
		Eclat eclat = new Eclat();
		// 0.4 * 6 = 2.4 rounds up to a count of 3, so the pairs 03, 13, 23 (support 2) stay out.
		eclat.setMinSupport(0.4);
		// Depth-first order: each set comes before its extensions, then its next sibling. Kept:
		// all four singletons (3 to 5), 01=4, 02=3, 12=4, 012=3.
		assertEquals("[0][0,1][0,1,2][0,2][1][1,2][2][3]", str(eclat.mineCARs(data())));
	}

	@Test
	public void ltmFindsAllSetsWithAreaOfAtLeastMinimum() throws Exception {
		LTM ltm = new LTM();
		// Areas >= 6: 01=8, 012=9, 02=6, 12=8, 123=6; singletons reach at most 5.
		ltm.setMinSupport(6);
		assertEquals("[0,1][0,1,2][0,2][1,2][1,2,3]", str(ltm.mineCARs(data())));
	}

	@Test
	public void topKKeepsTheKLargestTilesInAscendingArea() throws Exception {
		TopK topK = new TopK();
		// The first vector holds the areas in ascending order; the itemsets follow in the same
		// order.
		topK.setNumRules(3);
		// 012=9, 01=8, 12=8 beat 02=6 and 123=6; the later 12 goes ahead of the equal 01.
		assertEquals("[8,8,9][1,2][0,1][0,1,2]", str(topK.mineCARs(data())));
	}

	@Test
	public void tilingOverlapCountsOnlyUncoveredCellsAndStopsWhenAllAreCovered() throws Exception {
		TilingOverlap tiling = new TilingOverlap();
		// The first vector holds each tile's score in the order found; ten tiles are allowed, five
		// come back.
		tiling.setNumRules(10);
		// A tile scores the cells it covers that no earlier tile covered: 012 covers 9; then 123
		// adds t3:1,2,3 and t5:3; 0 adds t2:0 and t4:0; 1 and 3 add one cell each. All 15 cells
		// are then covered, so the sixth tile is empty and mining stops.
		assertEquals("[9,4,2,1,1][0,1,2][1,2,3][0][1][3]", str(tiling.mineCARs(data())));
	}

	@Test
	public void tilingNoOverlapRemovesCoveredCellsAndStopsWhenAllAreCovered() throws Exception {
		TilingNoOverlap tiling = new TilingNoOverlap();
		tiling.setNumRules(10);
		// Covered cells leave the database: after 012, 123 occurs only in t3 (area 3); then 0
		// (t2,t4), 3 (t4,t5) and 1 (t2). Nothing is left, so the sixth tile is empty and mining stops.
		assertEquals("[9,3,2,2,1][0,1,2][1,2,3][0][3][1]", str(tiling.mineCARs(data())));
	}

	@Test
	public void conditionalDatabasesFindAnItemNumberBoxedApartFromTheirKeys() throws Exception {
		// Above 127 Integer.valueOf boxes anew, so the item given is another object than the key.
		Instances wide = data(130, new int[][] {{128, 129}, {128, 129}});
		// Both transactions hold 128 and 129, so the conditional database on 128 maps 129 to tids
		// 0 and 1.
		assertEquals("{129=[0, 1]}", new LTMDatabase(wide).conditional_database(Integer.valueOf(128))
				.getTIdLists().toString());
		assertEquals("{129=[0, 1]}", new EclatDatabase(wide, 1).conditional_database(Integer.valueOf(128))
				.getTIdLists().toString());
	}

	/** The default that the -M help names, read back as the option. */
	private static String[] helpDefaultOfM(Enumeration<?> options) {
		while (options.hasMoreElements()) {
			weka.core.Option o = (weka.core.Option) options.nextElement();
			if (o.name().equals("M")) {
				String d = o.description();
				// 11 is the length of "(default = "; the value runs to the last ')' of the
				// description.
				return new String[] {"-M", d.substring(d.indexOf("(default = ") + 11, d.lastIndexOf(')'))};
			}
		}
		return null;
	}

	@Test
	public void theHelpNamesTheMinimumSupportThatTheAssociatorStartsWith() throws Exception {
		Eclat eclat = new Eclat();
		eclat.setOptions(helpDefaultOfM(eclat.listOptions()));
		assertEquals(new Eclat().getMinSupport(), eclat.getMinSupport(), 0);
		// LTM's -M is an integer count: a fraction named as its default would not even parse.
		LTM ltm = new LTM();
		ltm.setOptions(helpDefaultOfM(ltm.listOptions()));
		assertEquals(new LTM().getMinSupport(), ltm.getMinSupport());
	}

	@Test
	public void eachMainRunsItsOwnAssociator() throws Exception {
		String[][] runs = {{"TopK", "TopK\n====="}, {"TilingOverlap", "Tiling with overlap\n"},
				{"TilingNoOverlap", "Tiling without overlap\n"}};
		// System.out is swapped for a buffer and restored in finally, even when a main throws.
		PrintStream out = System.out;
		for (String[] run : runs) {
			ByteArrayOutputStream printed = new ByteArrayOutputStream();
			System.setOut(new PrintStream(printed, true));
			try {
				// The (Object) cast passes the array as main's one argument instead of spreading
				// it as varargs; the data path is relative to the working directory.
				Class.forName("weka.associations." + run[0]).getMethod("main", String[].class)
						.invoke(null, (Object) new String[] {"-t", "examples/data.arff"});
			} finally {
				System.setOut(out);
			}
			// Each main must print its own associator's heading.
			assertTrue(run[0] + " printed:\n" + printed, printed.toString().contains(run[1]));
		}
	}
}
