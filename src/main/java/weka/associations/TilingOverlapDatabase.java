package weka.associations;

import java.sql.Time;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import mime.tool.Verbose;

import weka.core.FastVector;
import weka.core.Instances;

/**
 * Class implementing the database processing for the Tiling algorithm, where
 * the database includes overlap checking.
 * 
 */
public class TilingOverlapDatabase extends LTMDatabase {
	/** Mapping from transactions to (tid,items), where the items are those still to be covered */
	private Map<Integer,Set<Integer>> uncovered_tidlists;

	/** Mapping from transactions to (tid,#items), where the items are those still to be covered */
	private Map<Integer,Integer> uncovered_sizes;

	/** Mapping from item to (firstitem,items), where the items cannot be covered */
	private Map<Integer,Set<Integer>> uncovered_items;
	
	/**
	 * Maps a transaction index to the attribute indices present in it, that is, those with a value
	 * above 0. Only the constructor taking Instances fills this map.
	 */
	private Map<Integer,Set<Integer>> items_still_to_cover;

	/**
	 * For debugging only
	 */
	int debug_size = -1;
	int debug_uncovered_size = -1;

	/**
	 * Constructor
	 * 
	 * @param new_tidlists			Mapping from Transactions to (Id,ItemIds). These are the transactions that
	 * 								still have to be examined.
	 * @param new_sizes				Mapping from Id to number-of-items
	 * @param new_itemset			The itemset that we already found.
	 * @param new_uncovered_tidlists	Mapping from Transactions to (Id,ItemIds). These are the transactions, where the
	 * 								items are those that still have to be covered the i'th time
	 * @param new_uncovered_sizes	Mapping from Id to number-of-items in 'new_uncovered_tidlists'
	 * @param new_uncovered_items	Mapping from item to (first item, item). This records which items go together,
	 * 								i.e. where it is not allowed to make tiles from the combination of 'firstitem'
	 * 								with one or more of the members in 'item'.
	 */
	public TilingOverlapDatabase(Map<Integer,Set<Integer>> new_tidlists,
			Map<Integer,Integer> new_sizes, Set<Integer> new_itemset,
			Map<Integer,Set<Integer>> new_uncovered_tidlists,
			Map<Integer,Integer> new_uncovered_sizes,
			Map<Integer,Set<Integer>> new_uncovered_items) {
		// The passed maps are stored directly, not copied, so later changes here also show up in
		// the caller's maps.
		super(new_tidlists, new_sizes, new_itemset);
		uncovered_tidlists = new_uncovered_tidlists;
		uncovered_sizes = new_uncovered_sizes;
		uncovered_items = new_uncovered_items;
	}

	/**
	 * Constructor
	 * @param new_tidlists		Mapping from Id to ItemIds
	 * @param new_sizes			Mapping from Id to number-of-items
	 * @param new_itemset		The itemset that is already found so far.
	 */
	public TilingOverlapDatabase(Map<Integer,Set<Integer>> new_tidlists, Map<Integer,Integer> new_sizes, Set<Integer> new_itemset) {
		super(new_tidlists, new_sizes, new_itemset);
		// Overlap state starts out equal to the full tidlists: nothing is covered yet.
		initOverlaps();
	}

	/**
	 * Constructor
	 * @param new_instances		Instances to be transformed
	 */
	public TilingOverlapDatabase(Instances new_instances) {
		super(new_instances);
		initOverlaps();
		items_still_to_cover = new TreeMap<Integer,Set<Integer>>();
		for (int i=0; i<new_instances.numInstances(); i++) {
			Set<Integer> items = new TreeSet<Integer>();
			for (int item=0; item<new_instances.numAttributes(); item++) {
				// An item counts as present only when its value is above 0. For example, values
				// {0, 1, 1} give the items {1, 2}.
				if (new_instances.instance(i).value(item) > 0) {
					items.add(item);
				}
			}
			items_still_to_cover.put(i,items);
		}
	}

	/**
	 * Initialize the sizes and intersection lists
	 */
	public void initOverlaps() {
		uncovered_tidlists = new TreeMap<Integer,Set<Integer>>();
		for (Integer id : tidlists.keySet()) {
			// Each set is copied so that removing covered tids later leaves tidlists untouched.
			uncovered_tidlists.put(id,new TreeSet<Integer>(tidlists.get(id)));
		}
		uncovered_sizes = new TreeMap<Integer,Integer>();
		for (Integer id : sizes.keySet()) {
			uncovered_sizes.put(id,sizes.get(id));
		}
		uncovered_items = new TreeMap<Integer,Set<Integer>>();
	}

