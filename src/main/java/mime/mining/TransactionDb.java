package mime.mining;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.TreeMap;

import mime.gui.items.Item;
import mime.mining.measure.Measure;
import mime.tool.Transaction;
import mime.tool.Verbose;
import mime.tool.caching.Cache;
import mime.tool.caching.CacheMeasureKey;
import mime.tool.io.DatabaseProperties;
import mime.tool.io.NamingFileReader;
import mime.tool.io.TransactionDatabaseProperties;
import mime.tool.io.TransactionReader;

/**
 * Die Transaktionsdatenbank: eine Liste von Transaktionen, deren tid die 0-basierte Position in
 * der Liste ist. Jedes Item kennt die tids der Transaktionen, in denen es vorkommt.
 */
public class TransactionDb extends ArrayList<Transaction> {

	private static final long serialVersionUID = -5170412580945270216L;

	protected TransactionReader transactionReader;
	protected NamingFileReader namingFileReader;
	protected String databaseFilename;
	protected String namingFilename;
	/** each line of the file is a bit vector: the 1-based column of a set bit is the token */
	protected boolean longFormat;
	/** excluded file tokens or item names */
	protected LinkedList<String> exceptions;
	/** item name -> id */
	protected HashMap<String, Integer> nameIdMap = new HashMap<String, Integer>();
	/** file token -> item name, from the naming file */
	protected HashMap<String, String> labelMap = new HashMap<String, String>();
	/** id -> item, data items and groups */
	protected HashMap<Integer, Item> itemsMap = new HashMap<Integer, Item>();
	protected ItemGroups itemGroups = new ItemGroups();
	/** items hidden by removeItem until restore */
	protected HashSet<Item> removed = new HashSet<Item>();
	/** the current items, rebuilt when null */
	private ArrayList<Item> items;

	/**
	 * Stores the settings only; loadData reads the file.
	 */
	public TransactionDb(String databaseFilename, String namingFilename, boolean longFormat,
			LinkedList<String> exceptions, TransactionReader transactionReader,
			NamingFileReader namingFileReader) {
		this.databaseFilename = databaseFilename;
		this.namingFilename = namingFilename;
		this.longFormat = longFormat;
		// A null list becomes empty so that contains() calls need no null check.
		this.exceptions = exceptions != null ? exceptions : new LinkedList<String>();
		this.transactionReader = transactionReader;
		this.namingFileReader = namingFileReader;
	}

	/**
	 * The copy shares the transactions and items with the source; groups and removed items are
	 * its own.
	 */
	public TransactionDb(TransactionDb db) {
		super(db);
		databaseFilename = db.databaseFilename;
		namingFilename = db.namingFilename;
		longFormat = db.longFormat;
		exceptions = new LinkedList<String>(db.exceptions);
		transactionReader = db.transactionReader;
		namingFileReader = db.namingFileReader;
		nameIdMap.putAll(db.nameIdMap);
		labelMap.putAll(db.labelMap);
		itemsMap.putAll(db.itemsMap);
		// Own copy of the groups, so grouping in the copy leaves the source's groups alone.
		itemGroups = new ItemGroups(db.itemGroups);
		removed.addAll(db.removed);
	}

	/**
	 * Reads the naming file and the data file. It may be called again: items keep their objects
	 * and get fresh tid lists.
	 */
	public void loadData() {
		// Transactions and old tid lists are both reset, so a second load does not keep tids from
		// the first read.
		clear();
		for (Item item : itemsMap.values())
			item.setTransactionIds(new TidList());
		labelMap.clear();
		if (namingFileReader != null)
			labelMap.putAll(namingFileReader.getNames());
		// named items exist before the file is read (EpisodeDb relies on it), in label order
		TreeMap<String, String> labels = new TreeMap<String, String>(new Comparator<String>() {
			public int compare(String a, String b) {
				return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
			}
		});
		labels.putAll(labelMap);
		// A name that already has an item keeps that item and its id.
		for (String name : labels.values())
			if (!nameIdMap.containsKey(name))
				addItemToMap(new Item(Item.getNewId(), name));
		try {
			// A missing data file is only logged. The database stays empty and the groups are
			// still recomputed.
			loadDbFile();
		} catch (FileNotFoundException e) {
			Verbose.println("Transaction file not found: " + databaseFilename);
		}
		updateGroups();
	}

