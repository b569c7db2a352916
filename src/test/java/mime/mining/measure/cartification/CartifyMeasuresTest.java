/*
 * Checks the cart-based measures on points.txt with k of 2: per-dimension and overall support,
 * confidence over carts, the graph and bar measures with their plot types, and the scatter plot's
 * heat output. Every measure is built on the db field from MeasureTestBase, which setUp replaces
 * before each test.
 */
package mime.mining.measure.cartification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import mime.gui.LinePlot;
import mime.gui.StackedLinePlot;
import mime.mining.CartifyDb;
import mime.mining.measure.MeasureTestBase;
import mime.tool.io.NormalTransactionReader;

/**
 * points.txt (0,0) (1,10) (5,5) with k = 2. Carts of dimension 0: 0 1 2 / 1 0 2 / 2 1 0; of
 * dimension 1: 0 2 1 / 1 2 0 / 2 0 1. Points 0 and 1 are both within k in carts 0 and 1 only.
 */
public class CartifyMeasuresTest extends MeasureTestBase {

	@Before
	public void setUp() throws Exception {
		// k is 2 here, which fixes the carts listed in the class comment; the same file also goes
		// to the space-separated reader.
		db = new CartifyDb(path("points.txt"), "", new java.util.LinkedList<String>(), 2, false,
				new NormalTransactionReader(path("points.txt"), " "), null, true);
		// Each test gets a newly built and loaded db, so no test depends on what another left
		// behind.
		db.loadData();
	}

	@Test
	public void supportPerDimension() {
		KCartifyDimensionSupportMeasure perDimension = new KCartifyDimensionSupportMeasure(db);
		// Dimension 0: carts 0 1 2 and 1 0 2 hold both 0 and 1 in their first two places and 2 1 0
		// does not, giving 2; no dimension-1 cart does, giving 0.
		assertArrayEquals(new double[] {2, 0}, perDimension.rankDimensions(set("0"), set("1")), 0);
		// With an empty left side only 0 2 is counted: in dimension 1 the carts 0 2 1 and 2 0 1
		// hold it in their first two places, giving 2.
		assertArrayEquals(new double[] {0, 2}, perDimension.rankDimensions(set(""), set("0 2")), 0);
		assertEquals(2, perDimension.rank(set("0"), set("1")), 0);
		CartifyDimensionSupportMeasure dimensions = new CartifyDimensionSupportMeasure(db);
		// The expected 1 matches the one dimension of the two in which 0 with 1 has any support; 0
		// alone has support in both, hence 2 below.
		assertEquals(1, dimensions.rank(set("0"), set("1")), 0);
		assertEquals(2, dimensions.rank(set(""), set("0")), 0);
	}

	@Test
	public void confidenceOnCarts() {
		// count(01) / count(0) = 2 / 4
		assertEquals(0.5, new KCartifyConfidenceMeasure(db).rank(set("0"), set("1")), 1e-9);
	}

	@Test
	public void graphsSumTheFirstKPositions() {
		// last positions of 0 and 1 per cart: 1 1 2 | 2 2 2
		KCartifyDimensionSupportGraphMeasure graph = new KCartifyDimensionSupportGraphMeasure(db);
		// Before setKSize, only the two carts whose last position of 0 and 1 is 1 fall within the
		// first 2 positions, giving 2.
		assertEquals(2, graph.rankGraphic(set("0"), set("1")).getFirst(), 0);
		assertTrue(graph.rankGraphic(set("0"), set("1")).getSecond() instanceof LinePlot);
		// With k of 3, every last position listed above (1 or 2) is inside, so all six carts
		// count, giving 6.
		graph.setKSize(3);
		assertEquals(6, graph.rankGraphic(set("0"), set("1")).getFirst(), 0);
		KCartifyDimensionSupportBarMeasure bar = new KCartifyDimensionSupportBarMeasure(db);
		assertEquals(2, bar.rankGraphic(set("0"), set("1")).getFirst(), 0);
		assertTrue(bar.rankGraphic(set("0"), set("1")).getSecond() instanceof StackedLinePlot);
	}

	@Test
	public void scatterPlotHeatsTheFirstPointsOfSupportingCarts() throws Exception {
		DataScatterPlot plot = new DataScatterPlot(db);
		plot.setHeatMapEnabled(true);
		plot.setKHeatMapSize(1);
		mime.gui.ScatterPlot value = (mime.gui.ScatterPlot) plot.rankGraphic(set("0"), set("1")).getSecond();
		// The plot writes .scatterplot.txt in the working directory; it is read and deleted before
		// any assertion so that a failing check does not leave the file behind.
		value.writeToFile();
		List<String> lines = Files.readAllLines(new File(".scatterplot.txt").toPath());
		new File(".scatterplot.txt").delete();
		assertTrue(lines.contains("OPTION=top-k-heat"));
		// the pattern's rows, then the first point of carts 0 and 1
		assertEquals("0 1 |0 |1 ", String.join("|", lines.subList(lines.size() - 3, lines.size())));
	}
}
