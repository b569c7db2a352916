/*
 * Checks groupers on a worksheet that put fills with rules. SameItemsGrouper gathers rules over
 * the same items. PluginGrouper runs a script and reads groups back from its answer.
 * SingleDistanceMatrix keeps a row for every point but the last.
 */
package mime.mining.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.mining.grouper.tools.SingleDistanceMatrix;
import mime.tool.commands.WorksheetTestBase;

/**
 * On {a b c} {a b d} {a b} {c d}.
 */
public class GroupersTest extends WorksheetTestBase {

	@Before
	public void setUp() throws Exception {
		load("/measure/transactions.txt", false);
	}

	/** Gives the worksheet these rules, without drawing them. */
	private void put(Rule... rules) {
		Rules list = new Rules(view);
		list.addAll(Arrays.asList(rules));
		view.setRules(list);
	}

	@Test
	public void sameItemsIgnoresSideAndOrder() {
		// ab, ba and the set a b hold the same items, so they form one group in input order; cd,
		// alone, comes back as itself with no parent.
		Rule ab = rule("a", "b"), ba = rule("b", "a"), set = rule("", "b a"), cd = rule("c", "d");
		put(ab, cd, ba, set);
		ArrayList<Rule> groups = new SameItemsGrouper(db, view).groups();
		assertEquals(2, groups.size());
		assertEquals(Arrays.asList(ab, ba, set), new ArrayList<Rule>(groups.get(0).getSubRules()));
		assertSame(cd, groups.get(1));
		assertNull(cd.getParentRule());
	}

	@Test
	public void pluginGrouperReadsGroupsBack() throws Exception {
		put(rule("a", "b"), rule("", "c d"), rule("", "a"));
		// groups the first two pattern lines, leaves the third alone
		File script = File.createTempFile("grouper", ".sh");
		script.deleteOnExit();
		// The script copies lines from its second argument into its third, putting the first two
		// inside braces as one group.
		Files.write(script.toPath(), Arrays.asList("#!/bin/sh",
				"{ echo '{'; head -n 2 \"$2\"; echo '}'; tail -n 1 \"$2\"; } > \"$3\""));
		script.setExecutable(true);
		ArrayList<Rule> groups = new PluginGrouper(db, view, script.getPath()).groups();
		assertEquals(2, groups.size());
		assertEquals(2, groups.get(0).getSubRules().size());
		assertEquals(rule("a", "b").toString(), groups.get(0).getSubRules().get(0).toString());
		// The lone third pattern comes back as a top-level rule.
		assertEquals(rule("", "a").toString(), groups.get(1).toString());
	}

	@Test
	public void singleDistanceMatrixDropsTheRowOfTheNewLastPoint() {
		// points 0 1 2 in rows 0 and 1; without point 2, point 1 is the last and has no row
		SingleDistanceMatrix matrix = new SingleDistanceMatrix(3);
		matrix.removeIndex(2);
		assertEquals(1, matrix.size());
		// After the matrix grows again, a distance added between 1 and 2 reads back at 1, 0.
		matrix.incrementSize();
		matrix.addDistance(1, 2, 0.5, null);
		assertEquals(0.5, matrix.getDistance(1, 0), 0);
	}
}
