package mime.mining.measure.episodes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.items.BasketItem;
import mime.gui.items.GhostBasketItem;
import mime.gui.items.Item;
import mime.gui.items.ItemComparator;
import mime.mining.BasketItemSet;
import mime.mining.EpisodeDb;
import mime.mining.EpisodeTransaction;
import mime.mining.ItemGroups;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.MeasureComparator;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import mime.tool.Quadruple;
import mime.tool.Transaction;
import mime.tool.Triple;
import mime.tool.WindowIndices;
import mime.tool.caching.CacheRankingKey;
import mime.tool.caching.RankingCachePair;
import mime.tool.caching.RankingKeyCacheQuintuple;
import mime.tool.caching.RankingKeyCacheTriple;
import mime.tool.episodes.Window;
import mime.tool.io.EpisodeDatabaseProperties;

/** 
 * EpisodeMeasure is an abstract class that contains the methods neccessary for all data mining
 * measures for episodes. There are also some default implementations.
 */


public abstract class EpisodeMeasure extends Measure{

	protected EpisodeDb db;

	/**
	 * The database must be an EpisodeDb; any other TransactionDb fails the cast.
	 */
	public EpisodeMeasure(TransactionDb db){
		super(db);
		this.db = (EpisodeDb)db;
	}

	@Override
	public void setDb(TransactionDb db){
		// The superclass always gets the new database; the episode field changes only for an
		// EpisodeDb and otherwise keeps its previous value.
		super.db = db;
		if(db instanceof EpisodeDb)
			this.db = (EpisodeDb)db;
	}


	@Override
	public RankingKeyCacheTriple getRankingKey(){
		return new RankingKeyCacheTriple(this.getClass(),
				db.getWindowSize(),
				new ItemGroups(db.getItemGroups()), 
				db.getDatabaseProperties());
	}




	/**
	 * Method to label a rule.
	 * 
	 * @return	RankingKey label, 5-tuple with (class, windowsize), the rule of the basket,
	 * 			a copy of the basket, the item groups and db.getDatabaseProperties 
	 */
	public CacheRankingKey getRankingKey(Rule rule,EpisodeBasket basket){
		// The rule parameter is not read; the rule comes from the basket. Window size, item groups
		// and database properties are part of the key, so changing any of them gives a separate
		// cache entry.
		return new RankingKeyCacheQuintuple(new Pair(this.getClass(), db.getWindowSize()), basket.getRule(), basket.semiHardCopy(), new ItemGroups(db.getItemGroups()), db.getDatabaseProperties());
	}

	/**
	 *  Creates a key for the patterns lhs and rhs.
	 *  @param lhs the lhs pattern.
	 *  @param rhs the rhs pattern.
	 *  @return 4-tuple with (class, copy of lhs, copy of rhs, db.getDatabaseProperties).
	 */
	public Quadruple<Class, EpisodeBasket, EpisodeBasket, EpisodeDatabaseProperties> getRankingKey(EpisodeBasket lhs, EpisodeBasket rhs){
		EpisodeDatabaseProperties dbp = (EpisodeDatabaseProperties)db.getDatabaseProperties();
		return new Quadruple<Class, EpisodeBasket, EpisodeBasket, EpisodeDatabaseProperties>(this.getClass(), createCorrectCopy(lhs), createCorrectCopy(rhs), dbp);
	}

	@Override
	public void postProcess(ArrayList<Item> rankedItems) {
	}


	/**
	 * Method for getting a score for the pattern lhs => rhs.
	 */
	@Override
	public abstract double rank(Basket lhs, Basket rhs);

	/**
	 * Method for getting a score for the pattern lhs => rhs.
	 */
	@Override
	public double rank(ItemSet lhs, ItemSet rhs) {
		// Episode measures do not apply to item sets (isApplicableOnItemsets is false), so this
		// always scores 0.
		return 0;
	}

	/**
	 * Method that computes the scores for a set of rules. Default: seperately for each rule.
	 */
	@Override
	public double[] rankAllRules(){

		double[] result = new double[rules.size()];

		for(int i = 0; i < result.length; i++){
			Rule rule = rules.get(i);
			result[i] = rank(rule.getLHS(), rule.getRHS());
		}

		return result;
	}

	/**
	 * Every item starts at 0, which seeds the keys countOccurrences(HashMap) increments.
	 */
	protected HashMap<Item, Double> createHashItemRanks(Item[] items){
		HashMap<Item, Double> itemRanks = new HashMap<Item, Double>();
		for(Item item : items)
			itemRanks.put(item, (double) 0);
		return itemRanks;
	}


