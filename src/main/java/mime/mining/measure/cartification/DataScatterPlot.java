/*
 * Builds a ScatterPlot graphic for one or more pattern pairs. Each pair's union becomes a list of
 * row numbers, parsed from the item names. When the heat map is on, each transaction in that
 * union's tid list adds the row numbers of its leading items as a heat list. Both kinds of list
 * are drawn on the two chosen dimensions of the original database, and the numeric score stays 0.
 */
package mime.mining.measure.cartification;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import java.util.LinkedList;
import java.util.List;

import mime.gui.ScatterPlot;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TidList;
import mime.mining.TransactionDb;
import mime.mining.measure.GraphicMeasure;
import mime.tool.Pair;

/**
 * Scatter plot of the pattern's data points (item names are row numbers of the original numeric
 * database) on the two working dimensions. With the heat map on, every cart holding the pattern
 * within k adds its first kHeatMapSize points as one heat list; the heat map type only tells the
 * plotter how to colour them. The score is always 0.
 */
public class DataScatterPlot extends CartifyMeasure implements GraphicMeasure {

    public enum HeatMapType {
        TOPK, KNEAREST
    }

    /**
     * The defaults are dimensions 0 and 1. The setters below store any value unchecked, and the
     * axis labels show the raw number.
     */
    private int dimension1 = 0;
    private int dimension2 = 1;
    private boolean heatMapEnabled = false;
    private HeatMapType heatMapType = HeatMapType.TOPK;
    /**
     * The number of leading items per cart that go into its heat list.
     */
    private int kHeatMapSize = 10;

    public DataScatterPlot(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Scatter Plot";
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next) {
        // A single pair goes through the array form, so it gets that pattern's union as its title.
        return rankGraphic(new ItemSet[] {cur}, new ItemSet[] {next});
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet[] cur, ItemSet[] next) {
        LinkedList<LinkedList<Integer>> rows = new LinkedList<LinkedList<Integer>>();
        List<List<Integer>> heatItems = new LinkedList<List<Integer>>();
        // rows gets one list per pair. heatItems gets one list per cart across all pairs together,
        // so heat lists are not tied to the pair they came from.
        for (int i = 0; i < cur.length; i++) {
            ItemSet union = cur[i].joinWithoutTidList(next[i]);
            rows.add(toRows(union));
            if (heatMapEnabled) {
                TidList tids = union.getTransactionIds();
                for (int t = tids.nextSetBit(0); t >= 0; t = tids.nextSetBit(t + 1)) {
                    ItemSetTransaction cart = (ItemSetTransaction) db.get(t);
                    // Example: with kHeatMapSize 10, a cart of 4 items adds 4 rows and a cart of
                    // 25 adds its first 10. The min keeps subList within bounds.
                    heatItems.add(toRows(cart.subList(0, Math.min(kHeatMapSize, cart.size()))));
                }
            }
        }
        String title = cur.length == 1 ? cur[0].joinWithoutTidList(next[0]).toString() : "MultiPlot";
        // When the heat map is off, null is passed in place of the type, whatever setHeatMapType
        // stored.
        return new Pair<Double, QGraphicsItemInterface>(0.0, new ScatterPlot(heatMapEnabled ? heatMapType : null,
                title, "Dimension " + dimension1, "Dimension " + dimension2, cartifyDb.getOriginalDb(), dimension1,
                dimension2, rows, heatItems));
    }

    private LinkedList<Integer> toRows(List<Item> items) {
        LinkedList<Integer> rows = new LinkedList<Integer>();
        for (Item item : items) {
            // Item names must be decimal integers; any other name throws NumberFormatException out
            // of rankGraphic.
            rows.add(Integer.parseInt(item.getName()));
        }
        return rows;
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // Plain ranking gives 0, the same score that rankGraphic returns with its graphic.
        return 0;
    }

    public void setWorkingDimension1(int dimension) {
        dimension1 = dimension;
    }

    public void setWorkingDimension2(int dimension) {
        dimension2 = dimension;
    }

    public void setHeatMapEnabled(boolean enabled) {
        heatMapEnabled = enabled;
    }

    public void setHeatMapType(HeatMapType type) {
        heatMapType = type;
    }

    public void setKHeatMapSize(int k) {
        kHeatMapSize = k;
    }

    @Override
    public boolean isSymmetric() {
        return true;
    }

    @Override
    public boolean isApplicableOnItemsets() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return true;
    }
}
