/*
 * Tests the graphic measure columns on a small cartified dataset. Before each test, load adds a
 * worksheet, loads three points, sets k to 2 and loads two patterns through the Miners tab. column
 * then ticks a measure so that it becomes a column. drawn waits for every rule's value, renders
 * the scene and collects the plot items from top to bottom. click presses one plot and reads back
 * the text file that it writes for the viewer. Other tests check which columns the dock's
 * calculator computes and that painting does not keep files open.
 */
package mime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mime.gui.GraphicValue;
import mime.gui.LinePlot;
import mime.gui.MeasureBar;
import mime.gui.MeasureTreeLabel;
import mime.gui.MinerBar;
import mime.gui.Rule;
import mime.gui.ScatterPlot;
import mime.gui.StackedLinePlot;
import mime.gui.WorkDock;
import mime.gui.WorkHeader;
import mime.mining.measure.Measure;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QGraphicsItemInterface;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;

/**
 * Job K1: graphic measure values of cartified data drawn in the worksheet; a click writes the plot
 * file that the external viewer reads (the viewer itself is not part of the program).
 */
public class PlotJobsTest extends JobTestBase {
	@BeforeClass
	public static void startProgram() throws Exception {
		// The program is started once for the whole class, and each test then works in the
		// worksheet that load adds.
		start();
	}

	/**
	 * The points (0,0) (1,3) (4,1) cartified with k 2; patterns "0 1" and "2". Carts by dimension:
	 * x: [0 1 2] [1 0 2] [2 1 0], y: [0 2 1] [1 2 0] [2 0 1].
	 */
	@Before
	public void load() throws Exception {
		// Passes no dialog changes; the open-files test passes its own to untick the original-data
		// box.
		load(null);
	}

	private static void load(java.util.function.Consumer<mime.gui.FileLoadDialog> more) throws Exception {
		trigger("Worksheet", "Add new worksheet");
		// more, when given, gets the load dialog so that it can change settings before loading.
		loadDataset(resource("jobs/k_points.txt"), 3, more);
		((QSpinBox) field(workWidget().getMenu("Cartification tools"), "kSizeSpinBox")).setValue(2);
		// Tab 1 of the tool tabs holds the Miners tree.
		MinerBar miners = (MinerBar) sheet().getToolTabWidget().widget(1);
		QTreeWidget tree = (QTreeWidget) field(miners, "treeWidget");
		tree.setCurrentItem((QTreeWidgetItem) field(miners, "loadFromFile"));
		// No answer is queued yet, so the file dialog is cancelled, and the zero count below
		// checks that a cancel loads nothing.
		tree.itemActivated.emit(tree.currentItem(), 0); // file dialog cancelled: nothing loaded
		assertEquals(0, rules().size());
		// The queued path answers the next file dialog, so the second activation loads both
		// patterns.
		ModalAnswers.queue(resource("jobs/k_rules.txt"));
		tree.itemActivated.emit(tree.currentItem(), 0);
		assertEquals(List.of("0 1", "2"), rules());
	}

	/** Checks the measure in the Measures tab: it becomes a worksheet column. */
	@SuppressWarnings("unchecked")
	private static Measure column(String name) {
		// Tab 0 holds the Measures tree.
		MeasureBar bar = (MeasureBar) sheet().getToolTabWidget().widget(0);
		for (MeasureTreeLabel l : (List<MeasureTreeLabel>) field(bar, "measures"))
			if (l.text(0).equals(name)) {
				// Setting the check state alone is not enough; the itemClicked signal makes the
				// bar add the column, and pump lets it appear.
				l.setCheckState(0, Qt.CheckState.Checked);
				((QTreeWidget) field(bar, "treeWidget")).itemClicked.emit(l, 0);
				pump();
				return l.getMeasure();
			}
		throw new AssertionError("no measure " + name);
	}

	/** Paints the worksheet, once every rule has its value, and returns the plots shown in it. */
	private static <T extends GraphicValue> List<T> drawn(Measure m, Class<T> kind) throws Exception {
		for (Rule r : sheet().getRulesOnScreen())
			pumpUntil(() -> r.valueIsSet(m) && r.getValue(m, false) != null);
		sheet().scene().render(new QPainter(null));
		List<T> plots = new ArrayList<T>();
		for (QGraphicsItemInterface i : sheet().scene().items())
			if (kind.isInstance(i))
				plots.add(kind.cast(i));
		// Sorting by y makes index 0 the top rule ("0 1") and index 1 the rule "2".
		plots.sort((a, b) -> Double.compare(a.y(), b.y()));
		return plots;
	}

	/** Clicks the plot and returns the lines of the plot file it writes in the working folder. */
	private static List<String> click(GraphicValue plot, String file) throws Exception {
		File written = new File(file);
		// A file left by an earlier run would otherwise be read as if this click had written it.
		written.delete();
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(QEvent.Type.GraphicsSceneMousePress);
		e.setButton(Qt.MouseButton.LeftButton);
		plot.mousePressEvent(e); // the viewer may be missing: that must not matter
		assertTrue(e.isAccepted());
		try {
			return Files.readAllLines(written.toPath());
		} finally {
			// The file is removed in finally, so it does not stay in the working folder even when
			// an assertion fails.
			written.delete();
		}
	}

	/** The titles of the columns the dock's calculator computes. */
	@SuppressWarnings("unchecked")
	private static List<String> computed() {
		Object calculator = field(field(sheet(), "workDock"), "measureCalculator");
		List<String> titles = new ArrayList<String>();
		for (WorkHeader h : (List<WorkHeader>) field(calculator, "headers"))
			titles.add(h.getTitle());
		return titles;
	}

