/*
 * Checks the itemset measures on transactions.txt against the supports in the class comment:
 * support, frequency, area, all-confidence, leverage and size, each ranked on a left and a right
 * itemset.
 */
package mime.mining.measure.itemsets;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.measure.MeasureTestBase;

/**
 * On {a b c} {a b d} {a b} {c d}: supports a 3, b 3, c 2, d 2, ab 3, abc 1, cd 1.
 */
public class ItemsetMeasuresTest extends MeasureTestBase {

	@Before
	public void setUp() throws Exception {
		load("transactions.txt");
	}

	@Test
	public void supportCountsAndFrequencyDivides() {
		SupportMeasure support = new SupportMeasure(db);
		// Both sides are ranked together, so a with b gives the support of ab, 3.
		assertEquals(3, support.rank(set("a"), set("b")), 0);
		assertEquals(1, support.rank(set(""), set("a b c")), 0);
		assertEquals(4, support.rankEmptyItem(new EmptyItem(4)), 0);
		assertEquals(2, support.rank(new Item[] {db.getItemByDatabaseId("c")})[0], 0);
		// Frequency divides support by the four transactions: 3 / 4 = 0.75.
		assertEquals(0.75, new FrequencyMeasure(db).rank(set(""), set("a b")), 1e-9);
	}

	@Test
	public void areaCountsEachItemOnce() {
		AreaMeasure area = new AreaMeasure(db);
		// Area is support times the number of distinct items: ab gives 3 × 2 = 6.
		assertEquals(6, area.rank(set(""), set("a b")), 0);
		// a appears on both sides but counts once, so the area stays 3 × 2 = 6; abc below gives 1
		// × 3 = 3.
		assertEquals(6, area.rank(set("a"), set("a b")), 0);
		assertEquals(3, area.rank(set(""), set("a b c")), 0);
	}

	@Test
	public void allConfidenceAndLeverage() {
		// P(abc) / max P(i) = 0.25 / 0.75
		assertEquals(1.0 / 3, new AllConfidence(db).rank(set(""), set("a b c")), 1e-9);
		LeverageItemsetMeasure leverage = new LeverageItemsetMeasure(db);
		// 0.75 - 0.75 * 0.75 and 0.25 - 0.5 * 0.5
		assertEquals(0.1875, leverage.rank(set(""), set("a b")), 1e-9);
		assertEquals(0, leverage.rank(set("c"), set("d")), 1e-9);
	}

	@Test
	public void sizeNeedsNoDatabase() {
		// With a null db the rank is still the item count of both sides, 1 + 2 = 3.
		assertEquals(3, new SizeMeasure(null).rank(set("a"), set("b c")), 0);
	}
}