	/**
	 * Method that returns a labeled item set.
	 * @return Transaction item set with labels for a rule.
	 */
	@Override
	public ArrayList<Item> getRankedItems(Rule rule ,Basket basket) {
		 EpisodeBasket episodeBasket = (EpisodeBasket)basket;
		
		//Check if the ranklist is in the cache, else create it.
		CacheRankingKey key = getRankingKey(rule, episodeBasket);
		RankingCachePair pair;
		if ((pair = cache.searchCache(key)) != null) {
			System.err.println("Episode Measure: getRankedItems(..): in cache");
			int i = 0;
			// The lists are copied but the Item objects are the cached ones, so setRank also
			// changes ranks seen through the cache. Items and ranks are aligned by position.
			ArrayList<Item> items = new ArrayList(pair.getItems());
			ArrayList<Double> ranks = new ArrayList(pair.getRanks());
			Iterator<Double> rankIterator = ranks.iterator(); 
			for (Item item:items) {
				item.setRank(rankIterator.next());
				i++;
			}
			return items; 
		} else {
			System.err.println("EpisodeMeasure: getRankedItems(..): NOT in cache");
			//The ranked list contains the same elements as the database + a rank score.

			//Create a basket which we will change each iteration (concerning the ghostitem value)
			//and add it to the rule to rank items.
			GhostBasketItem gi = episodeBasket.getGhostItem();
			BasketItemSet editingItems = episodeBasket.getItems();
			//Edges
			EpisodeBasket editingBasket = new EpisodeBasket(editingItems);
			editingBasket.setEdges(episodeBasket.getEdges());
			editingBasket.setReversedEdges(episodeBasket.getReversedEdges());
			editingBasket.setGhostItem(gi);
			//Ghost item values
			int ghostId = 0;
			String ghostName = "";
			long ghostCode = 0;
			if(gi != null){
				ghostId = gi.getId();
				ghostName = gi.getName();
				ghostCode = gi.getCode();
				editingBasket.replaceGhost();
			}
			
			ArrayList<Item> rankedItems = new ArrayList(db.getItems());
			int iI = 0;
			while(iI < rankedItems.size()){
				synchronized (basket) {
					Item item = rankedItems.get(iI);
					double rankNumber = 0.0;
					// Variable maintaining indices that indicate where patterns occur
					WindowIndices wi = new WindowIndices();
					// Each candidate starts from a fresh copy of the basket's own windows.
					// Counting removes windows in place, and sharing one set would carry the
					// previous candidate's removals into the next.
					wi.addAll(episodeBasket.getWindowIndices());
					// notNull lets countOccurrencesWithoutTimestamps take the recheck branch, so
					// only windows where the basket already occurs are tested.
					wi.notNull();
					wi.setWindowSize(episodeBasket.getWindowIndices().getWindowSize());
					editingBasket.setWindowIndices(wi);
	
					BasketItem candidate = new BasketItem(item);
					if(gi != null){
						gi.setIdSet(true);
						replaceGhostItemValues(gi, item);
						// ghostCode, saved before the loop, selects the slot that
						// receives each candidate; resorting keeps the items in ItemComparator
						// order.
						editingBasket.getItems().replaceBy(ghostCode, candidate.getId(), candidate.getName());
						Collections.sort(editingBasket.getItems(), new ItemComparator());
					}else
						editingBasket.getItems().addWithoutTidList(candidate);
					editingBasket.cleanEdges();
					//Get the rank from the rule, pass both basket.
					if(rule.getRHS().equals(episodeBasket)){
						rankNumber = rank(rule.getLHS(), editingBasket);
					}
					else {
						rankNumber = rank(editingBasket, rule.getRHS());
					}
					// The candidate is then taken out again, or the ghost marked unset, so the
					// next candidate starts from the same basket.
					rankedItems.get(iI).setRank(rankNumber);
					//Reset the item
					if(gi == null)
						editingBasket.getItems().removeItem(candidate.getCode());
					else
						gi.setIdSet(false);
					iI++;
				}
			}
			
			if(gi != null){
				// Only id and name are restored; these are the fields replaceGhostItemValues
				// overwrote for every candidate.
				gi.setId(ghostId);
				gi.setName(ghostName);
			}
			
			// Ranks are read after sorting so the cached rank list lines up with the sorted item
			// list.
			Collections.sort(rankedItems, new MeasureComparator());
			ArrayList<Double> itemRanks = new ArrayList(rankedItems.size());
			for (int i = 0; i < rankedItems.size(); i++) {
				itemRanks.add(rankedItems.get(i).getRank());
			}
			System.err.println("EpisodeMeasure: getRankedItems(..): put in cache");
			cache.addToCache(key, new RankingCachePair(new ArrayList(rankedItems), new ArrayList(itemRanks)));
			
			return rankedItems;
		}
	}

	/**
	 * Method for computing the frequency (scaled support, fraction of windows containing basket)
	 *
	 * @return double Frequency of the basket.
	 */
	public double P(EpisodeBasket basket){
		
		//Check cache
		Triple key = new Triple("P", basket.cleanCopyRemoveGhost(), (EpisodeDatabaseProperties)db.getDatabaseProperties());
		// The key uses the basket's cleanCopyRemoveGhost copy and the database properties. A hit
		// also restores the window indices stored when the value was computed.
		Object o = cache.get(key);
		if(o != null){
			Pair value = (Pair) o;
			basket.setWindowIndices((WindowIndices) value.getSecond());
			System.out.println("frequency found in cache! (" + basket.getItems().toString() + ")");
			return (double) value.getFirst();
		}
		
		//Method to determine the frequency of occurrence for a partial ordered sequential pattern
		double frequency = 0;
		
		// For patterns with timestamps
		if(db.useTimeStamps()){ 
			for(Transaction t : db) {
				double occurrences = countOccurrences(basket);
				EpisodeTransaction episode = (EpisodeTransaction) t;
				// Calculates the frequency of the pattern
				frequency = occurrences / (double)(episode.get(episode.size()-1).getTimestamp() - episode.get(0).getTimestamp() + db.getWindowSize());
				//If we have 0 -> 10 (beginTimeStamp till endTimeStamp) and the window is 3, the windows start at -2 to 10,
				// the windows that hold a timestamp of the sequence, thus 10 - 0 + 3 = 13 windows.
			}
		}else{ // For serial or parallel episodes
			// Iterate through the dataset
			for(Transaction t : db) {
				double occurrences = countOccurrences(basket);
				ItemSetTransaction transaction = (ItemSetTransaction)t;
				// n events and width w give n + w - 1 windows. For n = 4 and w = 3 that is 2
				// leading partial windows, 2 full ones and 2 trailing partial ones, 6 in all,
				// matching the three loops in countOccurrencesWithoutTimestamps.
				frequency = occurrences / (transaction.size() + (db.getWindowSize() - 1));
				//If we have 3 episodes (windows) the 1st window-start begins at index 0 (java). until R = rhs episode index.
				//Thus if occurrences = 1 and width == 3: { 0 1 2 |} the episode size is 3 but the scaled frequency is 3/4 (0 1 2 3). 
				//transaction.size() + (db.getWindowSize() - 1) indicates the total number of windows.
			}
		}
		
		System.out.println("Frequency put in cache");
		cache.put(key, new Pair(frequency, basket.getWindowIndices()));
		
		return frequency;
	}