	/**
	 * Method to remove a set of items (i.e. a tile) from intersection sets and set of intersection lists
	 * Note: its implementation is incorrect yet, but should work if we only take top-k tiles.
	 * @param tile	The tile being added to tiles.
	 */
	public void DeleteTile(Set<Integer> tile)
	{
		//find all "covered" transactions
		Iterator<Integer> it = tile.iterator();
		// The tile must not be empty, because next() on an empty tile throws. Covered means every
		// transaction that holds all of the tile's items. For example, item 1 -> {0,2,5} and item
		// 3 -> {2,5,7} give covered = {2,5}.
		Set<Integer> covered = new TreeSet<Integer>(tidlists.get(it.next()));
		while (it.hasNext()) {
			covered = Utility.intersectSets(covered, new TreeSet<Integer>(tidlists.get(it.next())));
		}

		/**
		 *  remove items in this tile from intersection sets
		 */
		it = tile.iterator();
		// diffSets walks both sets in ascending order, so a sorted TreeSet copy is passed.
		TreeSet<Integer> covered_copy = new TreeSet<Integer>(covered);
		while (it.hasNext()) {
			Integer item = it.next();
			Utility.diffSets(uncovered_tidlists.get(item),covered_copy);
		}

		/**
		 * remove other items from overlap set
		 */
		for (Integer tid : covered) {
			uncovered_sizes.remove(tid);
			// Once the tile's items are dropped from a covered transaction, its uncovered size is
			// the count of items still left to cover.
			Utility.diffSets(items_still_to_cover.get(tid),tile);
			uncovered_sizes.put(tid,items_still_to_cover.get(tid).size());
		}
	}

	/**
	 * Method to remove the specified item
	 * @param item		The item which is to be removed
	 */
	@Override
	public void removeItem(Integer item) {
		// The sizes are lowered while the tidlist still exists, before the item's entry is removed
		// below.
		for (Integer tid : tidlists.get(item)) {
			lowerSize(tid, uncovered_tidlists.get(item).contains(tid));
		}
		tidlists.remove(item);
		uncovered_tidlists.remove(item);
	}

	/**
	 * Lowers the stored size of the given transaction by one, and its uncovered size as well when
	 * the removed item was still uncovered there.
	 * @param tid		The id of the transaction
	 * @param uncovered	Whether the removed item was still uncovered in the transaction
	 */
	private void lowerSize(Integer tid, boolean uncovered) {
		try {
			// The debug fields are reset to -1 first, so a -1 in the printout shows which step was
			// not reached.
			debug_size = -1;
			int new_size = sizes.get(tid) - 1;
			debug_size = new_size;
			sizes.remove(tid);
			debug_uncovered_size = -1;
			int new_uncovered_size = uncovered_sizes.get(tid) - (uncovered ? 1 : 0);
			assert new_uncovered_size >= 0;
			debug_uncovered_size = new_uncovered_size;
			uncovered_sizes.remove(tid);

			sizes.put(tid,new_size);
			uncovered_sizes.put(tid,new_uncovered_size);
		}
		catch (Exception e) {
			Verbose.println("DEBUG: tid = " + tid);
			Verbose.println("DEBUG: new_size = " + debug_size);
			Verbose.println("DEBUG: this.sizes = " + sizes);
			Verbose.println("DEBUG: new_uncovered_size = " + debug_uncovered_size);
			Verbose.println("DEBUG: this.uncovered_sizes = " + uncovered_sizes);
			e.printStackTrace();
		}
	}

	/**
	 * Method to construct a Tid -&gt; #elements map for the conditional database.
	 * We have 'this.uncovered_sizes'. We need to decrease the count for each
	 * element in 'item.uncovered_tidlists'.
	 *
	 * @param item		The item for which we want the array.
	 */
	private Map<Integer,Integer> createUncoveredSizeArray(Integer item) {
		// Build the new list of pointers
		Map<Integer,Integer> new_uncovered_sizes = new TreeMap<Integer,Integer>();
		// The tidlist of the item.
		Set<Integer> tidlist = uncovered_tidlists.get(item);
		// Iterate over what we already know about the transactions' lengths.
		for (Integer id : uncovered_sizes.keySet()) {
			// For example, a transaction with uncovered size 3 that contains the item gets 2.
			Integer length = uncovered_sizes.get(id);
			// If the item occurs in that transaction, we have to reduce the
			// number of remaining elements by one.
			if( tidlist.contains(id) ) {
				length--;
			}
			assert length >= 0;
			new_uncovered_sizes.put(id,length);
		}
		return new_uncovered_sizes;
	}

