/*
 * Checks CartifyDb, which makes one cart per point and dimension, listing the points by distance;
 * only the first k points of a cart count toward an item's transaction ids. Tests cover numeric
 * points, dimensions joined into one, and files that already hold carts in their own order.
 */
package mime.mining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

import mime.tool.io.NormalTransactionReader;

/**
 * points.txt: (0,0) (1,10) (5,5); carts.txt: x y z / y x z / z y x.
 */
public class CartifyDbTest extends DataTestBase {

	/**
	 * Builds and loads a database from the named file, given k and whether the file already holds
	 * carts.
	 */
	private static CartifyDb carts(String name, int k, boolean cartified) throws Exception {
		CartifyDb db = new CartifyDb(path(name), "", list(), k, cartified,
				new NormalTransactionReader(path(name), " "), null, true);
		db.loadData();
		return db;
	}

	@Test
	public void numericDataGiveOneCartPerPointAndDimension() throws Exception {
		CartifyDb db = carts("points.txt", 2, false);
		assertEquals(2, db.numberOfDimensions());
		// 3 points times 2 dimensions give 6 carts, those of dimension 0 first.
		assertEquals(6, db.size());
		assertEquals("0;1", db.getDimensionsString());
		// dimension 1 (values 0 10 5), point 2: 2, then 0 and 1 at equal distance by index
		ItemSetTransaction cart = (ItemSetTransaction) db.get(5);
		assertEquals("2 0 1", cart.toString());
		// With k 2, dimension 0 (values 0 1 5) gives carts 0 1, 1 0 and 2 1, and dimension 1 gives
		// 0 2, 1 2 and 2 0, so point 0 counts in carts 0, 1, 3 and 5.
		assertEquals(tids(0, 1, 3, 5), tidsOf(db, "0"));
		assertEquals(tids(0, 1, 2, 4), tidsOf(db, "1"));
		// With k 1, each cart holds only its own point.
		db.setK(1);
		assertEquals(tids(0, 3), tidsOf(db, "0"));
		assertEquals(1, db.getKSize());
		assertEquals(5.0, db.getOriginalDb().getMaxInDimension(0), 0);
		assertEquals(10.0, (Double) db.getOriginalDb().get(1).get(1), 0);
	}

	@Test
	public void dimensionsCanBeJoined() throws Exception {
		CartifyDb db = carts("points.txt", 1, false);
		LinkedList<LinkedList<Integer>> both = new LinkedList<LinkedList<Integer>>();
		both.add(new LinkedList<Integer>(Arrays.asList(0, 1)));
		db.setDimensions(both);
		// The new dimensions take effect only on reloading.
		db.loadData();
		assertEquals(1, db.numberOfDimensions());
		assertEquals("0,1", db.getDimensionsString());
		// point 2 (5,5) is nearer to 1 (1,10) than to 0 (0,0)
		assertEquals("2 1 0", db.get(2).toString());
	}

	@Test
	public void cartifiedFileKeepsItsOrder() throws Exception {
		CartifyDb db = carts("carts.txt", 1, true);
		assertEquals(3, db.size());
		assertEquals(1, db.numberOfDimensions());
		assertEquals(tids(1), tidsOf(db, "y"));
		assertNull(db.getOriginalDb());
		db.setK(2);
		// y comes second in carts x y z and z y x, so k 2 adds them to y x z, where y is first.
		assertEquals(tids(0, 1, 2), tidsOf(db, "y"));
		assertTrue(db.getItems().size() == 3);
	}
}