	@Test
	public void anIntensivePrimaryMeasureIsLeftOutOfTheComputedColumns() throws Exception {
		// Before any change, K-Cart Sup is the only computed column.
		assertEquals(List.of("K-Cart Sup"), computed());
		WorkDock.getIntensiveMeasures().add("K-Cart Sup"); // as the configuration may list it
		try {
			MeasureJobsTest.activate("K-Cart Sup"); // intensive now: no longer computed
			assertEquals(List.of(), computed());
			column("K-Cart Dim Sup");
			MeasureJobsTest.activate("K-Cart Conf");
			assertEquals(List.of("K-Cart Conf", "K-Cart Dim Sup"), computed());
		} finally {
			// The intensive list is static and shared by every test in the program, so the entry
			// is removed even on failure.
			WorkDock.getIntensiveMeasures().remove("K-Cart Sup");
		}
	}

	@Test
	public void dimensionSupportIsShownPerDimension() throws Exception {
		Measure m = column("K-Cart Dim Sup");
		List<Rule> rules = sheet().getRulesOnScreen();
		// Waits for the second rule's value before both rules are read.
		pumpUntil(() -> rules.get(1).valueIsSet(m));
		// Traced from the carts: "0 1" lies in the first two items of x carts [0 1 2] and [1 0 2],
		// which gives 2, and of no y cart, which gives 0; "2" lies in the first two items of one x
		// cart and all three y carts, which gives [1, 3].
		assertArrayEquals(new double[] { 2, 0 }, (double[]) rules.get(0).getValue(m, false), 0);
		assertArrayEquals(new double[] { 1, 3 }, (double[]) rules.get(1).getValue(m, false), 0);
	}

	@Test
	public void linePlotIsDrawnAndWrittenForTheViewer() throws Exception {
		List<LinePlot> plots = drawn(column("K-Cart Dim Graph"), LinePlot.class);
		assertEquals(2, plots.size());
		// One value per k from 0 to 3: for "0 1", dimension x reaches support 2 at k 2 and 3 at k
		// 3, while y stays at 0 until k 3.
		assertEquals(List.of("TITLE=multiplot", "XAXISNAME=k", "YAXISNAME=support", "TYPE=stackedline", "",
				"Dimension 0: 0 0 2 3 ", "Dimension 1: 0 0 0 3 "), click(plots.get(0), ".lineplot.txt"));
	}

	@Test
	public void stackedLinePlotIsDrawnAndWrittenForTheViewer() throws Exception {
		List<StackedLinePlot> plots = drawn(column("K-Cart Dim Bar"), StackedLinePlot.class);
		assertEquals(2, plots.size());
		// Index 1 is the rule "2", which is why the title is "2". YAXISRANGE 6 is the top of the
		// summed stack, and XAXISRANGE 3 is the largest k.
		List<String> lines = click(plots.get(1), ".stackedlineplot.txt");
		// per k the supports of dimension 0 (1 0 2), then of dimensions 0 and 1 (2 2 2), summed up
		assertEquals(List.of("TITLE=2", "XAXISNAME=k", "YAXISNAME=support", "XAXISRANGE=3.0", "YAXISRANGE=6.0",
				"TYPE=stackedline", "", "2: 0 1 1 3 ", "2: 0 2 4 6 "), lines);
	}

	@Test
	public void scatterPlotIsDrawnAndWrittenForTheViewer() throws Exception {
		List<ScatterPlot> plots = drawn(column("Scatter Plot"), ScatterPlot.class);
		assertEquals(2, plots.size());
		List<String> lines = click(plots.get(0), ".scatterplot.txt");
		// The ranges come from the points: x values 0, 1 and 4 give 0 to 4, and y values 0, 3 and
		// 1 give 0 to 3.
		assertTrue(lines.containsAll(List.of("DIMENSION1=0", "DIMENSION2=1", "MINX=0.0", "MAXX=4.0", "MINY=0.0", "MAXY=3.0", "TYPE=scatter")));
		assertEquals("0 1 ", lines.get(lines.size() - 1));
	}

	@Test
	public void scatterPlotsOfPointsLeftOnDiskCloseTheFileAfterPainting() throws Exception {
		// Loads the data again into a further worksheet, this time without the original data, so
		// the scatter plot paints from points kept on disk.
		load(d -> ((QCheckBox) field(d, "loadOriginalDataCheckBox")).setChecked(false));
		ScatterPlot plot = drawn(column("Scatter Plot"), ScatterPlot.class).get(0);
		long open = openFiles();
		for (int i = 0; i < 50; i++)
			plot.paint(new QPainter(null), null, null);
		// A margin of 10 descriptors, rather than exact equality, leaves room for descriptors
		// opened elsewhere; a file left open on each of the 50 paints would exceed it.
		assertTrue(openFiles() < open + 10);
	}

	private static long openFiles() {
		// The cast only works on a JVM whose management bean is the Unix variant; elsewhere it
		// throws ClassCastException.
		return ((com.sun.management.UnixOperatingSystemMXBean) java.lang.management.ManagementFactory
				.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
	}

	@Test
	public void parallelCoordinatesAreDrawnWithoutAViewer() throws Exception {
		List<mime.gui.ParallelCoordinatesPlot> plots = drawn(column("Parallel Coordinates"), mime.gui.ParallelCoordinatesPlot.class);
		assertEquals(2, plots.size());
		// Parallel coordinates draw in place, so clicking or painting never starts an external
		// process for them.
		assertNull(plots.get(0).getRunningProcess());
	}
}
