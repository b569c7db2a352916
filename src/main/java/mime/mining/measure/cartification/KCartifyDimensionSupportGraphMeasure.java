/*
 * Draws a line plot with one labelled series per bin row for one pair or a group of pairs. It
 * scores the plot with the first pair's summed bins. The scalar rank counts the joined set, and
 * single items score their tid-list size.
 */
package mime.mining.measure.cartification;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import mime.gui.LinePlot;
import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.GraphicMeasure;
import mime.tool.Pair;

/**
 * Line plot of the support per dimension as k grows: one series per dimension (per pair for a
 * group), built from the position bins of CartifyMeasure. The score is the k-support of the first
 * pair.
 */
public class KCartifyDimensionSupportGraphMeasure extends CartifyMeasure implements GraphicMeasure {

    public KCartifyDimensionSupportGraphMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "K-Cart Dim Graph";
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next) {
        // The single pair is wrapped as a one-element group, so the labels below name pair 0.
        return rankGraphic(new ItemSet[] {cur}, new ItemSet[] {next});
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet[] cur, ItemSet[] next) {
        int[][] bins = dimensionBins(cur, next);
        int dims = cartifyDb.numberOfDimensions();
        String[] labels = new String[bins.length];
        for (int i = 0; i < labels.length; i++) {
            // This assumes bins holds dims rows per pair, in pair order: i / dims picks the pair
            // and i % dims the dimension. For example, with 3 dimensions, row 4 is pair 1,
            // dimension 1.
            labels[i] = cur[i / dims].joinWithoutTidList(next[i / dims]) + " (dimension " + i % dims + ")";
        }
        // Integer division truncates, so 100 transactions in 3 dimensions gives 33. The same n is
        // passed for both plot sizes.
        int n = db.size() / dims;
        return new Pair<Double, QGraphicsItemInterface>(firstPairKSum(bins), new LinePlot(labels, bins, n, n));
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // An empty item scores the full transaction count.
        return db.size();
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // Single items score the size of their tid list.
            ranks[i] = items[i].getTransactionIds().size();
        }
        return ranks;
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // The scalar score is the count of the joined set, which fits the integer flag.
        return countOccurrences(cur.joinWithoutTidList(next));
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
    public boolean isInteger() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        // This measure is not offered for rules.
        return false;
    }
}