	/**
	 * Count the occurrences of the basket in the dataset, takes timestamps in account when necessary
	 */
	public int countOccurrences(EpisodeBasket basket) {
		//We will work on basket, so we lock it (concurrency).
		synchronized (basket) {
			//Check cache
			Triple key = new Triple("countOccurrences", basket.cleanCopyRemoveGhost(), (EpisodeDatabaseProperties)db.getDatabaseProperties());
			// Same key shape as in P but with a different tag, so frequency and count entries
			// never collide.
			Object o = cache.get(key);

			if(o != null){
				Pair value = (Pair) o;
				basket.setWindowIndices((WindowIndices) value.getSecond());
				System.out.println("countOccurrences found in cache! (" + basket.getItems().toString() + ")");
				return (int) value.getFirst();
			}
			
			int occurrences;
			if(db.useTimeStamps()) // Different counting for pattern with or without timestamps
				occurrences = countOccurrencesWithTimestamps(basket);
			else
				occurrences = countOccurrencesWithoutTimestamps(basket);
			
			//Put the found occurrence in cache
			System.out.println("countOccurrences put in cache! (" + basket.getItems().toString() + ")");
			cache.put(key, new Pair(occurrences, basket.getWindowIndices()));
			
			return occurrences;
		}
	}

	public int countOccurrencesWithoutTimestamps(EpisodeBasket basket) {
		BasketItemSet itemset = basket.getItems();
		Iterator<Transaction> dsetIter = db.iterator();
		// Only the first transaction is scanned. With an empty database the basket's current
		// window count is returned unchanged.
		if(dsetIter.hasNext()){
			ItemSetTransaction transaction = (ItemSetTransaction)dsetIter.next();

			ItemSet transactionSet = transaction;
			WindowIndices windowIndices = basket.getWindowIndices();
			//If windows were already registered, only these are rechecked.
			if (!windowIndices.isNull() && windowIndices.getWindowSize() >= db.getWindowSize()) {
				if(windowIndices.getWindowSize() > db.getWindowSize())
					windowIndices.transformWindows(db.getWindowSize());
				
				// Windows are removed in place; after each removal iW is stepped back so the
				// window that moves into slot iW is still checked.
				for(int iW = 0; iW < windowIndices.size() ; iW++)
				{
					Integer[] integerWindow = windowIndices.get(iW);
					List<Item> partSet = transactionSet.subList(integerWindow[0], integerWindow[1]);//This set indicates all occurrences
					// containsAllOccurrences empties the set it is given, so each window check
					// needs its own clone of the pattern.
					if(containsAllOccurrences(partSet, (BasketItemSet) itemset.clone())){
						//If conditions (edges) hold
						if(!basket.checkEdges(partSet))
						{windowIndices.remove(iW);iW--;//indicate that it wasn't found.
						}
					}
					else
					{windowIndices.remove(iW);
					iW--;//indicate that it wasn't found.
					}
				}
			}
			else//No windowindices found: count the occurrences.
			{ 
				windowIndices.notNull();
				windowIndices.clear();
				windowIndices.setWindowSize(db.getWindowSize());

				int i = 0;
				for(int b = 0; b < db.getWindowSize()-1; b++) {
					int endIndice = b + 1;
					// A transaction shorter than the window caps the leading windows at the whole
					// transaction.
					if(endIndice > (transactionSet.size()-1))//Window has now become the size of the window => no more sliding.
					{
						endIndice = transactionSet.size();
					}
					List<Item> partSet = transactionSet.subList(0, endIndice);//This set indicates all occurrences
					if(containsAllOccurrences(partSet, (BasketItemSet) itemset.clone()) && basket.checkEdges(partSet)){
						windowIndices.add(new Integer[]{0, endIndice});
					}
				}//Divides like: 0 0->1, 1 0->2 ... .

				for(int b = 0; b < transaction.size()-db.getWindowSize() + 1; b++) {
					List<Item> partSet = transactionSet.subList(b, b + db.getWindowSize());
					if(containsAllOccurrences(partSet, (BasketItemSet) itemset.clone())  && basket.checkEdges(partSet)){
						windowIndices.add(new Integer[]{b, b + db.getWindowSize()});
					}
				}//Divides like: if transactionset 4 and wsize 1, windows: 0->1, 1->2, 2->3, 3->4.

				for(int b = (db.getWindowSize()-1); b > 0; b--) {
					// If the transaction is shorter than b, b is reset to its length so subList
					// starts at 0.
					if((transactionSet.size() - b < 0))
					{
						b = transactionSet.size();
					}
					List<Item> partSet = transactionSet.subList(transactionSet.size() - b, transactionSet.size());
					if(containsAllOccurrences(partSet, (BasketItemSet) itemset.clone())  && basket.checkEdges(partSet)){
						windowIndices.add(new Integer[]{transactionSet.size() - b, transactionSet.size()});
					}
				} //Divides like: - 2->3, - 3->3
				basket.setWindowIndices(windowIndices);
			}
			return basket.getWindowIndices().size();
		}
		return basket.getWindowIndices().size();
	}

