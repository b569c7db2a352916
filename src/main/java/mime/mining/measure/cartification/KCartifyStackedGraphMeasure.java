/*
 * Draws the union of two item sets as a stacked line plot with one histogram row per dimension of
 * the cartified database. Transactions are taken in database order and assigned to rows in blocks
 * of as many transactions as there are items. Within a row each transaction is binned at the
 * largest lastIndexOf position of the set's items. The score is the sum of the first kSize bins of
 * row 0; the plain rank hook yields 0 and the multi-set graphic yields null, so only the
 * single-pair graphic carries data.
 */
package mime.mining.measure.cartification;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import mime.gui.StackedLinePlot;
import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;
import mime.mining.measure.GraphicMeasure;
import mime.tool.Pair;
import mime.tool.Transaction;

/**
 * The measure that counts the number of transactions a transaction set is
 * contained in.
 * 
 */
public class KCartifyStackedGraphMeasure extends CartifyMeasure implements GraphicMeasure {

    public KCartifyStackedGraphMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // Always 0; numeric ranking comes from the array overloads instead.
        return 0;
    }
    
    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return db.size();
    }
    
    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for ( int i = 0; i < ranks.length; i++ ) {
            ranks[i] = items[i].getTransactionIds().size();
        }
        
        return ranks;
    }

    @Override
    public String getName() {
        return "K-Cart Stacked Graph";
    }
    
    @Override
    public double[] rank(ItemSet [] ... sets) {
        double[] ranks = new double[sets.length];

        for ( int i = 0; i < sets.length; i++ ) {
            // Number of transactions holding both sets, taken from the joined tid list.
            ranks[i] = sets[i][0].join(sets[i][1]).getTransactionIds().size();
        }

        return ranks;
    }
    

    private int[][] rankGraphic(ItemSet set) {
        int numberOfBins = db.getItems().size();
        int numberOfDimensions = this.cartifyDb.numberOfDimensions();
        // Rows are dimensions, columns are positions within a transaction.
        int [][] bins = new int[numberOfDimensions][numberOfBins];
        
        if ( set.size() == numberOfBins ) {
            for ( int i = 0; i < numberOfDimensions; i++ ) {
                // A set with every item fills only the last column of each row, with the item
                // count as the value.
                bins[i][numberOfBins - 1] = numberOfBins;       
            }
        
        } else if ( set.size() != 0 ) {
            int tIndex = 0;
            
            for ( Transaction t : this.db ) {
                int index = -1;
                int lastIndex = 0;
                
                for ( Item item : set ) {
                    if ( (lastIndex = ((ItemSetTransaction) t).lastIndexOf(item)) > index ) {
                        index = lastIndex;
                    }
                }
                
                // The row is tIndex / numberOfBins by integer division; with 4 items, transactions
                // 0 to 3 go to row 0 and 4 to 7 to row 1. The tIndex == 0 branch gives the same
                // row 0.
                bins[tIndex == 0 ? 0 : (int) Math.floor(tIndex / numberOfBins)][index]++;
                tIndex++;
            }
        }
        
        return bins;
    }


    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next) {
        
        ItemSet union = cur.joinWithoutTidList(next);
        int [][] sumData = this.rankGraphic(union);
        
        /* Sum up the first item set */
        int sum = 0;

        // The score is taken from row 0 alone, over its first kSize columns.
        for ( int i = 0; i < kSize; i++ ) {
            sum += sumData[0][i];
        }

        return new Pair<Double, QGraphicsItemInterface>((double)sum, new StackedLinePlot(union.toString(), sumData, this.db.getItems().size(), this.db.size()));
        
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
        return true;
    }

    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet[] cur, ItemSet[] next) {
        // Multi-set plots are not produced; callers get null.
        return null;
    }
    
}
