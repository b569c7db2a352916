package mime.mining.measure.cartification;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * K-support per dimension: entry d of rankDimensions counts the carts of dimension block d that hold
 * the set within their first k positions. The scalar rank is the total over all dimensions.
 */
public class KCartifyDimensionSupportMeasure extends CartifyMeasure {

    public KCartifyDimensionSupportMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "K-Cart Dim Sup";
    }

    /**
     * The per-dimension vector of A u B, the value shown in this measure's column.
     */
    public double[] rankDimensions(ItemSet A, ItemSet B) {
        // The result has one entry per dimension block, and its sum equals rank(A, B).
        return dimensionSupport(A.joinWithoutTidList(B));
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // The empty set lies in every cart, so it scores the total cart count.
        return db.size();
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // A single item scores its tid-list count.
            ranks[i] = items[i].getTransactionIds().size();
        }
        return ranks;
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // This is the sum over dimensions, the total of rankDimensions.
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
        return false;
    }
}