	/**
	 * This method is used when episodes occur in the same instant in time -> count per timeunit possible as frequency.
	 * So: milliseconds passed is total nr of windows.
	 * @param basket
	 * @return Size of number of distinct windows the pattern occurs.
	 */
	public int countOccurrencesWithTimestamps(EpisodeBasket basket){
		// A window size of 0 yields 0 occurrences.
		if(db.getWindowSize() == 0){
			return 0;
		} else {
			long occurrences = 0; // This variable counts the number of occurrences
			BasketItemSet pattern =  basket.getItems(); // Take the parallel episode pattern
			Iterator<Transaction> dsetIter = db.iterator(); // Only the first episode of the database is used
			if(dsetIter.hasNext()){
				EpisodeTransaction transaction = (EpisodeTransaction)dsetIter.next(); // Extract the first episode
				int startIndice = 0; // Indice window start, is started for 0
				int endIndice = 0; // Indice window end
				long newEndTimestamp = 0;
				// Starting one below the first timestamp sends the first match to the no-overlap
				// branch: newEnd - lastEnd = start - first + windowSize, which is at least
				// windowSize.
				long lastEndTimestamp = transaction.get(0).getTimestamp() - 1;
				
				while(true){ 
					Window window = new Window(startIndice, endIndice, transaction);
					if(window.containsAll((BasketItemSet) pattern.clone(), transaction)){// All elements of the episode are appearing in the window.
						if(basket.checkEdges(window, transaction)){
							newEndTimestamp = window.getStartTimestamp() + db.getWindowSize() - 1;
							// Only window ends not already counted are added. With window size 5,
							// previous end 10 and new end 12, the difference 2 is below 5, so 2 is
							// added for the windows ending at 11 and 12.
							if((newEndTimestamp - lastEndTimestamp) < db.getWindowSize()){ // There is an overlap with the previous window
								occurrences += (newEndTimestamp - lastEndTimestamp);
							}else{ // There is no overlap
								occurrences += db.getWindowSize() - window.getSize() + 1;
							}
							lastEndTimestamp = newEndTimestamp;
							//Next episode
							startIndice++; // Slide the window one indice to the right
							if(startIndice > transaction.size()-1) break; // End loop if after the last indice
							endIndice = newEndIndex(startIndice, endIndice, transaction);
						}else{
							//The edges do not hold in this window.
							//Slide the window one indice to the right
							endIndice++;
							if(endIndice > transaction.size()-1) break; // End loop if after the last indice
							// When the new event lies windowSize or more after the window start,
							// the start is moved up so the window spans less than windowSize time
							// units.
							if((transaction.get(endIndice).getTimestamp() - window.getStartTimestamp()) >= db.getWindowSize()) //New episode occurs at a time not contained yet in this window
								startIndice = newStartIndex(startIndice, endIndice, transaction);
						}// End if
					}else{
						//Not all items are contained in this window.
						//Slide the window one indice to the right.
						endIndice++;

						if(endIndice > transaction.size()-1) break; // End loop if after the last indice
						if((transaction.get(endIndice).getTimestamp() - window.getStartTimestamp()) >= db.getWindowSize()) //New episode occurs at a time not contained yet in this window
							startIndice = newStartIndex(startIndice, endIndice, transaction);
					}// End if
					if(endIndice > transaction.size()-1) break; // End loop if after the last indice
				}
			}
			return (int) occurrences;
		}
	}

	/**
	 * Calculates a new end indice for the next window
	 * @param startIndice
	 * @param endIndice
	 * @return
	 */

	public int newEndIndex(int startIndice, int endIndice, EpisodeTransaction transaction){
		// Returns the first index from startIndice whose timestamp is at most the start timestamp
		// + windowSize - 1. For window size 1 or more startIndice itself already fits, so that is
		// what is returned.
		long endTimestamp = transaction.get(startIndice).getTimestamp() + db.getWindowSize() - 1;
		int returnIndice = startIndice;
		for(int i=startIndice; i<=(startIndice + db.getWindowSize() - 1); i++){ // Go through all events in the sequence
			if(transaction.get(i).getTimestamp() <= endTimestamp){ // If the timestamp does not exceed the new endTimestamp
				return i;
			}
		}
		return returnIndice;
	}

	/**
	 * Calculates a new start indice for the next window
	 * @param startIndice
	 * @param endIndice
	 * @return
	 */

	public int newStartIndex(int startIndice, int endIndice, EpisodeTransaction transaction){
		// Returns the first index from startIndice whose timestamp lies less than windowSize
		// before the one at endIndice. Timestamps 1, 2, 6, 9 with endIndice 3 and window size 5
		// give differences 8, 7, then 3, so index 2. For window size 1 or more endIndice itself
		// always fits.
		long lastStartTimestamp = transaction.get(endIndice).getTimestamp();

		int returnIndice = startIndice;
		for(int i=startIndice; i<=endIndice; i++){
			if(lastStartTimestamp - transaction.get(i).getTimestamp() < db.getWindowSize()){ // If the timestamp does not exceed the new startTimestamp
				return i;
			}
		}
		return returnIndice;
	}



