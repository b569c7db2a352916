/*
 * Scores rule pairs as P_AB over the union probability, which is P of column 0 plus P of column 1
 * minus P_AB. Single items score their relative support and the empty item scores 1.
 */
package mime.mining.measure.ruleSymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class JaccardMeasure extends Measure{


    public JaccardMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Jaccard";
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
            result[i++] = (double)(item.getSupport())/dbSize;
        return result;
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // P_AB is computed once and used in both the numerator and the union. Example: 0.2 / (0.5
        // + 0.4 - 0.2) ≈ 0.286.
        double[] p_ab = P_AB(x);
        return ArrayMath.divide(p_ab,  ArrayMath.subtract(ArrayMath.add(P(getColumn(0, x)), P(getColumn(1, x))),p_ab));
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
