/*
 * Scores rule pairs as the conditional helper result minus the probability of column 1, scaled by
 * one minus that probability. Single items and the empty item all score 0, and a single pair is
 * routed through the array path as a one-row input.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class CertaintyFactorMeasure extends Measure {

    public CertaintyFactorMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Certainty Factor";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 0;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        for (int i=0; i<x.length ; i++)
            result[i] = 0;
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // Example: P_A_WHEN_B 0.8 and P of column 1 0.5 give (0.8 - 0.5) / (1 - 0.5) = 0.6; the
        // denominator is zero when P of column 1 is 1.
        return ArrayMath.divide(ArrayMath.subtract(P_A_WHEN_B(flip(x)),P(getColumn(1, x))), ArrayMath.subtract(ArrayMath.createArray(x.length,1.0),P(getColumn(1, x))));
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        return rank(new ItemSet[][] {{A,B}})[0];
    }

    @Override
    public boolean isSymmetric() {
        return false;
    }

    @Override
    public boolean isApplicableOnItemsets() {
        return false;
    }

    @Override
    public boolean applicableOnRules() {
        return true;
    }

}
