package mime.mining.measure.itemsets;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

/**
 * All-confidence of X = A u B: P(X) divided by the largest P({i}) of an item i of X, i.e. the
 * lowest confidence of a rule from one item of X to the rest. Single items score 1.
 */
public class AllConfidence extends Measure {

    public AllConfidence(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "All-Confidence";
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < ranks.length; i++) {
            // A single item is its own only rule, so its all-confidence is 1.
            ranks[i] = 1;
        }
        return ranks;
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        ItemSet x = A.joinWithoutTidList(B);
        if (x.isEmpty()) {
            // The empty set has no item to divide by, so it scores NaN.
            return Double.NaN;
        }
        double max = 0;
        for (Item item : x) {
            max = Math.max(max, P(new ItemSet(item)));
        }
        // For example, P(X) 0.2 with item probabilities 0.5 and 0.4 gives 0.4. If every item has P
        // 0, this is 0/0 and gives NaN.
        return P(x) / max;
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
        return false;
    }
}
