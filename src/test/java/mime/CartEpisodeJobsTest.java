/*
 * Drives the cartification and episode tool bars of a worksheet through their widgets and checks
 * that each change reaches the worksheet properties and the loaded database. Each test adds a new
 * worksheet and loads a dataset with loadDataset and a type index. It then reads private widgets
 * by field name, and pump is called between a change and the asserts that read its effect.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import mime.gui.CartifyMenu;
import mime.gui.EpisodeMenu;
import mime.gui.Rule;
import mime.gui.items.Item;
import mime.mining.CartifyDb;
import mime.mining.EpisodeDb;
import mime.tool.threading.MeasureCalculator;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;

/** J1 Cartification tools and J2 Episode tools tool bars. */
public class CartEpisodeJobsTest extends JobTestBase {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	private static QSpinBox spin(Object menu, String name) {
		return (QSpinBox) field(menu, name);
	}

	/**
	 * Collects the support of each item in the database's item order, so it can be compared with
	 * fixed lists.
	 */
	private static List<Integer> supports() {
		List<Integer> list = new ArrayList<Integer>();
		for (Item item : sheet().getDb().getItems())
			list.add(item.getSupport());
		return list;
	}

	@Test
	public void cartificationToolsChangeKDimensionsAndHeatMap() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadDataset(resource("jobs/j_points.txt"), 3, null);
		CartifyMenu menu = (CartifyMenu) workWidget().getMenu("Cartification tools");
		CartifyDb db = (CartifyDb) sheet().getDb();
		QLineEdit dimensions = (QLineEdit) field(menu, "dimensionsLineEdit");
		assertEquals("0;1", dimensions.text());
		assertEquals(10, db.size()); // 5 points, a cart per point and dimension

		// k = 1 must show up both as the KSize property string and in the database itself.
		spin(menu, "kSizeSpinBox").setValue(1);
		pump();
		assertEquals("1", sheet().getProperty("KSize"));
		assertEquals(1, db.getKSize());
		assertEquals(List.of(2, 2, 2, 2, 2), supports()); // each point heads its own two carts
		spin(menu, "kSizeSpinBox").setValue(3);
		pump();
		// With k = 3, the ten carts hold three items each, so the supports sum to 10 × 3 = 30.
		assertEquals(30, supports().stream().mapToInt(Integer::intValue).sum()); // three per cart

		// With "0,1" in place of "0;1", the database goes from ten carts to five, one per point.
		dimensions.setText("0,1");
		find(menu, QPushButton.class).click();
		pump();
		assertEquals(5, db.size());
		assertEquals("0,1", db.getDimensionsString());
		dimensions.setText("0;x"); // a mistake: an error box, the dimensions stay
		find(menu, QPushButton.class).click();
		assertEquals(5, db.size());

		// The working dimensions and heat-map settings are checked without pump, so these
		// properties must change as soon as the widget value does.
		spin(menu, "dimension1SpinBox").setValue(1);
		spin(menu, "dimension2SpinBox").setValue(0);
		assertEquals("1", sheet().getProperty("WorkingDimension1"));
		assertEquals("0", sheet().getProperty("WorkingDimension2"));
		((QCheckBox) field(menu, "heatMapCheckBox")).click();
		assertEquals("on", sheet().getProperty("HeatMap"));
		QComboBox type = (QComboBox) field(menu, "heatMapTypeComboBox");
		// Picks the last heat-map type, whose own text must become the HeatMapType property.
		type.setCurrentIndex(type.count() - 1);
		assertEquals(type.itemText(type.count() - 1), sheet().getProperty("HeatMapType"));
		spin(menu, "kHeatMapSpinBox").setValue(4);
		assertEquals("4", sheet().getProperty("KHeatMapSize"));
		((QCheckBox) field(menu, "heatMapCheckBox")).click();
		assertEquals("off", sheet().getProperty("HeatMap"));
	}

	@Test
	public void cartificationMeasuresShowTheirDescriptionAndUncomputedDimensionCellsADash() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadDataset(resource("jobs/j_points.txt"), 3, null);
		mime.gui.MeasureTreeLabel label = MeasureJobsTest.label("K-Cart Dim Sup");
		assertEquals("", label.toolTip(0)); // no description, so no tooltip
		((QAbstractButton) field(field(main, "limiter"), "copyAllDownButton")).click();
		QAbstractButton autorefresh = (QAbstractButton) field(MeasureJobsTest.bar(), "btnToggleAutoreload");
		autorefresh.click(); // off: the new column stays uncomputed
		List<String> texts = new ArrayList<String>();
		// The try/finally turns autorefresh back on even if painting throws, so later tests in the
		// class do not run with it off.
		try {
			MeasureJobsTest.check("K-Cart Dim Sup");
			((mime.gui.WorkDock) field(sheet(), "workDock")).paint(new com.trolltech.qt.gui.QPainter(null) {
				@Override
				public void drawText(com.trolltech.qt.core.QRect rect, int flags, String text) {
					texts.add(text);
				}
			}, null, null);
		} finally {
			autorefresh.click();
		}
		// At least one cell must be drawn as "-", and none as an empty string.
		assertTrue(texts.toString(), texts.contains("-") && !texts.contains(""));
	}

	@Test
	public void episodeToolsChangeTheWindowSize() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadDataset(resource("jobs/j_events.txt"), 2, d -> spin(d, "windowSizeSpinBox").setValue(3));
		EpisodeMenu menu = (EpisodeMenu) workWidget().getMenu("Episode tools");
		QSpinBox windowSize = spin(menu, "windowSizeSpinBox");
		assertEquals(3, windowSize.value());
		EpisodeDb db = (EpisodeDb) sheet().getDb();
		assertEquals(3, db.getWindowSize());
		((QAbstractButton) field(field(main, "limiter"), "copyAllDownButton")).click();
		pump();
		Rule a = sheet().getRulesOnScreen().get(0);
		assertEquals(9.0, a.getValue(sheet().getMeasure(), true)); // windows holding a (at 0, 3, 6)

		MeasureCalculator calculator = (MeasureCalculator) field(field(sheet(), "workDock"), "measureCalculator");
		pumpUntil(calculator::done); // a pass still running would write its window-3 values back
		// Raising the window from 3 to 5 must update the property, the database and the measure,
		// which goes from 9.0 to 11.0.
		windowSize.setValue(5);
		pump();
		assertEquals("5", sheet().getProperty("WindowSize"));
		assertEquals(5, db.getWindowSize());
		assertEquals(11.0, a.getValue(sheet().getMeasure(), true));
	}
}
