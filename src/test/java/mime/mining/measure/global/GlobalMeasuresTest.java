package mime.mining.measure.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.measure.MeasureTestBase;

/**
 * On {a b c} {a b d} {a b} {c d}, which has 10 one-cells.
 */
public class GlobalMeasuresTest extends MeasureTestBase {

	@Before
	public void setUp() throws Exception {
		load("transactions.txt");
	}

	@Test
	public void coverageCountsOverlapOnceAndAreaTwice() {
		// ab covers 6 cells, cd 2, abc adds the c of the first transaction
		assertEquals(0.8, new GlobalCoverageMeasure(db).getRank(Arrays.asList(set("a b"), set("c d"))), 1e-9);
		// 9 of the 10 one-cells: 6 for ab, 2 for cd, and the c of the first transaction.
		assertEquals(0.9, new GlobalCoverageNoSubRulesMeasure(db).getRank(
				Arrays.asList(set("a b"), set("c d"), set("a b c"))), 1e-9);
		// Area adds each tile on its own: 6 + 2 + 3, so overlap is counted again.
		assertEquals(11, new GlobalAreaMeasure(db).getRank(Arrays.asList(set("a b"), set("c d"), set("a b c"))), 0);
		// 6 + 2, the tiles do not overlap.
		assertEquals(8, new GlobalAreaOmittingSubRulesMeasure(db).getRank(Arrays.asList(set("a b"), set("c d"))), 0);
	}

	@Test
	public void falsePositivesAreTheZerosInsideTiles() {
		GlobalFalsePositiveMeasure measure = new GlobalFalsePositiveMeasure(db);
		assertEquals(0, measure.getRank(Arrays.asList(set("a b"), set("c d"))), 0);
		// ab stretched over all four transactions: 8 cells, 6 of them ones
		ItemSet tile = set("a b");
		TidList all = new TidList();
		for (int t = 0; t < 4; t++)
			all.add(t);
		// Replaces the tile's transactions, so it spans rows where a or b is absent.
		tile.setTidList(all);
		assertEquals(2, measure.getRank(Arrays.asList(tile)), 0);
	}

	@Test
	public void priceEncodesTheCoverInOrder() {
		GlobalPriceMeasure price = new GlobalPriceMeasure(db);
		// cover by ab: usages ab 3, c 2, d 2 of 7; standard codes from supports 3 3 2 2 of 10;
		// per entry (u + 1) * -log2(u / 7) + its items' standard codes
		double ab = 4 * log2(7 / 3.0) + 2 * log2(10 / 3.0), c = 3 * log2(7 / 2.0) + log2(10 / 2.0);
		assertEquals(ab + 2 * c, price.getRank(Arrays.asList(set("a b"), set("a b c"))), 1e-9);
		// Swapping the order changes the cover and so the price.
		assertNotEquals(ab + 2 * c, price.getRank(Arrays.asList(set("a b c"), set("a b"))), 1e-3);
	}

	private static double log2(double x) {
		// log2 through a change of base.
		return Math.log(x) / Math.log(2);
	}
}
