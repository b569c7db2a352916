package weka.associations;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import weka.core.FastVector;
import weka.core.Instances;

/**
 * Class LTMDatabase, consist of long tidlists and some sizes: each one per transaction
 *
 */
public class LTMDatabase {

    /**
     * The transaction identifier lists.
     */
    protected Map<Integer, Set<Integer>> tidlists;

    /**
     * The size array
     */
    protected  Map<Integer, Integer> sizes;
    
    /**
     * The current itemset
     */
    protected Set<Integer> itemset;

    /**
     * Keeps the given maps and set without copying, so pruning this database changes the caller's
     * tidlists and sizes as well.
     */
    protected LTMDatabase(Map<Integer, Set<Integer>> tidlists, Map<Integer, Integer> sizes, Set<Integer> cond) {
        this.tidlists = tidlists;
        this.sizes = sizes;
        this.itemset = cond;
    }


    /**
     * It makes a new LTMDatabase from instances
     * @param instances
     */
    public LTMDatabase(Instances instances) {
        Utility.DBTidlists lists = Utility.makeTidlists(instances);
        sizes = lists.sizes;
        tidlists = lists.tidlists;
        itemset = new TreeSet<Integer>();
    }


    public Map<Integer,Set<Integer>> getTIdLists() {
        return tidlists;
    }

    public Map<Integer, Integer> getSizes() {
        return sizes;
    }

    public Set<Integer> getItemSet() {
        return itemset;
    }

    /**
     * Removes an item from the DB: it says the transactions that it appeared
     * that the item left and it decreases their sizes as well
     * @param item
     */
    public void removeItem(Integer item){
        // Every transaction holding the item loses one from its size before the tidlist goes. The
        // item must exist, or the loop throws on a null list.
        for (Integer tid:  tidlists.get(item)) {
            lowerSize(tid);
        }
        tidlists.remove(item);
    }

    /**
     * A size that reaches 0 is dropped from the map rather than stored, so sizes holds only
     * transactions with items left. A missing tid here throws on unboxing.
     */
    private void lowerSize(Integer tid) {
        int value = sizes.get(tid);
        --value;
        // if 0, remove it
        sizes.remove(tid);
        if(value>0)
            sizes.put(tid, value);
    }

    /**
     * Creates the tidlists conditional on the given item.
     * It returns, for each item after the given one, the transaction ids
     * in which it occurs along with the given item
     * @param item The given item
     * @return the conditional tidlists
     */
    protected Map<Integer,Set<Integer>> conditional_tidlists(Integer item) {
        Map<Integer,Set<Integer>> longTidlists =  new TreeMap<Integer, Set<Integer>>();
        Set<Integer> tids = tidlists.get(item);
        // A sorted copy of the keys, so "after the given item" means by item number, whatever the
        // map's own order.
        TreeSet<Integer> keys = new TreeSet(tidlists.keySet());
        Iterator<Integer> itt = keys.iterator();

        // Throws if the tidlists are empty. The item must be a key here.
        Integer key = itt.next();

        // Advance to item
        while (!key.equals(item)) {
            key = itt.next();
        }

        // For each item in intersection
        while (itt.hasNext()) {
            key = itt.next();
            
            // Create tidlists for long, i.e. co-occurance item with 'item'
            Set<Integer> value = tidlists.get(key);
            Set<Integer> shortIds = Utility.intersectSets(tids, value);

            longTidlists.put(key, shortIds);
        }

        return longTidlists;
    }

    /**
     * Adds to map how many of the item's transactions have each size, and returns the largest size
     * seen, 0 if the tidlist is empty.
     */
    public int countTransactionSizes(Map<Integer,Integer> map, Integer item ){
        int max = 0;
        for (Integer tid: tidlists.get(item)) {
            int value = sizes.get(tid);

            if (map.containsKey(value)) {
                // Already contained, increment support for item at this size
                int count = map.get(value);
                ++count;
                // increase by 1 
                map.remove(value);
                map.put(value, count);
            }else{
                // Not contained: set support for this transaction and this item to 1
                map.put(value, 1);
            }
            if (value > max)
                max = value;
        }
        return max;
    }

    /**
     * Create size array for conditional database.
     *
     * @param itemId  the itemId on which the conditional array is base
     * @return        the conditional size array
     */
    protected Map<Integer,Integer> createSizeArray(Integer itemId) {

        Map<Integer,Integer> conditionalSizeArray = new TreeMap<Integer, Integer>();

        // Fill new array
        Set<Integer> tids_item = tidlists.get(itemId);
        // Transactions holding itemId lose one from their size, and any that reach 0 are left out.
        // Transactions without the item keep their size.
        for(Integer each: sizes.keySet()){
            Integer val = sizes.get(each);
            // if it is common, decrease by 1
            if( tids_item.contains(each))
                --val;
            // if val is positive and does not crossed out, add it
            if(val>0)
                conditionalSizeArray.put(each, val);
        }

        return conditionalSizeArray;
    }

