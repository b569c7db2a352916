/*
 * Scores rule pairs as the ratio of two conditional helpers, P_A_WHEN_B over P_A_WHEN_NOT_B, both
 * applied to flip(x). Single items score NaN and the empty item scores positive infinity.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class RelativeRiskMeasure extends Measure {

    public RelativeRiskMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Relative Risk";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return Double.POSITIVE_INFINITY;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        for (int i = 0; i < x.length; i++)
            result[i] = Double.NaN;
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // flip(x) is evaluated once per helper. Example: 0.6 / 0.2 = 3.0; a zero P_A_WHEN_NOT_B
        // makes the divisor zero.
        return ArrayMath.divide(P_A_WHEN_B(flip(x)), P_A_WHEN_NOT_B(flip(x)));
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        return rank(new ItemSet[][] { { A, B } })[0];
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