	/**
	 * Count the occurrences for all graphical items (graphical items = items within the dataset without a prefix/suffix)
	 */
	public void countOccurrences(HashMap<Item,Double> dataGraphicItems){
		System.out.println("Countoccurrences for graphic items, window size: " + db.getWindowSize());
		if(db.useTimeStamps()) // Different counting for pattern with or without timestamps
			countOccurrencesWithTimestamps(dataGraphicItems);
		else
			countOccurrencesWithoutTimestamps(dataGraphicItems);
	}

	public void countOccurrencesWithoutTimestamps(HashMap<Item,Double> dataGraphicItems){
		// Iterate through the dataset
		Iterator<Transaction> dsetIter = db.iterator();
		if(dsetIter.hasNext()){
			ItemSetTransaction episode = (ItemSetTransaction)dsetIter.next();

			ItemSet episodeSet = episode; // Take first episode

			// Windows follow the same leading, full and trailing scheme as for a basket. Items are
			// deduplicated per window, so a repeated item counts once per window. An item missing
			// from the map throws on unboxing, which is caught, so only preseeded keys are
			// counted.
			for(int i = 0; i < (db.getWindowSize()-1); i++){ // The windows at the start of the episode
				// A sequence shorter than the window caps the leading windows at the whole sequence.
				List<Item> window = episodeSet.subList(0, Math.min(i+1, episodeSet.size()));
				Set<Item> windowSet = new HashSet<Item>(window);

				for(Item item: windowSet){
					try{
						dataGraphicItems.put(item, dataGraphicItems.get(item)+1);
					}catch(NullPointerException npe){}
				}
			}

			for(int i = 0; i < episode.size() - db.getWindowSize() + 1; i++){
				List<Item> window = episodeSet.subList(i, i + db.getWindowSize());
				Set<Item> windowSet = new HashSet<Item>(window);

				for(Item item: windowSet){
					try{
						dataGraphicItems.put(item, dataGraphicItems.get(item)+1);
					}catch(NullPointerException npe){}
				}
			}

			// With i = 0 the window is empty and adds nothing.
			for(int i = (db.getWindowSize()-1); i > -1; i--){
				// As for a basket, trailing windows reaching before the sequence start count once, as the whole sequence.
				if(episodeSet.size() - i < 0)
					i = episodeSet.size();
				List<Item> window = episodeSet.subList((episodeSet.size() - i), episodeSet.size());
				Set<Item> windowSet = new HashSet<Item>(window);

				for(Item item: windowSet){
					try{
						dataGraphicItems.put(item, dataGraphicItems.get(item)+1);
					}catch(NullPointerException npe){}
				}
			}
		}
	}

	public void countOccurrencesWithTimestamps(HashMap<Item,Double> dataGraphicItems){
		// Iterate through the dataset
		for(Transaction t : db) {
			EpisodeTransaction episode = (EpisodeTransaction)t;

			// With timestamps every item is set to 1.0, whatever the data.
			for(Item item : dataGraphicItems.keySet()){ // Go through all items
				dataGraphicItems.put(item, 1.0);
			}
		}
	}

	public ArrayList<Long[]> minimalIntervals(ArrayList<Pair<Item, ArrayList<Long>>> parallelEpisode){
		ArrayList<Long[]> timestampRanges = new ArrayList();
		int n = 0;
		Item[] items = new Item[parallelEpisode.size()];
		ArrayList<Long[]> timestampLists = new ArrayList();
		for(Pair<Item, ArrayList<Long>> pair:parallelEpisode){
			Long[] t = new Long[1]; t[0] = new Long(1); // Create empty list
			items[n++] = pair.getFirst();
			timestampLists.add((pair.getSecond()).toArray(t)); // Create a list with all timestamps in it
		}

		int[] indice = new int[parallelEpisode.size()]; //The indice where the counting stops -> every time the first timestamp of an element is selected, +1 is added.
		int[][] combinations = this.initCombinations(timestampLists.size()-1); // Returns all possible combinations
		int combinationsIndice = 0;

		// The minior path needs to know when the entire timestamplist is generated
		int totalSize = timestampLists.get(0).length;
		for(int i=1; i<timestampLists.size(); i++){
			totalSize += timestampLists.get(i).length;
		}

		ArrayList<Integer> timestampsOfEvents = new ArrayList();
		Long[] currentT;

		// Each pass anchors on the earliest unused timestamp over all events and then either
		// advances that event's index or marks the event finished, so totalSize passes use every
		// timestamp once as an anchor.
		for(int t = 0; t<totalSize; t++){ // Every possible start point of a minimal episode is checked for every time-point available.
			int currentIndice = this.getFirstEventIndex(indice, timestampLists, timestampsOfEvents); // Get the event with the first timestamps where we start checking the minimal interval
			// Every path holds the anchor timestamp followed by one timestamp per other event, in
			// event order with the anchor event skipped.
			long[][] possiblePaths = new long[combinations.length][combinations[0].length+1];
			for(int h=0; h<combinations.length; h++){ // Firt event of every path is the anchor-event (which we start with)
				possiblePaths[h][0] = timestampLists.get(currentIndice)[indice[currentIndice]];
			}

			for(int i=0; i<combinations.length; i++){ // Go through every possible indice combination
				int ii=0; // Index of the event, the anchor-event is skipped
				for(int j=0; j<combinations[0].length; j++){
					if(ii==currentIndice)
						ii++;
					// A 1 in the combination takes the timestamp one position before the event's
					// current index, a 0 keeps the current one; index 0 stays at 0.
					int preciseLengthScaledDown = indice[ii] - combinations[i][j];
					preciseLengthScaledDown = (preciseLengthScaledDown < 0) ? 0 : preciseLengthScaledDown;
					currentT = timestampLists.get(ii); // Timestampslist of the event
					possiblePaths[i][j+1] = currentT[preciseLengthScaledDown];
					ii++; // Go to the next event in the possiblePath
				}
			}
			timestampRanges.add(this.selectMinimalInterval(possiblePaths));
			if(indice[currentIndice] == timestampLists.get(currentIndice).length-1){
				timestampsOfEvents.add(currentIndice);
			}else{
				indice[currentIndice] = indice[currentIndice] + 1;
			}
		}
		return timestampRanges;
	}

