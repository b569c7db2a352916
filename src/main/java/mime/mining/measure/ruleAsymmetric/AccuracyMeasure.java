/*
 * Scores single items by support divided by database size, and rule pairs by adding the P_AB and
 * P_NOT_A_NOT_B helpers inherited from Measure. The two-argument rank wraps A and B into a one-row
 * array, so it shares the array path.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class AccuracyMeasure extends Measure{


    public AccuracyMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Accuracy";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 1;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        int i=0;
        // Kept as a double so the division is floating point: support 30 in 120 transactions gives
        // 0.25.
        double dbSize = db.size();
        for (Item item : x)
            result[i++] = item.getSupport()/dbSize;
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // For P_AB 0.3 and P_NOT_A_NOT_B 0.4 the pair scores 0.7.
        return ArrayMath.add(P_AB(x),P_NOT_A_NOT_B(x));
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