    /**
     * Creates a new Database that is conditional for this one on the given item.
     * @param item
     * @return the conditional database, or null if it would be empty
     */
    public LTMDatabase conditional_database(Integer item){
        // Calculate the conditional tid-lists with respect to the given item
        Map<Integer, Set<Integer>> tidListsConditional = conditional_tidlists(item);

        // An empty map means nothing comes after the item, so no deeper itemset can be formed from
        // here.
        if (tidListsConditional.size() > 0) {
            // If we have any items in the tidlists extract their transaction
            // counts
            // Then return this new database
            Map<Integer,Integer> conditionalSizes = createSizeArray(item);
            // A new set, so the parent's itemset stays unchanged for its next item.
            Set<Integer> newCond_itemset = new TreeSet<Integer>(itemset);
            newCond_itemset.add(item);
            return new LTMDatabase(tidListsConditional, conditionalSizes, newCond_itemset);
        }
        return null;
    }

    /**
     * Removes the transaction id from ithe tidlist of the given item
     * @param item
     * @param tid
     */
    public void removeTransactionFromTidlist(Integer item, Integer tid){
        Set<Integer> tidlists_item =  tidlists.get(item);
        tidlists_item.remove(tid);
        // remove one of its size
        lowerSize(tid);
    }

    /**
     * Makes a call to LTM recursive method, for finding large long itemsets.
     *
     *
     * @param minSupport  minimum support for an itemset
     * @return large long itemsets in FastVector
     */
    public FastVector[] callLTM(int minSupport) {
        // Find large long itemsets
        Vector<Set<Integer>> largeLongItemsets = LTM(minSupport);

        // One FastVector per itemset, in the order LTM found them.
        FastVector[] largeItemsetsFiltered = new FastVector[largeLongItemsets
                .size()];
        
        for (int i = 0; i < largeLongItemsets.size(); i++) {
            largeItemsetsFiltered[i] = Utility.SetToFastVector(largeLongItemsets.get(i));
        }
        return largeItemsetsFiltered;
    }

    /**
     * The recursive method for finding large long itemsets.
     *
     * @param minSupport  minimum support for an itemset
     * @return            large long itemsets
     */
    private Vector<Set<Integer>> LTM(int minSupport) {

        // Initialize output vector
        Vector<Set<Integer>> longItemsets = new Vector<Set<Integer>>();

        // Prune given database to remove all supsets which can not be large (based on size array)
        prune(minSupport);
        
        
        // For each item in database
        
        for (Integer item: tidlists.keySet()) {
            
            // If the current itemset extended by item is large
            if (tidlists.get(item).size() * (itemset.size() + 1) >= minSupport){
                Set<Integer> currentlongItemSet = new TreeSet<Integer>(itemset);
                currentlongItemSet.add(item);
                longItemsets.add(currentlongItemSet);
            }

            LTMDatabase conditionalDatabase = conditional_database(item);
            if (conditionalDatabase != null) { 
                // Recurses into the conditional database, whose itemset is one item longer. The
                // recursion depth is bounded by the number of items.
                Utility.addList(longItemsets, conditionalDatabase.LTM(minSupport));
            }
        }

        return longItemsets;
    }



    /**
     * TOP- K
     *
     * @param k
     * @return the support values followed by the top-k tiles
     */
    public FastVector[] CallTopK(int k) {

        // Find large long itemsets and transaction identifiers
        Vector<Integer> support = new Vector<Integer>(k);
        Vector<Set<Integer>> ltiles = topK(k, support);
        // Slot 0 holds the support values, so the tiles start at index 1.
        FastVector[] largeLItemsetsFiltered = new FastVector[ltiles.size() + 1];

        // first FastVector containts the support of each tile
        FastVector supportValues = new FastVector(support.size());
        for (int counter = 0; counter < support.size(); counter++) {
            supportValues.addElement(support.get(counter));
        }
        largeLItemsetsFiltered[0] = supportValues;

        for (int i = 0; i < ltiles.size(); i++) {
            largeLItemsetsFiltered[i + 1] = Utility.SetToFastVector(ltiles.get(i));

        }
        return largeLItemsetsFiltered;
    }