	public ArrayList<Long[]> minimalIntervals(ArrayList<Pair<Item, ArrayList<Long>>> lhsEpisode, ArrayList<Pair<Item, ArrayList<Long>>> completeEpisode){
		ArrayList<Long[]> timestampRanges = new ArrayList();
		int n = 0;
		ArrayList<Item> items = new ArrayList();
		ArrayList<Item> lhsItems = new ArrayList();
		ArrayList<Long[]> lhsTimestampLists = new ArrayList();
		ArrayList<Long[]> timestampLists = new ArrayList();
		// Left-hand events come first in timestampLists, then the complete-episode events not
		// already on the left. Only left-hand timestamps serve as anchors, as totalSize counts
		// only those.
		for(Pair<Item, ArrayList<Long>> pair:lhsEpisode){
			Long[] t = new Long[1]; t[0] = new Long(1); // Create empty list
			items.add(pair.getFirst());
			lhsItems.add(pair.getFirst());
			lhsTimestampLists.add((pair.getSecond()).toArray(t)); // Create a list with all timestamps in it
			timestampLists.add((pair.getSecond()).toArray(t)); // Create a list with all timestamps in it
			n++;
		}
		for(Pair<Item,ArrayList<Long>> pair:completeEpisode){
			Long[] t = new Long[1]; t[0] = new Long(1); // Create empty list
			//skip this if the item is found in lhsEpisode
			if((!items.contains(pair.getFirst()))){
				lhsItems.add(pair.getFirst());
				timestampLists.add((pair.getSecond()).toArray(t)); // Create a list with all timestamps in it
				n++;
			}
		}
		int[] indiceLHS = new int[lhsEpisode.size()]; //The indice where the counting stops -> every time the first timestamp of an element is selected, +1 is added.
		int[] indiceRHS = new int[completeEpisode.size()]; //The indice where the counting stops -> every time the first timestamp of an element is selected, +1 is added.
		int[][] combinations = this.initCombinations(timestampLists.size()-1); // Returns all possible combinations
		int combinationsIndice = 0;

		// The minior path needs to know when the entire timestamplist is generated
		int totalSize = lhsTimestampLists.get(0).length;
		for(int i=1; i<lhsTimestampLists.size(); i++){
			totalSize += lhsTimestampLists.get(i).length;
		}
		ArrayList<Integer> timestampsOfEvents = new ArrayList();
		Long[] currentT;
		//first event determines where first startlist will be
		int oppositeCurrentIndice0 = getFirstEventIndex(indiceLHS,lhsTimestampLists,timestampsOfEvents);
		// Right-hand indices are first moved up to the earliest left-hand anchor, so paths do not
		// start from right-hand timestamps well before it.
		moveRHSIndices(timestampLists.get(oppositeCurrentIndice0)[0], lhsEpisode.size(), indiceRHS, timestampLists);
		for(int t = 0; t<totalSize; t++){ // Every possible start point of a minimal episode is checked for every time-point available.
			int currentIndice = this.getFirstEventIndex(indiceLHS, lhsTimestampLists, timestampsOfEvents); // Get the event with the first timestamps where we start checking the minimal interval
			long[][] possiblePaths = new long[combinations.length][combinations[0].length+1];
			for(int h=0; h<combinations.length; h++){ // Firt event of every path is the anchor-event (which we start with)
				possiblePaths[h][0] = timestampLists.get(currentIndice)[indiceRHS[currentIndice]];
			}

			for(int i=0; i<combinations.length; i++){ // Go through every possible indice combination
				int ii=0; // Index of the event, the anchor-event is skipped
				for(int j=0; j<combinations[0].length; j++){
					if(ii==currentIndice)
						//next period
						ii=ii+1;
					int preciseLengthScaledDown = indiceRHS[ii] - combinations[i][j];
					preciseLengthScaledDown = (preciseLengthScaledDown < 0) ? 0 : preciseLengthScaledDown;
					currentT = timestampLists.get(ii); // Timestampslist of the event
					possiblePaths[i][j+1] = currentT[preciseLengthScaledDown];
					
					ii++; // Go to the next period in the possiblePath
					
				}
			}
			timestampRanges.add(this.selectMinimalInterval(possiblePaths));
			if(indiceLHS[currentIndice] == lhsTimestampLists.get(currentIndice).length-1){
				timestampsOfEvents.add(currentIndice);
			}else{
				indiceLHS[currentIndice] = indiceLHS[currentIndice] + 1;
				// The same position is advanced in both indiceLHS and indiceRHS, both indexed by
				// the anchor event.
				indiceRHS[currentIndice] = indiceRHS[currentIndice] + 1;
			}
		}
		return timestampRanges;
	}