	/**
	 * Method to re-define the database to only contain occurrences that
	 * have not been used yet.
	 *
	 *
	 * @param item		The item we want to use.
	 * @return The modified 'uncovered_tidlists' datastructure
	 */
	private Map<Integer,Set<Integer>> conditional_uncovered_tidlists(Integer item) {
		Map<Integer,Set<Integer>> new_database = new TreeMap<Integer,Set<Integer>>();
		// Current tidlist
		Set<Integer> tidlist = tidlists.get(item);
		// The keys are iterated in sorted order, so the projection holds only the items after
		// 'item'. 'item' must be a key, or next() throws NoSuchElementException. For example, keys
		// {1,3,4,7} with item 3 keep 4 and 7, each intersected with item 3's tidlist.
		Iterator<Integer> iter = (new TreeSet<Integer>(uncovered_tidlists.keySet())).iterator();
		// Skip until we found the right record.
		Integer key = iter.next();
		while( !key.equals(item) ) {
			key = iter.next();
		}
		// Only if there is a next element, we can go on.
		while( iter.hasNext() ) {
			key = iter.next();
			new_database
			.put(key,Utility.intersectSets(tidlist,uncovered_tidlists.get(key)));
		}
		return new_database;
	}

	/**
	 * Method to re-define the database to only contain occurrences that come
	 * after the specified item. Include overlap uncovered_tidlists.
	 * 
	 * @see weka.associations.LTMDatabase#conditional_database(java.lang.Integer)
	 */
	@Override
	public LTMDatabase conditional_database(Integer item) {
		// First calculate "normal" projected tidlists
		Map<Integer,Set<Integer>> new_tidlists = conditional_tidlists(item);

		// then calculate projected overlap uncovered_tidlists
		Map<Integer,Set<Integer>> new_uncovered_tidlists = conditional_uncovered_tidlists(item);
		// Continue only if there's a support!

		if (new_tidlists.size() > 0) {
			// Sizes are derived only when the projection has support; otherwise null is returned.
			Map<Integer,Integer> new_sizes = createSizeArray(item);
			Map<Integer,Integer> new_uncovered_sizes = createUncoveredSizeArray(item);

			Set<Integer> new_itemset = new TreeSet<Integer>(itemset);
			new_itemset.add(item);

			// uncovered_items contains all items in a tile with 'item' which are not
			// allowed according to the current tiling.
			Map<Integer,Set<Integer>> new_uncovered_items = new TreeMap<Integer,Set<Integer>>(uncovered_items);
			// The parent's map is copied so the child's extra entry does not leak back. The entry
			// records the item's tids that are still uncovered.
			new_uncovered_items.put(item,new TreeSet<Integer>(uncovered_tidlists.get(item)));

			return new TilingOverlapDatabase(new_tidlists, new_sizes, new_itemset,
					new_uncovered_tidlists, new_uncovered_sizes, new_uncovered_items);
		}
		else {
			return null;
		}
	}

	/**
	 * Remove a single transaction item combination from 'tidlists'.
	 *
	 * @param item		The item we want to remove.
	 * @param tid		The id for this transaction
	 */
	@Override
	public void removeTransactionFromTidlist(Integer item, Integer tid) {
		tidlists.get(item).remove(tid);
		boolean uncovered = uncovered_tidlists.get(item).remove(tid);
		lowerSize(tid, uncovered);
	}

	/**
	 * Find the top-k tiles
	 *
	 * @param k				Number of tiles to find.
	 * @param thresholds	List of thresholds for each tile.
	 * @return List of top-k tiles
	 */
	@Override
	public Vector<Set<Integer>> topK(int k, Vector<Integer> thresholds) {
		// The capacity k serves as the tile limit in insertTile. An empty placeholder tile with
		// threshold 0 makes thresholds.get(0) defined from the start. It sits lowest, so it is the
		// first to be evicted. The caller's thresholds vector is filled in place.
		Vector<Set<Integer>> tiles = new Vector<Set<Integer>>(k);
		tiles.add(new TreeSet<Integer>());
		thresholds.add(0);
		LTMTopK(tiles,thresholds);
		return tiles;
	}

