/*
 * Scores itemsets and rules by absolute support, the count of transactions holding all items of
 * both sides; counts are whole numbers, so the measure reports itself as integer-valued, and
 * swapping the sides leaves the result unchanged.
 */
package mime.mining.measure.itemsets;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

/**
 * Support as an absolute count: the number of transactions containing A u B. The empty itemset
 * occurs in every transaction.
 */
public class SupportMeasure extends Measure {

    public SupportMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Support";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return db.size();
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // The size of each item's transaction-id list, e.g. an item in 5 of 20 transactions
            // ranks 5.
            ranks[i] = items[i].getTransactionIds().size();
        }
        return ranks;
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        return countOccurrences(A.joinWithoutTidList(B));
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
        return true;
    }
}
