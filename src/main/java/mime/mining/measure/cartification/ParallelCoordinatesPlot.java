/*
 * Plots the union of two item sets as a parallel coordinates plot over the numeric database the
 * cartified database was built from. Every item name is parsed as an integer and used as a
 * dimension index. The indices of both sets are gathered in order, cur first, and passed with the
 * original numeric data and the item count to the GUI plot. The numeric score is always 0, so only
 * the drawing matters.
 */
package mime.mining.measure.cartification;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.NumericDb;
import mime.mining.TransactionDb;
import mime.mining.measure.GraphicMeasure;
import mime.tool.Pair;

/**
 * Graphic measure that shows the dimensions named by the items as a parallel
 * coordinates plot of the original numeric database.
 * 
 */
public class ParallelCoordinatesPlot extends CartifyMeasure implements GraphicMeasure {

    public ParallelCoordinatesPlot(TransactionDb db) {
        super(db);
    }

    @Override
    protected double rank(ItemSet cur, ItemSet next) {
        // No numeric ranking; the measure is only graphic.
        return 0;
    }
    
    @Override
    public String getName() {
        return "Parallel Coordinates";
    }


    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next, Rule curRule, Basket nextBasket) {
        // The rule and basket are ignored; only the item sets decide the plot.
        return this.rankGraphic(cur, next);
    }
    
    @Override
    public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet cur, ItemSet next) {
        LinkedList<Integer> indices = new LinkedList<Integer>();
        
        for ( Item item : cur ) {
            // Item names must be decimal integers; any other name makes parseInt throw
            // NumberFormatException. Indices found in both cur and next are kept twice.
            indices.add(Integer.parseInt(item.getName()));
        }
        
        for ( Item item: next ) {
            indices.add(Integer.parseInt(item.getName()));
        }
        
        LinkedList<LinkedList<Integer>> indexList = new LinkedList<LinkedList<Integer>>();
        indexList.add(indices);
        NumericDb numericDb = this.cartifyDb.getOriginalDb();
        
        // The label is the union's text, and the plot gets a single index list.
        return new Pair<Double, QGraphicsItemInterface>(0.0, new mime.gui.ParallelCoordinatesPlot(cur.joinWithoutTidList(next).toString(), numericDb, this.cartifyDb.getItems().size(), indexList));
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
        
        // One index list per pair, in the same order as cur, so the plot draws one series per
        // pair; next must be at least as long as cur.
        LinkedList<LinkedList<Integer>> indexList = new LinkedList<LinkedList<Integer>>();
        
        for ( int i = 0; i < cur.length; i++ ) {
            LinkedList<Integer> indices = new LinkedList<Integer>();
            
            for ( Item item : cur[i] ) {
                indices.add(Integer.parseInt(item.getName()));
            }
            
            for ( Item item: next[i] ) {
                indices.add(Integer.parseInt(item.getName()));
            }
            
            indexList.add(indices);
        }
        
        NumericDb numericDb = this.cartifyDb.getOriginalDb();
        
        // A fixed label is used since several unions share one plot.
        return new Pair<Double, QGraphicsItemInterface>(0.0, new mime.gui.ParallelCoordinatesPlot("MultiPlot", numericDb, this.cartifyDb.getItems().size(), indexList));
    }

    @Override
    public boolean applicableOnRules() {
        return true;
    }
}
