/*
 * Scores itemsets and rules by dividing the cart count of the joined set A u B by that of A. Pairs
 * are ranked in batches, and the single-pair rank wraps the batch form. Single items score their
 * share of all transactions.
 */
package mime.mining.measure.cartification;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.tool.ArrayMath;

/**
 * Confidence on the k-restricted carts: count(A u B) / count(A). An empty A counts every cart, so
 * the value is then the relative k-support.
 */
public class KCartifyConfidenceMeasure extends CartifyMeasure {

    public KCartifyConfidenceMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "K-Cart Conf";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // An empty item gets confidence 1 with no counting.
        return 1;
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // The cast forces floating-point division. For example, 3 tids in 12 transactions
            // gives 0.25 rather than 0.
            ranks[i] = items[i].getTransactionIds().size() / (double) db.size();
        }
        return ranks;
    }

    @Override
    public double[] rank(ItemSet[]... sets) {
        ItemSet[] joined = new ItemSet[sets.length];
        for (int i = 0; i < sets.length; i++) {
            // Each row of sets is read as a pair, and only entries 0 and 1 are used. The join
            // carries no tid list, so countOccurrences does the counting.
            joined[i] = sets[i][0].joinWithoutTidList(sets[i][1]);
        }
        // The join counts are divided index by index by the counts of the column-0 sets.
        return ArrayMath.divide(countOccurrences(joined), countOccurrences(getColumn(0, sets)));
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // Wrapping the pair as a one-row batch keeps both paths on the same formula.
        return rank(new ItemSet[][] {{cur, next}})[0];
    }

    @Override
    public boolean isSymmetric() {
        // The denominator depends on cur alone, so swapping the arguments changes the value.
        return false;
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
