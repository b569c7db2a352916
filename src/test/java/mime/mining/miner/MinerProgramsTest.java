/*
 * Runs the miner and grouper executables under plugins_linux as separate processes on a small
 * database and compares what they write with the sets and rules that the supports in the class
 * comment call for. mine builds each command line, putting the database before or after the flags
 * depending on the program, and run starts the process in the output file's directory, requires
 * exit code 0 and reads the output back. Output lines are compared as sets, so their order is not
 * checked.
 */
package mime.mining.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * Runs the replacement programs under plugins_linux on ids.txt: {1,2,3} {1,2,3} {1,2} {2,3,4}
 * {1,4} {1,2,3,4}. Supports: 1:5 2:5 3:4 4:3, 12:4 13:3 14:2 23:4 24:2 34:2, 123:3 234:2, 1234:1.
 */
public class MinerProgramsTest {

	/**
	 * A relative path; it is made absolute before use because the programs run in a temporary
	 * directory.
	 */
	private static final String DB = "src/test/resources/miner/ids.txt";

	/** Runs the command in dir and returns the lines of the file out there. */
	private static List<String> run(File dir, String out, String... command) throws Exception {
		// inheritIO lets the programs' own messages appear in the test output.
		ProcessBuilder builder = new ProcessBuilder(command).directory(dir).inheritIO();
		// waitFor blocks until the program ends, and a nonzero exit code fails the test before the
		// output is read.
		assertEquals(0, builder.start().waitFor());
		return Files.readAllLines(new File(dir, out).toPath());
	}

	private static Set<String> mine(String program, String... args) throws Exception {
		// The temporary file supplies both the working directory (its parent) and the output name
		// handed to run.
		File out = File.createTempFile("miner", ".out");
		List<String> command = new ArrayList<String>();
		// Absolute, because the working directory of the process is the temporary directory.
		command.add(new File("plugins_linux/miners/" + program).getAbsolutePath());
		// eclat and hyper take the database first, the others after their flags
		boolean first = program.equals("eclat") || program.equals("hyper");
		if (first)
			command.add(new File(DB).getAbsolutePath());
		command.addAll(Arrays.asList(args));
		if (!first)
			command.add(new File(DB).getAbsolutePath());
		// Every program takes the output file as its last argument.
		command.add(out.getPath());
		return new HashSet<String>(run(out.getParentFile(), out.getName(), command.toArray(new String[0])));
	}

	private static Set<String> set(String... lines) {
		return new HashSet<String>(Arrays.asList(lines));
	}

	@Test
	public void eclatWritesAllFrequentItemsets() throws Exception {
		// With a minimum support of 3, 14 (support 2) and all larger sets with 4 drop out, leaving
		// the eight sets listed.
		assertEquals(set("1", "2", "3", "4", "1 2", "1 3", "2 3", "1 2 3"), mine("eclat", "3"));
	}

	@Test
	public void aprioriWritesSetsClosedMaximalAndRules() throws Exception {
		Set<String> frequent = set("1", "2", "3", "4", "1 2", "1 3", "2 3", "1 2 3");
		// -s50 asks for half of the 6 transactions, which gives the same sets as the count 3.
		assertEquals(frequent, mine("apriori", "-ts", "-s50"));
		// With -s-3 the expected sets are the closed ones of support at least 3: 3 is left out
		// because 23 has the same support 4, and 13 because 123 has the same support 3.
		assertEquals(set("1", "2", "4", "1 2", "2 3", "1 2 3"), mine("apriori", "-tc", "-s-3"));
		// Only 4 and 123 have no frequent superset: 14, 24 and 34 each have support 2.
		assertEquals(set("4", "1 2 3"), mine("apriori", "-tm", "-s-3"));
		// -m2 -n2 keep only the pairs among the frequent sets.
		assertEquals(set("1 2", "1 3", "2 3"), mine("apriori", "-ts", "-s50", "-m2", "-n2"));
		// Confidence of at least 80 percent: 2 => 1 is 4 / 5 and 1 3 => 2 is 3 / 3, while 1 => 3
		// at 3 / 5 and 1 2 => 3 at 3 / 4 are left out.
		assertEquals(set("2 => 1", "1 => 2", "3 => 2", "2 => 3", "1 3 => 2"), mine("apriori", "-tr", "-s50", "-c80"));
	}

	@Test
	public void carpenterWritesClosedItemsets() throws Exception {
		// Closed sets of support at least 2: 3 and 13 are absorbed by 23 and 123, and 24 and 34 by
		// 234; 1234 has support 1.
		assertEquals(set("1", "2", "4", "1 2", "1 4", "2 3", "1 2 3", "2 3 4"), mine("carpenter", "-m1", "-n5", "-s-2"));
		// The same search limited to exactly two items.
		assertEquals(set("1 2", "1 4", "2 3"), mine("carpenter", "-m2", "-n2", "-s-2"));
	}

	@Test
	public void hyperCoversTheDatabaseAndMerges() throws Exception {
		// cells holds one "row:item" entry for every item of every row, that is, every one-cell of
		// the database.
		Set<String> cells = new HashSet<String>(), covered = new HashSet<String>();
		List<String> rows = Files.readAllLines(new File(DB).toPath());
		for (int t = 0; t < rows.size(); t++)
			for (String i : rows.get(t).split(" "))
				cells.add(t + ":" + i);
		Set<String> rectangles = mine("hyper", "2", "0");
		// A rectangle covers its items in every row that contains all of them.
		for (String rectangle : rectangles) {
			List<String> items = Arrays.asList(rectangle.split(" "));
			for (int t = 0; t < rows.size(); t++)
				if (Arrays.asList(rows.get(t).split(" ")).containsAll(items))
					for (String i : items)
						covered.add(t + ":" + i);
		}
		// The rectangles together must reach every one-cell.
		assertEquals(cells, covered);
		// With 2 as the last argument, the two expected lines each contain a semicolon.
		Set<String> merged = mine("hyper", "2", "2");
		assertEquals(2, merged.size());
		for (String rectangle : merged)
			assertTrue(rectangle, rectangle.contains(";"));
	}

	@Test
	public void amsSateliteWritesMaximalSets() throws Exception {
		File dir = Files.createTempDirectory("ams").toFile();
		// Each record is three parts: the value 10, the set's length and then its items.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "test.bin")));
		int[][] sets = { { 1, 2, 3 }, { 1, 2 }, { 2, 3, 4 }, { 3, 2, 1 }, { 5 } };
		for (int[] set : sets) {
			// DataOutputStream writes big-endian, so reversing the bytes puts each int in
			// little-endian order.
			out.writeInt(Integer.reverseBytes(10));
			out.writeInt(Integer.reverseBytes(set.length));
			for (int i : set)
				out.writeInt(Integer.reverseBytes(i));
		}
		out.close();
		List<String> lines = run(dir, "maximalsets.out", new File("plugins_linux/groupers/ams-satelite").getAbsolutePath(), "test.bin");
		// 3 2 1 repeats 1 2 3 and 1 2 lies inside it, so three maximal sets remain, and here their
		// order is checked too.
		assertEquals(Arrays.asList("1 2 3", "2 3 4", "5"), lines);
	}
}
