/*
 * Scores rule pairs by subtracting the product of the column 0 and column 1 probabilities from
 * P_AB. Single items and the empty item score 0, and a one-pair call goes through the array path
 * via a one-row array.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class LeverageRuleMeasure extends Measure {

    public LeverageRuleMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Leverage Rules";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 0;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        // Each entry is 0 regardless of the item, so only the array length depends on the input.
        for (int i=0; i<x.length ; i++)
            result[i] = 0;
        return result;
    }

    /**
     * Computed as P(AB) minus P(A)*P(B). Example: 0.3 - 0.5*0.5 = 0.05.
     */
    @Override
    public double[] rank(ItemSet[]... x) {
        return ArrayMath.subtract(P_AB(x),ArrayMath.multiply(P(getColumn(0, x)),P(getColumn(1, x))));
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        // Index 0 of the one-row result is the pair's leverage.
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
