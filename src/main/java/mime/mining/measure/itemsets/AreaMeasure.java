/*
 * Scores an itemset or a pair of itemsets by tile area, merging both sides into one set before
 * counting. A single item's area equals its support, and an empty item scores 0.
 */
package mime.mining.measure.itemsets;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

/**
 * Area of the tile of X = A u B: the number of distinct items of X times the support count of X.
 */
public class AreaMeasure extends Measure {

    public AreaMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Area";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // An empty item has no items, so its area is 0.
        return 0;
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // One item times its support count gives just the tid-list size.
            ranks[i] = items[i].getTransactionIds().size();
        }
        return ranks;
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        ItemSet x = new ItemSet();
        // Duplicates are skipped so that shared items count once. For example, A={a,b} and B={b,c}
        // give 3 items. No tid list is built; countOccurrences supplies the count.
        x.addAllNoDuplicatesWithoutTidList(A);
        x.addAllNoDuplicatesWithoutTidList(B);
        // For example, 3 items found together in 5 transactions give an area of 15.
        return x.size() * countOccurrences(x);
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