    public Vector<Set<Integer>> topK(int k, Vector<Integer> support) {
        // Initialize output vector (add empty itemset, support 0)
        Vector<Set<Integer>> ltiles = new Vector<Set<Integer>>(k);
        ltiles.add(new TreeSet<Integer>());
        support.add(0);

        LTMTopK(ltiles, support);
        return ltiles;
    }

    /**
     * The recursive method for finding the top large long itemsets; results
     * are collected in ltiles and support.
     */
    public  void LTMTopK(Vector<Set<Integer>> ltiles, Vector<Integer> support) {

        // prune with min support value (first of POS array)
        prune(support.get(0));

        // For each item in database
        for (Iterator<Integer> it = tidlists.keySet().iterator(); it.hasNext();) {

            // Get the item and its transaction list
            Integer item = it.next();
            

            int supportValue = tidlists.get(item).size() * (itemset.size() + 1);
            // Strictly greater, so a tie with the current minimum is not inserted.
            if (supportValue > support.get(0)) {
                Set<Integer> currentlongItemSet = new TreeSet<Integer>(itemset);
                currentlongItemSet.add(item);
                insertTile(ltiles, support, currentlongItemSet, supportValue);
            }
            // Gets conditional DB
            LTMDatabase conditionalDatabase = conditional_database(item);

            // If conditional database is null skip, this is a empty database
            if (conditionalDatabase != null) // Recursive call to mine discovered database
                conditionalDatabase.LTMTopK(ltiles, support);
        }
    }

    /**
     * Inserts the new set in the stack (ltiles, support) in the approriate position the that support
     * is ordered.
     *
     */
    public void insertTile(Vector<Set<Integer>> ltiles, Vector<Integer> support, Set<Integer> currentlongItemSet, int supportValue) {
        // first remove the first element of the arrays if it is full
        if (ltiles.size() == ltiles.capacity()) {
            ltiles.remove(0);
            support.remove(0);
        }

        for (int j = 0; j < ltiles.size(); j++) {

            // Inserts before the first equal or larger value, keeping ascending order. A newcomer
            // goes ahead of equal supports.
            if (supportValue <= support.get(j).intValue()) {
                ltiles.insertElementAt(currentlongItemSet, j);
                support.insertElementAt(supportValue, j);
                return;
            }
        }
        // Itemset should be at last
        ltiles.add(currentlongItemSet);
        support.add(supportValue);
    }

    
    /**
     * Prunes in an iterative fashion the size array and the given database.
     *
     * @param  minSupport  minimum support for an itemset
     */
    public void prune(int minSupport) {
        boolean removedItems;

        // Each removal lowers transaction sizes, and that can push other items below support, so
        // passes repeat until one removes nothing.
        do {
            // Initialize removedItems flag
            removedItems = false;

            // For each item in database
            TreeSet<Integer> keys = new TreeSet(tidlists.keySet());
            for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {

                // Initialize
                Map<Integer,Integer> map = new TreeMap<Integer,Integer>();
                boolean foundSize = false;
                int max = 0;
                int minSize = 0;
                int num = 0;
                
                // Get the item
                Integer item = it.next();
                
                // Calculate uppper limit for scanning size array, i.e. maximum size
                // Calculate number of transactions per size for the given item (number decreases with increasing size)
                max = countTransactionSizes(map, item);

                // Walks sizes from the largest down so num counts all transactions of at least
                // this size. minSize ends at the smallest size that still reaches minSupport.
                for (int size = max; size > 0; --size) {

                    // Count transactions of this size or larger
                    if (map.containsKey(size)) {
                        // getting number of elements in it
                        num += map.get(size);

                        // Support of an itemset is the number of transactions times its length.
                        // With 3 transactions of size 4 or more and an itemset of 1, 3 * (1 + 4) =
                        // 15 is compared with minSupport.
                        if (num * (itemset.size() + size) >= minSupport) {
                            foundSize = true;
                            minSize = size;
                        }
                    }
                }
                
                // Case: item is to prune, no large itemset at available size.
                if (!foundSize) {
                    // Set removedItems flag
                    removedItems = true;

                    // Remove item from tidlists
                    removeItem(item);

                } else {

                    // Case: There are transaction sizes which are too small for item, prune transaction from tidlist
                    Set<Integer> tids = tidlists.get(item);

                    // Iterates over a copy because removeTransactionFromTidlist removes from the
                    // live tidlist, which would break iteration over it.
                    for (Integer tid: new TreeSet<Integer>(tids)) {

                        if (sizes.get(tid) < minSize) {
                            removeTransactionFromTidlist(item, tid);
                            removedItems = true;
                        }
                    }
                }
            }
        } while (removedItems);
    }
}
