/*
 * Sums the tile areas of every pattern passed in by calling the shared area helper.
 */
package mime.mining.measure.global;

import java.util.Collection;

import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * The summed area of all patterns.
 */
public class GlobalAreaMeasure extends GlobalMeasure {

    public GlobalAreaMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Global Area";
    }

    @Override
    public String getDescription() {
        return "The summed area of all patterns.";
    }

    @Override
    public double getRank(Collection<? extends ItemSet> itemsets) {
        // The result grows with the number of patterns and with each overlap.
        return area(itemsets);
    }

    @Override
    public boolean isInteger() {
        // Item counts times tid counts give whole numbers.
        return true;
    }

    @Override
    public boolean isIndividualRanking() {
        // This measure is flagged for individual ranking.
        return true;
    }
}
