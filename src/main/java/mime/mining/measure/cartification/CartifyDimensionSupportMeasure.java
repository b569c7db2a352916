/*
 * Scores a set by how many dimension blocks its tid list reaches, using the per-block counts from
 * dimensionSupport. The empty item scores the full number of dimensions, the highest value any set
 * can get.
 */
package mime.mining.measure.cartification;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * Number of dimensions that support the set: dimension blocks with at least one cart holding the
 * set within its first k positions.
 */
public class CartifyDimensionSupportMeasure extends CartifyMeasure {

    public CartifyDimensionSupportMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Cart Dim Sup";
    }

    /**
     * Only whether a block's count is above zero matters. For example, block counts {3, 0, 1} give
     * 2.
     */
    private double supportingDimensions(ItemSet set) {
        double dims = 0;
        for (double count : dimensionSupport(set)) {
            if (count > 0) {
                dims++;
            }
        }
        return dims;
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // numberOfDimensions is also the length of the counts array, so no set can score higher
        // than this.
        return cartifyDb.numberOfDimensions();
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            ranks[i] = supportingDimensions(new ItemSet(items[i]));
        }
        return ranks;
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // Both sides are joined into one set before counting, so swapping cur and next gives the
        // same value; isSymmetric relies on this.
        return supportingDimensions(cur.joinWithoutTidList(next));
    }

    @Override
    public boolean isSymmetric() {
        return true;
    }

    @Override
    public boolean isApplicableOnItemsets() {
        return true;
    }

    /**
     * Scores are block counts, whole numbers from 0 up to numberOfDimensions.
     */
    @Override
    public boolean isInteger() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }
}