	private void moveRHSIndices(long timestamp,
			int startIndiceRHS, int[] indiceRHS, ArrayList<Long[]> completeTimestampLists) {
		// Leaves each index on the last timestamp below the given one, or at 0 if the first is not
		// below it. Reaching the end of a list ends that list's walk through the caught exception.
		for(int j=startIndiceRHS;j<indiceRHS.length;j++){
			try{
				while(completeTimestampLists.get(j)[indiceRHS[j]+1]<timestamp){
					indiceRHS[j] = indiceRHS[j]+1;
				}
			}catch(ArrayIndexOutOfBoundsException ex){
			}
		}
	}

	public double minimalNonOverlappingIntervals(HashMap<Item, ArrayList<Long>> containingItems, EpisodeBasket basket){
		// With no items NaN is returned instead of 0.
		if(containingItems.isEmpty())
			return Double.NaN;
		int occurrences = 0;
		long endTimestamp = -1; // Start by -1, because it acts a lower boundary (with no constrains) when searching the first timestamp
		long startTimestamp = 0;
		ArrayList<BasketItemSet> eh = basket.getEventHierarchy(); // Fecth the event hierarchy from the pattern
		if(eh.size() == 0){
			System.out.println("wtf");
		}
		HashMap<Item,Integer> indices = new HashMap<Item,Integer>(); // Use indices for selecting the first left-most timestamps above the 'lower' boundary
		// Indices are used for every item
		for(Item it : containingItems.keySet()){
			indices.put(it, 0);
		}

		// Each pass picks, per non-ghost event in hierarchy order, the next timestamp after the
		// previous occurrence's end. The pass counts as one occurrence when every event finds one.
		while(true){ 
			// This while-loop regulates a complete run (counting the minimal occurrences) 
			for(int lhs = 0; lhs < eh.size(); lhs++){ // For every LHS (expansion of episode in the event hierarchy)
				for(Item item:eh.get(lhs)){ // For every LHS item (event)
					if(!(item instanceof GhostBasketItem)){ // If the event is not a ghost item
						BasketItem bi = (BasketItem)item;
						//Filter impossible values: the ones in previous episode
						bi.checkFirstPossibleTimestamp(endTimestamp);
						//Calculate the new start time
						int shiftPos = bi.setNextTimestamp(containingItems.get(bi), indices.get(bi));
						// Make sure there are no equal id's, so that when an item occurs at 1 and 4, if multiplied by 2,
						// the combination 2 8 will be wrong because of the equal id's.
						moveIdenticalIds(shiftPos,bi,indices);

						// -1 from setNextTimestamp means the event has no usable timestamp left,
						// so counting ends with the occurrences found so far.
						if(shiftPos == -1){ // Shift too far -> don't count as occurrence
							return occurrences;
						}
						indices.put(bi, shiftPos);
					}
				}
			}
			occurrences++; // When the timestamps does not get out of bound, a new occurrence is found
			//Look at the highest timestamp for each item, this will be the new endtimestamp.
			for(Item it : indices.keySet()){
				try{
					// An index past the end of a list also ends counting with the count so far.
					long newTimestamp = containingItems.get(it).get(indices.get(it));
					if(newTimestamp > endTimestamp){
						endTimestamp = newTimestamp;
					}
				}catch(IndexOutOfBoundsException e){
					System.out.println("out of bounds");
					return occurrences;
				}
			}
		}
	}

	private int[][] initCombinations(int objectSize)	{
		int[][] combinations;
		// objectSize k gives 2^k rows of k columns; k = 0 gives one empty row, so callers always
		// get at least one path.
		int N = (int) Math.pow(2, objectSize);
		combinations = new int[N][objectSize];		//amount of paths is 2^objectSize
		for (int i=0; i<N; i++){
			for (int j=0; j<objectSize; j++){
				double a = i + Math.pow(2, objectSize-(j+1));
				double b = Math.pow(2, objectSize-(j+1));
				// Row i holds the binary digits of i inverted, most significant first. For
				// objectSize 2 the rows are {1,1}, {1,0}, {0,1}, {0,0}.
				combinations[i][j] = (int) Math.floor(a/b % 2); //This is the value for the combinations.
			}
		}
		return combinations;
	}

	/**
	 * Returns the event whose current timestamp is smallest among those not finished, or
	 * Integer.MAX_VALUE when all are finished.
	 */
	private int getFirstEventIndex(int[] indice, ArrayList<Long[]> timestampLists, ArrayList<Integer> doneCheckingEvents){
		int smallestIndice = Integer.MAX_VALUE;
		long smallestTimestamp = Long.MAX_VALUE;
		long t = 0;
		for(int i=0; i<indice.length; i++){
			if((!doneCheckingEvents.contains(i))){
				t = timestampLists.get(i)[indice[i]];
				if(t < smallestTimestamp){
					smallestTimestamp = t; // New smallest timestamp found
					smallestIndice = i; // Include the indice of the event with the smallest timestamp
				}
			}
		}
		return smallestIndice;
	}

