/*
 * Scores rule pairs by Yule's Q from the four joint helpers, which stays within -1 to 1 when the
 * helpers are non-negative. The single-pair rank calls scalar helpers directly, while the array
 * rank times itself and prints the elapsed milliseconds to standard output on every call.
 */
package mime.mining.measure.ruleSymmetric;

import java.util.Calendar;
import java.util.Date;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class YulesQMeasure extends Measure {

    public YulesQMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Yules Q";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 0;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        for (int i = 0; i < x.length; i++)
            result[i] = 0;
        return result;
    }

    /**
     * Calls each scalar helper twice, eight calls per pair. Helpers 0.4, 0.3, 0.2 and 0.1 give
     * (0.12 - 0.02) / (0.12 + 0.02) ≈ 0.714, and two zero products give 0 / 0, NaN.
     */
    @Override
    public double rank(ItemSet A, ItemSet B) {
        // (P_AB * P_NOT_A_NOT_B - P_A_NOT_B * P_NOT_A_B) / (P_AB * P_NOT_A_NOT_B + P_A_NOT_B * P_NOT_A_B)
        return (P_AB(A, B) * P_NOT_A_NOT_B(A, B) - (P_A_NOT_B(A, B) * P_NOT_A_B(A, B)))
                / (P_AB(A, B) * P_NOT_A_NOT_B(A, B) + (P_A_NOT_B(A, B) * P_NOT_A_B(A, B)));
    }

    @Override
    protected double[] rank(ItemSet[]... x) {
        // Wall-clock start, read again after the computation to measure its duration.
        Date t = Calendar.getInstance().getTime();
        // Each helper array is computed once and reused in both the numerator and the denominator.
        double[] p_ab = P_AB(x);
        double[] p_not_a_not_b = P_NOT_A_NOT_B(x);
        double[] p_a_not_b = P_A_NOT_B(x);
        double[] p_not_a_b = P_NOT_A_B(x);
        double[] result = ArrayMath.divide(ArrayMath.subtract(ArrayMath.multiply(p_ab, p_not_a_not_b), 
                ArrayMath.multiply(p_a_not_b, p_not_a_b)), 
                ArrayMath.add(ArrayMath.multiply(p_ab, p_not_a_not_b),ArrayMath.multiply(p_a_not_b, p_not_a_b)));
        System.out.println("time: "+(Calendar.getInstance().getTime().getTime()-t.getTime())+"\n");
        return result;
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
