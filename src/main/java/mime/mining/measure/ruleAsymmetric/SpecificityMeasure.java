/*
 * Scores rule pairs with P_NOT_A_WHEN_NOT_B applied to flip(x), so pair order matters, as
 * isSymmetric returning false reflects. Single items and the empty item score 0, and a single pair
 * is scored through a one-row array.
 */
package mime.mining.measure.ruleAsymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

public class SpecificityMeasure extends Measure {

    public SpecificityMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Specificity";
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

    @Override
    public double[] rank(ItemSet[]... x) {
        return P_NOT_A_WHEN_NOT_B(flip(x));
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        // Wrapping A and B as {{A,B}} keeps a single pair on the same helper path as batch
        // scoring; index 0 is its score.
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
