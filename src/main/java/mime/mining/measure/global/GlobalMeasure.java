package mime.mining.measure.global;

import java.util.Collection;
import java.util.HashMap;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.TransactionDb;

/**
 * A value over a whole pattern collection, one itemset per rule (the tile X x tids(X), with the
 * tid list the itemset carries). Highest-level measures are given the first-level rules only,
 * the others every listed rule. Measures are equal when their classes are, so one instance can
 * stand for another in the maps of computed values.
 */
public abstract class GlobalMeasure {

    protected TransactionDb db;

    public GlobalMeasure(TransactionDb db) {
        // Subclasses read this field, and setDb can replace the database later.
        this.db = db;
    }

    public abstract String getName();

    public abstract double getRank(Collection<? extends ItemSet> itemsets);

    public String getDescription() {
        return null;
    }

    public void setDb(TransactionDb db) {
        this.db = db;
    }

    public boolean isHighestLevelMeasure() {
        return false;
    }

    public boolean isInteger() {
        return false;
    }

    public boolean isPercentage() {
        return false;
    }

    public boolean isOrderSensitive() {
        return false;
    }

    public boolean isIndividualRanking() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        // Any two instances of one class are equal, so subclasses that carry their own state need
        // their own equals and hashCode.
        return other != null && other.getClass().equals(getClass());
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals by hashing the class alone.
        return getClass().hashCode();
    }

    /**
     * Sum of the tile areas |X| * |tids(X)|; overlapping tiles count twice.
     */
    protected static double area(Collection<? extends ItemSet> itemsets) {
        double area = 0;
        for (ItemSet x : itemsets) {
            // The cast avoids int overflow. For example, 4 items with 25 tids add 100.
            area += (double) x.size() * x.getTransactionIds().size();
        }
        return area;
    }

    /**
     * Fraction of the 1-cells of the database (cell (t,i) is 1 when t is in the tid list of item i)
     * that lie in at least one tile.
     */
    protected double coverage(Collection<? extends ItemSet> itemsets) {
        HashMap<Integer, TidList> covered = new HashMap<Integer, TidList>();
        for (ItemSet x : itemsets) {
            for (Item item : x) {
                TidList cells = new TidList(x.getTransactionIds());
                // Only cells where the item really occurs remain, which matters for groups whose
                // tid list is a union.
                cells.retainAll(item.getTransactionIds());
                // Cells are merged per item id, so a cell covered by several tiles is counted
                // once.
                if (covered.containsKey(item.getId())) {
                    covered.get(item.getId()).addAll(cells);
                } else {
                    covered.put(item.getId(), cells);
                }
            }
        }
        double ones = 0, hits = 0;
        for (Item item : db.getItems()) {
            ones += item.getTransactionIds().size();
        }
        for (TidList cells : covered.values()) {
            hits += cells.size();
        }
        // With no 1-cells in the database this is 0/0, so it returns NaN.
        return hits / ones;
    }
}
