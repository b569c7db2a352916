/*
 * Ranks item sets in a cartified database by support, the count of transactions containing them.
 * Pairs are merged with joinWithoutTidList and counted through the inherited countOccurrences, so
 * no tid list is built for the union.
 */
package mime.mining.measure.cartification;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * The measure that counts the number of transactions a transaction set is
 * contained in.
 * 
 */
public class KCartifySupportMeasure extends CartifyMeasure {

    public KCartifySupportMeasure(TransactionDb db) {
        super(db);
    }
    
    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // The empty set is contained in every transaction.
        return db.size();
    }
    
    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for ( int i = 0; i < ranks.length; i++ ) {
            // Single items use the size of their own tid list directly.
            ranks[i] = items[i].getTransactionIds().size();
        }
        
        return ranks;
    }

    @Override
    public String getName() {
        return "K-Cart Sup";
    }
    
    @Override
    public double[] rank(ItemSet [] ... sets) {
        ItemSet [] tmp = new ItemSet[sets.length];

        for ( int i = 0; i < sets.length; i++ ) {
            // Joined without a tid list; counting is left to countOccurrences below.
            tmp[i] = sets[i][0].joinWithoutTidList(sets[i][1]);
        }
        
        return this.rank(tmp);
    }
    
    @Override
    public double[] rank(ItemSet ... sets) {
        return countOccurrences(sets);
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // Wraps one pair in the batch form so both paths count the same way.
        return this.rank(new ItemSet[][] {{cur, next}})[0];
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
    public boolean isInteger() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }
    
}
