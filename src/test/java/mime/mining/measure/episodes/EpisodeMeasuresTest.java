package mime.mining.measure.episodes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;

import mime.gui.Rule;
import mime.gui.items.Item;
import mime.mining.EpisodeDb;
import mime.tool.commands.WorksheetTestBase;
import mime.tool.io.NormalTransactionReader;

/**
 * The sequence a b c a b d with windows of 2: {a} ab bc ca ab bd {d}, 7 windows.
 */
public class EpisodeMeasuresTest extends WorksheetTestBase {

	@Before
	public void setUp() throws Exception {
		load("/measure/episodes.txt", true);
	}

	@Test
	public void supportAndFrequencyCountWindows() {
		Rule ab = rule("", "a b");
		assertEquals(2, new EpisodeSupportMeasure(db).rank(ab.getLHS(), ab.getRHS()), 0);
		// Frequency is the support divided by the 7 windows.
		assertEquals(2 / 7.0, new EpisodeFrequencyMeasure(db).rank(ab.getLHS(), ab.getRHS()), 1e-9);
		Item[] items = {item("a"), item("c")};
		// a appears in {a}, ab, ca and the second ab: 4 windows.
		assertEquals(4, new EpisodeSupportMeasure(db).rank(items)[0], 0);
		// c appears in bc and ca only, so 2 / 7.
		assertEquals(2 / 7.0, new EpisodeFrequencyMeasure(db).rank(items)[1], 1e-9);
	}

	@Test
	public void windowsLongerThanTheSequence() {
		// width 8 over 6 events: windows start at -7 to 5; a (at 0 and 3) is in 11 of them, c (at 2) in 8
		((EpisodeDb) db).setWindowSize(8);
		double[] counts = new EpisodeSupportMeasure(db).rank(new Item[] {item("a"), item("c")});
		assertEquals(11, counts[0], 0);
		assertEquals(8, counts[1], 0);
		Rule c = rule("", "c");
		// A rule with only c as its head gets the same count as the item c.
		assertEquals(8, new EpisodeSupportMeasure(db).rank(c.getLHS(), c.getRHS()), 0);
	}

	@Test
	public void minimalWindowsAndInterestingness() {
		Rule ab = rule("", "a b");
		// a b at positions 0 1 and 3 4
		assertEquals(2, new EpisodeMinimalWindowMeasure(db).rank(ab.getLHS(), ab.getRHS()), 0);
		// coverage 4 / 6 times cohesion 2 / 2
		assertEquals(2 / 3.0, new EpisodeInterestingnessMeasure(db).rank(ab.getLHS(), ab.getRHS()), 1e-9);
	}

	@Test
	public void coverageCountsSharedTimestampsOnce() throws Exception {
		// events-ts.txt: a and b at 1, c at 3, a at 5; a b covers 2 of the 3 timestamps
		String file = new File(getClass().getResource("/data/events-ts.txt").toURI()).getPath();
		// Replaces the database loaded in setUp, so the view is pointed at it too.
		db = new EpisodeDb(file, "", new LinkedList<String>(), true, 2, new NormalTransactionReader(file, " "), null);
		db.loadData();
		view.setDb(db);
		Rule ab = rule("", "a b");
		assertEquals(2 / 3.0, new EpisodeCoverageMeasure(db).rank(ab.getLHS(), ab.getRHS()), 1e-9);
	}

	@Test
	public void coverageRanksEachListOfItemsOnItsOwn() {
		// a at 2 of the 6 timestamps, c at 1: the first list's ranks are not given to the second
		assertEquals(2 / 6.0, new EpisodeCoverageMeasure(db).rankGraphicItems(new Item[] {item("a")})[0], 1e-9);
		assertEquals(1 / 6.0, new EpisodeCoverageMeasure(db).rankGraphicItems(new Item[] {item("c")})[0], 1e-9);
	}
}
