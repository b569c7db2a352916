package mime.mining.measure.itemsets;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

/**
 * The fixed "Size" column: the number of items of a rule, |A| + |B|. It never reads the database,
 * so it may be built with a null one.
 */
public class SizeMeasure extends Measure {

    public SizeMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Size";
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // A single item is an itemset of size 1.
            ranks[i] = 1;
        }
        return ranks;
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        // Example: {a} => {b,c} gives 3. The sizes are added as they stand, so an item present in
        // both A and B counts twice.
        return A.size() + B.size();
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
