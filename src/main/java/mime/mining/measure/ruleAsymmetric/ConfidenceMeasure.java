/*
 * Scores rule pairs with P_A_WHEN_B applied to flip(x), so swapping A and B can change the score,
 * matching isSymmetric returning false; single items score support over database size.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

public class ConfidenceMeasure extends Measure{

    public ConfidenceMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Confidence";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 1;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        int i=0;
        // A double here makes the division floating point, so support 45 in 60 transactions scores
        // 0.75 rather than 0.
        double dbSize = db.size();
        for (Item item : x)
            result[i++] = item.getSupport()/dbSize;
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        return P_A_WHEN_B(flip(x));
    }  

    @Override
    public double rank(ItemSet A, ItemSet B) {
        // Builds a one-row array {{A,B}} so a single pair reuses the array path; index 0 holds its
        // score.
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
