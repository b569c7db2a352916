/*
 * Returns the share of the database's 1-cells that some pattern's tile covers, by calling the
 * shared coverage helper.
 */
package mime.mining.measure.global;

import java.util.Collection;

import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * The fraction of the 1-cells of the database covered by the patterns.
 */
public class GlobalCoverageMeasure extends GlobalMeasure {

    public GlobalCoverageMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Global Coverage";
    }

    @Override
    public String getDescription() {
        return "The fraction of the 1-cells of the database covered by the patterns.";
    }

    @Override
    public double getRank(Collection<? extends ItemSet> itemsets) {
        // Each cell counts once even if several tiles cover it. A database with no 1-cells gives
        // 0/0, which is NaN.
        return coverage(itemsets);
    }

    @Override
    public boolean isPercentage() {
        // The value lies between 0 and 1 and is flagged as a percentage.
        return true;
    }

    @Override
    public boolean isIndividualRanking() {
        return true;
    }
}