	/**
	 * Method to find the top-k tiles
	 *
	 * @param tiles			The tiles we found so far
	 * @param thresholds	The sizes of the tiles we found so far
	 */
	@Override
	public void LTMTopK(Vector<Set<Integer>> tiles, Vector<Integer> thresholds) {
		// Keep only the items that can grow!
		prune(thresholds.get(0));

		// Iterate over the items in this database
		for(Integer item : tidlists.keySet()) {

			// The bound is the item's uncovered occurrences plus its overlap with every
			// uncovered_items entry. For example, 4 uncovered tids plus overlaps of 2 and 1 give
			// 7.
			int additional_uncovered_items = 0;
			Set<Integer> tidset = tidlists.get(item);

			for (Iterator<Integer> it = uncovered_items.keySet().iterator(); it.hasNext();) {
				Set<Integer> uncov = uncovered_items.get(it.next());
				additional_uncovered_items += Utility.intersectSets(uncov,tidset).size() ;
			}

			int bound = additional_uncovered_items + uncovered_tidlists.get(item).size();
			// The comparison is strict, so a tie with the current weakest tile does not replace
			// it.
			if (bound > thresholds.get(0)) {
				Set<Integer> new_tile = new TreeSet<Integer>(itemset);
				new_tile.add(item);

				insertTile(tiles, thresholds, new_tile, bound);
			}

			LTMDatabase conditional_database = conditional_database(item);
			// The search recurses only when something is still uncovered.
			if ((conditional_database != null)&&(bound > 0)) {
				conditional_database.LTMTopK(tiles,thresholds);
			}
		}
	}

	/**
	 * Inserts the given tile int the List and (optionally) remove the last tile from the List.
	 * @param tiles			The list of tiles
	 * @param thresholds	The list of thresholds
	 * @param tile			The new tile that is inserted
	 * @param bound			The value of the new tile
	 */
	@Override
	public void insertTile(Vector<Set<Integer>> tiles, Vector<Integer> thresholds, Set<Integer> tile, int bound) {
		// Maintain 'k' tiles only!
		if (tiles.size() == tiles.capacity()) {
			// The lists are kept in ascending order, so index 0 holds the weakest tile, and it is
			// dropped to make room. For example, with k=1 and thresholds [0], the placeholder is
			// removed and the new tile is appended.
			tiles.remove(0);
			thresholds.remove(0);
		}
		for (int i=0; i<tiles.size(); i++) {
			// An equal bound is inserted before the existing equal entries, which keeps the
			// ascending order.
			if (bound <= thresholds.get(i)) {
				tiles.insertElementAt(tile, i);
				thresholds.insertElementAt(bound, i);
				return;
			}
		}
		// Larger than all previous non-items, or no tiles yet.
		tiles.add(tile);
		thresholds.add(bound);
	}

