/*
 * Scores rule pairs as P_AB divided by P_A_OR_B, a helper defined here from the column
 * probabilities. Single items score support over database size and the empty item scores 1.
 */
package mime.mining.measure.ruleSymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class RelativeOverlapMeasure extends Measure{

    public RelativeOverlapMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Relative Overlap";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 1;
    }

    @Override
    public double[] rank(Item[] x) {
        double[] result = new double[x.length];
        int i=0;
        double dbSize = db.size();
        for (Item item : x)
            result[i++] = item.getSupport()/dbSize;
        return result;
    }

    /**
     * Inclusion-exclusion: P of column 0 plus P of column 1 minus P_AB; with 0.5, 0.4 and 0.2 it
     * gives 0.7.
     */
    public double[] P_A_OR_B(ItemSet[]... x){
        return ArrayMath.subtract(ArrayMath.add(P(getColumn(0, x)),P(getColumn(1, x))),P_AB(x));
    }

    @Override
    public double[] rank(ItemSet[]... x) {
        // P_AB is evaluated here and again inside P_A_OR_B; with the values above the score is 0.2
        // / 0.7 ≈ 0.286.
        return ArrayMath.divide(P_AB(x),P_A_OR_B(x));
    }  

    @Override
    protected double rank(ItemSet A, ItemSet B) {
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
