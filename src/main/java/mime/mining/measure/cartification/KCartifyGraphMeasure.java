/*
 * Ranks pairs of item sets in a cartified transaction database by how many transactions hold their
 * union, and draws that union as a line plot. The private rankGraphic builds a histogram with one
 * bin per database item. For each transaction it takes the largest lastIndexOf position among the
 * set's items and counts the transaction in that bin. The public rankGraphic overloads join the
 * sets without tid lists and histogram each union. They score the first kSize bins of the first
 * series and hand the histograms to LinePlot, scaled by item count and database size.
 */
package mime.mining.measure.cartification;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import mime.gui.LinePlot;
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
public class KCartifyGraphMeasure extends CartifyMeasure implements GraphicMeasure {

    public KCartifyGraphMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // Delegates to the array form so single and batch ranking share one counting path.
        return this.rank(new ItemSet[][] {{cur, next}})[0];
    }
    
    @Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        // The empty item set occurs in every transaction, so its support is the database size.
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
        return "K-Cart Graph";
    }
    
    @Override
    public double[] rank(ItemSet [] ... sets) {
        double[] ranks = new double[sets.length];

        for ( int i = 0; i < sets.length; i++ ) {
            // join keeps the tid list, so its size is the number of transactions holding both
            // sets; for example two sets sharing tids 1, 4 and 7 rank 3.
            ranks[i] = sets[i][0].join(sets[i][1]).getTransactionIds().size();
        }

        return ranks;
    }
    

    private int[] rankGraphic(ItemSet set) {
        int numberOfBins = db.getItems().size();
        int [] bins = new int[numberOfBins];
        
        for ( int i = 0; i < numberOfBins; i++ ) {
            bins[i] = 0;
        }
        
        // A set holding every item is reached only at the last position, so all transactions go
        // into the last bin without scanning.
        if ( set.size() == numberOfBins ) {
            bins[numberOfBins - 1] = db.size();
        } else if ( set.size() != 0 ) {
            for ( Transaction t : this.db ) {
                int index = -1;
                int lastIndex = 0;
                
                // index ends as the largest lastIndexOf result over the set's items; with
                // positions 0 and 2 for a two-item set the transaction is counted in bin 2.
                for ( Item item : set ) {
                    if ( (lastIndex = ((ItemSetTransaction) t).lastIndexOf(item)) > index ) {
                        index = lastIndex;
                    }
                }
                
                bins[index]++;
            }
        }
        
        return bins;
    }


    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next) {
        
        ItemSet union = cur.joinWithoutTidList(next);
        int [][] sumData = { this.rankGraphic(union) };
        String[] labels = { union.toString() };
        
        /* Sum up data */
        int sum = 0;
        // Only the first kSize bins count towards the score.
        for ( int i = 0; i < kSize; i++ ) {
            sum += sumData[0][i];
        }

        return new Pair<Double, QGraphicsItemInterface>((double)sum, new LinePlot(labels, sumData, this.db.getItems().size(), this.db.size()));
        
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
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet[] cur,
            ItemSet[] next) {
        
        int [][] dataToPlot = new int[cur.length][0];
        String [] labels = new String[cur.length];
        
        for ( int i = 0; i < cur.length; i++ ) {
            ItemSet union = cur[i].joinWithoutTidList(next[i]);
            dataToPlot[i] = this.rankGraphic(union).clone();
            labels[i] = union.toString();
        }
        
        /* Sum up the first item set */
        int sum = 0;

        // The returned score comes from the first pair only; the other pairs are only plotted.
        for ( int i = 0; i < kSize; i++ ) {
            sum += dataToPlot[0][i];
        }
        
        return new Pair<Double, QGraphicsItemInterface>((double)sum, new LinePlot(labels, dataToPlot, this.db.getItems().size(), this.db.size()));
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
