/*
 * Computes exactly what GlobalAreaMeasure computes. It differs only in the highest-level flag,
 * which decides that only first-level rules are passed in.
 */
package mime.mining.measure.global;

import java.util.Collection;

import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * The summed area of the first-level patterns.
 */
public class GlobalAreaOmittingSubRulesMeasure extends GlobalMeasure {

    public GlobalAreaOmittingSubRulesMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Global Area (first level)";
    }

    @Override
    public String getDescription() {
        return "The summed area of the first-level patterns.";
    }

    @Override
    public double getRank(Collection<? extends ItemSet> itemsets) {
        // There is no filtering here; any limiting of the input comes from the flag below.
        return area(itemsets);
    }

    @Override
    public boolean isInteger() {
        return true;
    }

    @Override
    public boolean isHighestLevelMeasure() {
        // This flag is the only difference from GlobalAreaMeasure.
        return true;
    }
}
