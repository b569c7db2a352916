package weka.associations;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import weka.core.FastVector;
import weka.core.Instances;

/**
 * Class TilingNoOverlapDatabase, consist of long tidlists and some sizes:
 * each one per transaction
 *
 */
public class TilingNoOverlapDatabase {

    /**
     * The transaction identifier lists
     */
    private Map<Integer, Set<Integer>> tidlists;

    /**
     * The remaining size of each transaction
     */
    private Map<Integer, Integer> sizes;

    /**
     * The current itemset
     */
    private Set<Integer> cond;


    public TilingNoOverlapDatabase(Instances instances) {
        // Make tidlists
        Utility.DBTidlists db = Utility.makeTidlists(instances);
        this.tidlists = db.tidlists;
        this.sizes = db.sizes;
        cond = new TreeSet<Integer>();
    }


    /**
     * Method which generates K
     * large tiles stored in FastVector. First entry in fastvector
     * stores the support values.
     */
    public FastVector[] CallTiling(int k) {

        // Find large long tiles
        Vector<Integer> support = new Vector<Integer>();
        Vector<Set<Integer>> ltiles = mine(k, support);
        FastVector[] largeTilesFiltered = new FastVector[ltiles.size()+1];

        // first FastVector containts the support of each tile
        FastVector supportValues = new FastVector(support.size());
        for (int counter = 0; counter < support.size(); counter++) {
            supportValues.addElement(support.get(counter));
        }
        largeTilesFiltered[0] = supportValues;

        for (int i = 0; i < ltiles.size(); i++) {
            largeTilesFiltered[i + 1] = Utility.SetToFastVector(ltiles.get(i));
        }
        return largeTilesFiltered;
    }


    public Vector<Set<Integer>> mine(int k, Vector<Integer> supportValues) {

        // Initialize out
        Vector<Set<Integer>> ltiles = new Vector<Set<Integer>>();
        // for each limit
        for (int i = 0; i < k; i++) {
            // database
            LTMDatabase db = new LTMDatabase(tidlists, sizes, cond);
            // Find the top-1 ltile
            // Calculate largest long itemset
            Vector<Integer> support = new Vector<Integer>(1);
            // Seeds the list with an empty tile of support 0, so an empty first tile means nothing
            // beat support 0.
            Vector<Set<Integer>> topTile = db.topK(1, support);
            Set<Integer> firstTile = topTile.firstElement();

            // if length = 0 then is the empty set
            if (firstTile.size() > 0) {
                // Add top
                ltiles.add(firstTile);
                supportValues.add(support.firstElement());

                // Remove this tile from the database
                Iterator<Integer> it = firstTile.iterator();
                // Transactions that hold every item of the tile.
                Set<Integer> comTids = tidlists.get(it.next());

                // Intersect all tidlists of elements of the top tile
                while (it.hasNext()) {
                    comTids = Utility.intersectSets(comTids, tidlists.get(it.next()));
                }

                // Remove from this set all the tids in intersec of each item of tile  
                it = firstTile.iterator();
                // Copies the common tids first, because diffSets removes from the item tidlists
                // that comTids may come from: for a tile of one item comTids is that item's
                // tidlist, emptied here, so the copy is what the sizes loop below walks.
                TreeSet<Integer> coveredTids = new TreeSet<Integer>(comTids);
                while (it.hasNext())
                    Utility.diffSets(tidlists.get(it.next()), coveredTids);

                // decrease by the size of the top tile all the common 
                // transactions. And replace them
                for (Integer id : coveredTids) {

                    int tid = id.intValue();
                    // putting the new value
                    Integer val = sizes.get(tid);
                    sizes.remove(tid);
                    // Each covered transaction loses the tile's length from its size, so later
                    // tiles are scored on uncovered items only. A result of 0 or less is still
                    // stored.
                    sizes.put(tid, val - firstTile.size());
                }

            }// if not an empty set
            else {
                // no tile left, stop
                break;
            }

        }

        return ltiles;
    }
}