	private int getFirstEventIndex(int[] indice, ArrayList<Long[]> timestampLists, ArrayList<Integer> doneCheckingEvents, ArrayList<Integer> endstamps){
		int smallestIndice = Integer.MAX_VALUE;
		long smallestTimestamp = Long.MAX_VALUE;
		long t = 0;
		for(int i=0; i<indice.length; i++){
			if((!doneCheckingEvents.contains(i) && (!endstamps.contains(i)))){
				t = timestampLists.get(i)[indice[i]];
				if(t < smallestTimestamp){
					smallestTimestamp = t; // New smallest timestamp found
					smallestIndice = i; // Include the indice of the event with the smallest timestamp
				}
			}
		}
		return smallestIndice;
	}

	/**
	 * Returns {start, end} of the path with the smallest spread between its largest and smallest
	 * timestamp; on equal spreads the earlier path wins because the comparison is strict.
	 */
	private Long[] selectMinimalInterval(long[][] paths) {
		Long[] minimalOccurrence = new Long[2];
		long smallestLength = Long.MAX_VALUE;
		long biggest = Long.MIN_VALUE;
		long smallest = Long.MAX_VALUE;

		for(long[] path:paths){
			for(int i=0;i<path.length;i++){
				if(path[i] > biggest)
					biggest = path[i];
				if(path[i] < smallest)
					smallest = path[i];
			}
			if((biggest - smallest)<smallestLength){
				smallestLength = biggest - smallest;
				minimalOccurrence[0]=smallest;
				minimalOccurrence[1]=biggest;
			}
			biggest = Long.MIN_VALUE;
			smallest = Long.MAX_VALUE;
		}
		return minimalOccurrence;
	}

	/**
	 * Moves each entry of currentCombs to the first position in its list holding a value above
	 * timestamp. Returns false as soon as one list has none; entries before it are already moved.
	 */
	private boolean moveAllIndicesAfterTimestamp(int timestamp, Integer[] currentCombs, ArrayList<Integer[]> combs){
		//Cross all combs, find value above timestamp, set the comb indices on it.
		int whichIteration = 0;
		for(int iI = 0; iI < currentCombs.length; iI++){
			int index = getFirstIndexAfterTimestamp(timestamp, currentCombs[iI], combs.get(iI));
			//index could be Integer.min (-) indicating jumped out.
			if(index == Integer.MIN_VALUE)
				return false;
			currentCombs[iI] = index;
		}
		return true;
	}

	/**
	 * Integer.MIN_VALUE signals that no value above timestamp exists from startIndex on.
	 */
	private int getFirstIndexAfterTimestamp(int timestamp, int startIndex, Integer[] intArray){//A jump out of bounds is now seen as an invalid timestamp.
		for(int iI = startIndex ; iI < intArray.length ; iI++){
			if(intArray[iI] > timestamp)
				return iI;
		}
		return Integer.MIN_VALUE;//There is no higher index found.				
	}

	/**
	 * Make sure there are no equal id's, so that when an item occurs at 1 and 4, if multiplied by 2,
	 * the combination 2 8 will be wrong because of the equal id's.
	 *
	 * @param newIndice new indice of the event
	 * @param currentItem current item
	 * @param indice current indice
	 */
	public void moveIdenticalIds(int newIndice, Item currentItem, HashMap<Item,Integer> indice){
		// Every other key with the same id is pushed one position on, so two keys sharing an id do
		// not take the same timestamp position.
		int id = currentItem.getId();
		Set<Item> keys = indice.keySet();
		for(Item i:keys){
			if(i.getId()==id && !(currentItem.equals(i))){
				indice.put(i, indice.get(i)+1);
			}
		}
	}

	@Override
	public boolean isApplicableOnEpisodes() {
		return true;
	}

	@Override
	public boolean isApplicableOnItemsets(){
		return false;
	}

	@Override
	public boolean equals(Object m){
		if(m instanceof EpisodeMeasure){
			// Two measures are equal when their names match, whatever their class.
			return ((EpisodeMeasure)m).getName().equals(this.getName());
		}

		return false;
	}

	@Override
	public boolean isSymmetric(){
		return false;
	}

	@Override
	public boolean isDouble()
	{
		return false;
	}

	@Override
	public boolean isInteger() {
		return false;
	}

	/**
	 * Removes from pattern each item met in the window and reports whether nothing is left. The
	 * second argument is modified, which is why every caller passes a clone.
	 */
	public boolean containsAllOccurrences(List<Item> window, BasketItemSet pattern){
		for(Item windowItem:window){//for each window item
			pattern.removeWithoutTidList(windowItem);
		}
		return pattern.isEmpty();//If the pattern is empty now, all items were found.
	}

	/**
	 * Make the ghost item complete again
	 * @param ghostitem
	 * @param copyItem
	 */
	public void replaceGhostItemValues(GhostBasketItem ghostitem, Item copyItem){
		ghostitem.setId(copyItem.getId());
		ghostitem.setName(copyItem.getName());
		ghostitem.setId(copyItem.getId());
	}
	
	public boolean isOnlyApplicableOnParallel(){
		return false;
	}

	/**
	 * Baskets with a ghost item are copied with cleanCopyRemoveGhost, the same copy P and
	 * countOccurrences use for their keys.
	 */
	public EpisodeBasket createCorrectCopy(EpisodeBasket basket){
		if(basket.getGhostItem() == null)
			return basket.semiHardCopy();
		else
			return basket.cleanCopyRemoveGhost();
	}
	
}