	/**
	 * Remove all items that cannot grow, because the maximum support of each
	 * item is too low. Also remove transactions that are too short, since there
	 * is no chance to reach another item anymore.
	 *
	 * @param support	Tile-size(i.e., |X| * |Y|) that has to be reached
	 */
	@Override
	public void prune(int support) {
		boolean consistent = false;
		while (!consistent) {
			consistent = true;

			// The loop iterates a copy of the keys, because removeItem changes tidlists during the
			// loop.
			for (Integer item : new TreeSet<Integer>(tidlists.keySet())) {
				// The count_map will contain #items -> #occurrences
				Map<Integer,Integer> count_map = new TreeMap<Integer,Integer>();
				// This will calculate the maximum number of items in a single
				// instance AND create the count_map.
				int max_length = countTransactionSizes(count_map,item);
				// Found an item with large enough support?
				boolean found_large_enough = false;
				int count_total = 0;
				// We will remember the minimum occurrence length that we need to
				// consider here.
				int next_occurrence_size = max_length;
				// We start at the largest #items and move downward
				for (int occurrence_size = max_length; occurrence_size > 0; occurrence_size--) {
					// If #items==occurrenze_size occurs at all!
					if (count_map.containsKey(occurrence_size)) {
						// Increase the #occurrences for this #items
						count_total += count_map.get(occurrence_size);

						// Does this item have enough support
						if ((count_total) * (itemset.size() + occurrence_size) >= support) {
							// For example, with itemset size 2 and 3 transactions of at least 4
							// items: 3*(2+4) = 18 >= support. The smallest size that still meets
							// support ends up in next_occurrence_size.
							found_large_enough = true;
							next_occurrence_size = occurrence_size;
						}
					}
				}

				int additional_uncovered_items = 0;
				Set<Integer> tidset = tidlists.get(item);
				for (Iterator<Integer> it = uncovered_items.keySet().iterator(); it.hasNext();) {
					Set<Integer> uncov = uncovered_items.get(it.next());
					additional_uncovered_items += Utility.intersectSets(uncov,tidset).size() ;
				}

				for (Integer tid : tidlists.get(item)) {
					if (uncovered_sizes.get(tid) != null) {
						additional_uncovered_items += uncovered_sizes.get(tid);
					}
				}

				if (!found_large_enough) {
					// Content of the if: consistence must be FALSE, i.e. will be run
					// again
					consistent = false;
					// Removing an item lowers transaction sizes, so another pass is needed until
					// nothing changes.
					removeItem(item);
				}
				else {
					// Remove transactions that are too short ...
					Set<Integer> tidlist = tidlists.get(item);
					// Back-up the list of tids in TreeSet ...
					Set<Integer> copy = new TreeSet<Integer>(tidlist);
					Iterator<Integer> iter = copy.iterator();
					// ... this list will be iterated.
					while (iter.hasNext()) {
						Integer tid = iter.next();
						// The threshold for #items is 'next_occurrence_size'
						if (sizes.get(tid) < next_occurrence_size) {
							// A transaction shorter than the needed size cannot help this item
							// reach support, so dropping it forces another pass.
							removeTransactionFromTidlist(item,tid);
							consistent = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Method to start the Tiling algorithm. Calls the mining method and collects the tiles and their sizes.
	 * @see #mine(int, Vector)
	 * 
	 * @param number	Number of tiles that must be mined.
	 * @return			Array of tiles, starting at index 1.
	 *                  The sizes of the tiles are stored at index 0.
	 */
	public FastVector[] CallTiling(int number) {
		Vector<Integer> thresholds = new Vector<Integer>(number);
		// mine fills thresholds in parallel with the returned tiles.
		Vector<Set<Integer>> tiles = mine(number,thresholds);

		// Slot 0 holds the thresholds, and the tiles follow at 1..n, so there is one extra slot.
		FastVector[] fv_tiles = new FastVector[tiles.size()+1];
		FastVector thresholdFV = new FastVector(thresholds.size());
		for (int i=0; i<thresholds.size(); i++) {
			thresholdFV.addElement(thresholds.get(i));
		}
		fv_tiles[0] = thresholdFV;

		for (int i=0; i<tiles.size(); i++) {
			fv_tiles[i+1] = Utility.SetToFastVector(tiles.get(i));
		}
		return fv_tiles;
	}

	/**
	 *
	 * Method to conduct the actual algorithm, currently it only takes top-k tiles, while in the later method
	 * needs to test all possible sets of candidate tiles and check overlap and accept non-overlap sets.
	 *
	 * @param number		The number of tiles to find.
	 * @param thresholds	List to store the sizes of the mined tiles.
	 * @return				The list of tiles.
	 */
	public Vector<Set<Integer>> mine(int number, Vector<Integer> thresholds) {
		Vector<Set<Integer>> results = new Vector<Set<Integer>>();
		// Each round takes the single best tile, then DeleteTile removes its coverage so the next
		// round scores only what is left.
		for (int found = 0; found < number; found++) {
			/**
			 * find-the-top-tile
			 */
			Vector<Integer> new_size = new Vector<Integer>(1);
			// topK(1, ...) leaves the winning bound at index 0 of new_size. An empty tile means
			// the placeholder survived, so no bound exceeded 0.
			Set<Integer> tile = topK(1, new_size).firstElement();

			// Store this tile into results
			if (tile.size() > 0) {
				results.add(tile);
				thresholds.add(new_size.get(0));
				System.out.print(new Time(System.currentTimeMillis()) + ", additional size: " + new_size.get(0));
				Verbose.println(tile);
				DeleteTile(tile);
			} else {
				break;
			}
		}
		return results;
	}
}
