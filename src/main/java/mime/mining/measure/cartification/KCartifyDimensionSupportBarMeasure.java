/*
 * Draws a stacked per-dimension plot for one pair or a group of pairs, and scores it with the
 * first pair's summed bins. Both graphic entry points share the same bins from dimensionBins. The
 * scalar rank counts the joined set directly, and single items score their tid-list size.
 */
package mime.mining.measure.cartification;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import mime.gui.StackedLinePlot;
import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.GraphicMeasure;
import mime.tool.Pair;

/**
 * The support per dimension stacked on top of each other as k grows, so the height at k is the
 * k-support and each band is one dimension's share. The score is the k-support of the first pair.
 */
public class KCartifyDimensionSupportBarMeasure extends CartifyMeasure implements GraphicMeasure {

    public KCartifyDimensionSupportBarMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "K-Cart Dim Bar";
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next) {
        // The single pair is wrapped as a one-element group so that both overloads draw the same
        // way.
        return rankGraphic(new ItemSet[] {cur}, new ItemSet[] {next});
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet[] cur, ItemSet[] next) {
        int[][] bins = dimensionBins(cur, next);
        // A single pair is labelled with its joined set; a group of pairs gets a fixed title.
        String title = cur.length == 1 ? cur[0].joinWithoutTidList(next[0]).toString() : "MultiPlot";
        return new Pair<Double, QGraphicsItemInterface>(firstPairKSum(bins),
                new StackedLinePlot(title, bins, db.size() / cartifyDb.numberOfDimensions(), db.size()));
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
