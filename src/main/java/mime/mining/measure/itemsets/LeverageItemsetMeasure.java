package mime.mining.measure.itemsets;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

/**
 * Leverage of X = A u B against independence of its items: P(X) minus the product of P({i}) over
 * the distinct items i of X. Single items and the empty item score 0.
 */
public class LeverageItemsetMeasure extends Measure {

    public LeverageItemsetMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Leverage Itemsets";
    }

    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 0;
    }

    @Override
    public double[] rank(Item[] items) {
        // A new array is all zeros, so every single item scores 0: it is its own independence
        // product.
        return new double[items.length];
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        ItemSet x = new ItemSet();
        // Both sides are merged without duplicates so a shared item enters the product once:
        // A={a}, B={a,b} gives P({a,b}) - P(a)P(b).
        x.addAllNoDuplicatesWithoutTidList(A);
        x.addAllNoDuplicatesWithoutTidList(B);
        double independent = 1;
        for (Item item : x) {
            independent *= P(new ItemSet(item));
        }
        // Example: P(x)=0.3, P(a)=0.5, P(b)=0.4 gives 0.3 - 0.2 = 0.1; a negative value means the
        // items occur together less often than independence predicts.
        return P(x) - independent;
    }

    @Override
    public boolean isSymmetric() {
        return true;
    }

    @Override
    public boolean isApplicableOnItemsets() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }
}
