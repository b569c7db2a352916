package mime.mining.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import mime.mining.ItemSet;
import mime.mining.measure.global.GlobalPluginMeasure;

/**
 * Plugins are shell scripts called as "script DATABASE PATTERNS ANSWER".
 */
public class PluginMeasureTest extends MeasureTestBase {

	@Before
	public void setUp() throws Exception {
		load("transactions.txt");
	}

	static String script(String body) throws Exception {
		// Deleted when the JVM exits; it must be executable to run as a plugin.
		File file = File.createTempFile("plugin", ".sh");
		file.deleteOnExit();
		Files.write(file.toPath(), Arrays.asList("#!/bin/sh", body));
		file.setExecutable(true);
		return file.getPath();
	}

	@Test
	public void measureGetsOneNumberPerPattern() throws Exception {
		// the number of items of each pattern line, "x" (not a number) for more than two
		PluginMeasure measure = new PluginMeasure(db, script(
				"awk '{ n = 0; for (i = 1; i <= NF; i++) n += $i != \"=>\"; print (n > 2 ? \"x\" : n) }' \"$2\" > \"$3\""));
		double[] ranks = measure.rank(new ItemSet[][] {{set("a"), set("b")}, {set(""), set("d")}, {set("a"), set("b c")}});
		// Pattern lines with 2, 1 and 3 items; the "x" written for 3 is read as NaN.
		assertArrayEquals(new double[] {2, 1, Double.NaN}, ranks, 0);
		// A failing script gives NaN.
		assertEquals(Double.NaN, new PluginMeasure(db, script("exit 1")).rank(set(""), set("a")), 0);
	}

	@Test
	public void globalPluginReadsTheDatabase() throws Exception {
		// the number of transactions, then the transactions holding both a and b
		GlobalPluginMeasure lines = new GlobalPluginMeasure(db, script("wc -l < \"$1\" > \"$3\""));
		assertEquals(4, lines.getRank(Arrays.asList(set("a b"))), 0);
		// The database file holds item ids, not names, so the script looks for the ids of a and b.
		GlobalPluginMeasure ab = new GlobalPluginMeasure(db, script("awk '{ n = 0; for (i = 1; i <= NF; i++) n += $i == "
				+ db.getItemByDatabaseId("a").getId() + " || $i == " + db.getItemByDatabaseId("b").getId()
				+ "; if (n == 2) c++ } END { print c }' \"$1\" > \"$3\""));
		// Transactions 0, 1 and 2 hold both a and b.
		assertEquals(3, ab.getRank(Arrays.asList(set("a b"))), 0);
	}
}
