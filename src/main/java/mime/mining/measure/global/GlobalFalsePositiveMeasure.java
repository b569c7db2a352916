package mime.mining.measure.global;

import java.util.Collection;

import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.grouper.tools.PositiveTileCalculator;

/**
 * The 0-cells inside the tiles: |X| * |tids(X)| minus the 1-cells of the tile, summed over the
 * patterns. Exact itemsets add nothing; a group whose tid list is the union of its members' adds
 * the cells its members do not share.
 */
public class GlobalFalsePositiveMeasure extends GlobalMeasure {

    public GlobalFalsePositiveMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "False Positives";
    }

    @Override
    public String getDescription() {
        return "The number of 0-cells covered by the patterns' tiles.";
    }

    @Override
    public double getRank(Collection<? extends ItemSet> itemsets) {
        double falsePositives = 0;
        for (ItemSet x : itemsets) {
            // The cast keeps the product from overflowing int. For example, 3 items and 10 tids
            // holding 27 ones add 3.
            falsePositives += (double) x.size() * x.getTransactionIds().size() - PositiveTileCalculator.getValue(x, db);
        }
        return falsePositives;
    }

    @Override
    public boolean isInteger() {
        return true;
    }

    @Override
    public boolean isIndividualRanking() {
        return true;
    }
}
