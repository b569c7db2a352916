/*
 * Scores rule pairs as P of column 0 times P_NOT of column 1, divided by P_A_NOT_B. Single items
 * and the empty item score 1, and a one-pair call reuses the array path.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class ConvictionMeasure extends Measure {

    public ConvictionMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Conviction";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 1;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        // Every item gets the same constant, so only the input's length is read, not its contents.
        for (int i=0; i<x.length ; i++)
            result[i] = 1;
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // Example: 0.5 * 0.4 / 0.1 = 2.0; when P_A_NOT_B is 0 the divisor is zero.
        return ArrayMath.divide(ArrayMath.multiply(P(getColumn(0, x)), P_NOT(getColumn(1, x))), (P_A_NOT_B(x)));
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
