/*
 * Scores rule pairs by the cross ratio of four joint helpers: P_AB times P_NOT_A_NOT_B over
 * P_A_NOT_B times P_NOT_A_B. Single items and the empty item score NaN.
 */
package mime.mining.measure.ruleSymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class OddsRatioMeasure extends Measure {

    public OddsRatioMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Odds Ratio";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return Double.NaN;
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
        // Example: 0.4 * 0.3 / (0.2 * 0.1) = 6.0; if either P_A_NOT_B or P_NOT_A_B is 0 the
        // divisor is zero.
        return ArrayMath.divide(ArrayMath.multiply(P_AB(x), P_NOT_A_NOT_B(x)), ArrayMath.multiply(P_A_NOT_B(x), P_NOT_A_B(x)));
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        // A single pair is scored through the array path; index 0 holds its ratio.
        return rank(new ItemSet[][] { { A, B } })[0];
    }

    @Override
    public boolean isSymmetric() {
        return true;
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
