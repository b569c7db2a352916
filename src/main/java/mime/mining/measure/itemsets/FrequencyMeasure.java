/*
 * Scores itemsets and rules by relative support: the share of the database's transactions that
 * contain every item of both sides, so values lie between 0 and 1.
 */
package mime.mining.measure.itemsets;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

/**
 * Relative support P(A u B): the fraction of transactions containing A u B.
 */
public class FrequencyMeasure extends Measure {

    public FrequencyMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Frequency";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // The empty itemset is in every transaction, so its share is 1.
        return 1;
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // Each item's transaction-id count over the database size, e.g. 5 of 20 transactions
            // gives 0.25; the double cast makes an empty database yield NaN or Infinity instead of
            // throwing.
            ranks[i] = items[i].getTransactionIds().size() / (double) db.size();
        }
        return ranks;
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        return P(A.joinWithoutTidList(B));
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