	/**
	 * One transaction per reader transaction; excluded tokens are skipped and an item counts once
	 * per transaction.
	 */
	protected void loadDbFile() throws FileNotFoundException {
		try {
			transactionReader.openFile();
			while (!transactionReader.eof()) {
				ItemSetTransaction transaction = new ItemSetTransaction();
				boolean read = false;
				// Column counts every token, empty ones included, and is 1-based once incremented.
				int column = 0;
				do {
					String token = transactionReader.readNextAsString();
					column++;
					if (token.isEmpty())
						continue;
					// Set by any non-empty token, even a long-format "0" or an excluded one. Only
					// a transaction made solely of empty tokens is skipped.
					read = true;
					if (longFormat) {
						if (token.equals("0"))
							continue;
						// In long format the line "0 1 0 1" yields the tokens "2" and "4".
						token = String.valueOf(column);
					}
					Item item = getItemForToken(token);
					// size() is the tid this transaction will get when it is added below. The
					// contains check stops a repeated token counting twice.
					if (item != null && !transaction.contains(item)) {
						item.addTransactionId(size());
						transaction.add(item);
					}
				} while (!transactionReader.nextTransaction());
				if (read)
					add(transaction);
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			// Other I/O errors come out as FileNotFoundException, which loadData only logs.
			throw new FileNotFoundException(e.getMessage());
		}
	}

	/**
	 * A token is an item name, or a label of the naming file; an unknown one makes a new item.
	 * 
	 * @return the item, or null if the token or its name is excluded
	 */
	protected Item getItemForToken(String token) {
		String name = labelMap.containsKey(token) ? labelMap.get(token) : token;
		// Exclusion applies to both the raw token and the name it maps to.
		if (exceptions.contains(token) || exceptions.contains(name))
			return null;
		// A token that is itself an item name wins over the name its label gives.
		Integer id = nameIdMap.containsKey(token) ? nameIdMap.get(token) : nameIdMap.get(name);
		if (id != null)
			return itemsMap.get(id);
		Item item = new Item(Item.getNewId(), name);
		addItemToMap(item);
		return item;
	}

	/**
	 * Recomputes the tid lists of the groups (inner ones first) and drops the cached itemset tid
	 * lists and measure values, which new item tid lists outdate.
	 */
	protected void updateGroups() {
		for (Item group : itemGroups.getAllGroupedItems()) {
			group.setTransactionIds(new TidList());
			for (Item member : group.getGroupedItems())
				group.addTransactionIds(member.getTransactionIds());
		}
		// Every ItemSet and CacheMeasureKey entry in the shared cache is dropped, not only those
		// of this database.
		Cache.getInstance().keySet().removeIf(key -> key instanceof ItemSet || key instanceof CacheMeasureKey);
		items = null;
	}

	/**
	 * @return the data items (no groups) that occur in the file, by id
	 */
	protected ArrayList<Item> loadedItems() {
		ArrayList<Item> list = new ArrayList<Item>();
		for (Item item : itemsMap.values())
			if (item.getGroupedItems() == null && item.getTransactionIds().size() > 0)
				list.add(item);
		Collections.sort(list);
		return list;
	}

	/**
	 * @return the data items that are not removed, without groups
	 */
	public ArrayList<Item> getItems() {
		if (items == null) {
			items = loadedItems();
			// The removed items are filtered when the list is rebuilt, so removeItem and restore
			// must reset items.
			items.removeAll(removed);
		}
		// Returns a copy, so callers may change the list without touching the cached one.
		return new ArrayList<Item>(items);
	}

	/**
	 * @return all data items, then all groups, inner groups before the groups holding them
	 */
	public ArrayList<Item> getAllItems() {
		// The LinkedHashSet keeps the items-then-groups order and drops any item listed twice.
		LinkedHashSet<Item> all = new LinkedHashSet<Item>(loadedItems());
		all.addAll(itemGroups.getAllGroupedItems());
		return new ArrayList<Item>(all);
	}

	/**
	 * @return the number of current items
	 */
	public int countItems() {
		return getItems().size();
	}

	/**
	 * @return the current items with the groupings applied (members replaced by their group)
	 */
	public ArrayList<Item> getGroupedItems(Measure m) {
		ArrayList<Item> list = getItems();
		itemGroups.applyGroupings(list);
		return list;
	}

	/**
	 * Ranks the grouped items with the measure and sorts them, highest rank first; the measure's
	 * postProcess then adds its extras (the empty item). Without a measure the order is kept.
	 */
	public Collection<Item> getSortedItems(Measure m) {
		ArrayList<Item> list = getGroupedItems(m);
		if (m == null)
			return list;
		// ranks[i] belongs to list.get(i). With null ranks the items keep their old rank.
		double[] ranks = m.rankGraphicItems(list.toArray(new Item[list.size()]));
		if (ranks != null)
			for (int i = 0; i < ranks.length; i++)
				list.get(i).setRank(ranks[i]);
		Collections.sort(list, new MeasureComparator());
		m.postProcess(list);
		return list;
	}

	public Item getItemById(int id) {
		return itemsMap.get(id);
	}

	/**
	 * @return the item (or group) with this name
	 */
	public Item getItemByDatabaseId(String name) {
		Integer id = nameIdMap.get(name);
		return id == null ? null : itemsMap.get(id);
	}

	public void addItemToMap(Item item, int id, String name) {
		itemsMap.put(id, item);
		nameIdMap.put(name, id);
		// Resets the cached list so the next getItems sees the new item.
		items = null;
	}

	private void addItemToMap(Item item) {
		addItemToMap(item, item.getId(), item.getName());
	}

	/**
	 * Groups the items under a new item whose tids are the union of theirs.
	 */
	public Item groupItems(LinkedList<Item> members, String name) {
		// Each call makes a fresh id, so grouping the same members twice gives two distinct
		// groups.
		Item group = new Item(Item.getNewId(), name);
		group.setGroupedItems(members);
		for (Item member : members)
			group.addTransactionIds(member.getTransactionIds());
		groupItems(group);
		return group;
	}

	/**
	 * Groups again an item made by groupItems (redo).
	 */
	public void groupItems(Item group) {
		addItemToMap(group);
		itemGroups.addGrouping(group.getGroupedItems(), group);
	}

	public void undoGrouping(Item group) {
		itemGroups.removeGrouping(group);
		// The members stay in the maps. Only the group item and its name are removed.
		itemsMap.remove(group.getId());
		nameIdMap.remove(group.getName());
	}

	/**
	 * @return true if an item other than the selected ones already has this name
	 */
	public boolean nameInUse(LinkedList<Item> selected, String name) {
		if (!nameIdMap.containsKey(name))
			return false;
		// A name held by one of the selected items counts as free, so a group may take a member's
		// name.
		for (Item item : selected)
			if (item.getName().equals(name))
				return false;
		return true;
	}

	public ItemGroups getItemGroups() {
		return itemGroups;
	}

	public void setItemGroups(ItemGroups itemGroups) {
		this.itemGroups = itemGroups;
	}

	/**
	 * Hides the item from getItems until restore.
	 */
	public void removeItem(Item item) {
		removed.add(item);
		items = null;
	}

	/**
	 * Brings back all removed items.
	 */
	public void restore() {
		removed.clear();
		items = null;
	}

	public DatabaseType getDatabaseType() {
		return DatabaseType.TRANSACTIONDATABASE;
	}

	public DatabaseProperties getDatabaseProperties() {
		return new TransactionDatabaseProperties(databaseFilename, namingFilename,
				transactionReader.getDelimiter(), transactionReader, namingFileReader, longFormat);
	}

	public TransactionReader getTransactionReader() {
		return transactionReader;
	}

	public NamingFileReader getNamingFileReader() {
		return namingFileReader;
	}

	public LinkedList<String> getExceptions() {
		return exceptions;
	}

	public String getDatabaseFilename() {
		return databaseFilename;
	}

	/**
	 * @return the base name for files saved from this database (the data file's path)
	 */
	public String getSaveFilename() {
		return databaseFilename;
	}
}
