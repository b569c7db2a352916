/*
 * Scores rule pairs as P_AB divided by the square root of the product of the column 0 and column 1
 * probabilities. Single items score the square root of their relative support, and the empty item
 * scores 1.
 */
package mime.mining.measure.ruleSymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class CosineMeasure extends Measure {

    public CosineMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Cosine";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 1;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        int i=0;
        int dbSize = db.size();
        for (Item item : x)
            result[i++] = item.getSupport()/Math.sqrt((double)item.getSupport()*dbSize);
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // Example: 0.2 / sqrt(0.5 * 0.4) ≈ 0.447.
        return ArrayMath.divide(P_AB(x), ArrayMath.sqrt(ArrayMath.multiply(P(getColumn(0, x)), P(getColumn(1, x)))));
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        return rank(new ItemSet[][] {{A,B}})[0];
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
