package mime.mining;

import java.util.ArrayList;

import mime.gui.Basket;
import mime.gui.items.Item;
import mime.tool.caching.Cache;
import mime.tool.caching.SubsetKeyCachePair;

/**
 * Ein Itemset das von mehr als einem Item ist.
 * 
 * 
 */
public class ItemSet extends ArrayList<Item> implements Comparable<ItemSet> {

	/**
	 * The Cache is one instance shared by all ItemSets. Keys compare by name and id at each
	 * position, so item order matters for hits.
	 */
	private static Cache cache = Cache.getInstance();

	private static final long serialVersionUID = 47732078337042772L;

	/** Rang des Itemsets */
	private double rank;

	/** die TidList, die angibt in welchen Transaktionen das Itemset auftritt */
	private TidList tidList;

	/**
	 * Konstruktor
	 */
	public ItemSet() {
		rank = 0;
		tidList = new TidList();
	}

	public ItemSet(int capacity) {
		super(capacity);
		rank = 0;
		tidList = new TidList();
	}

	/**
	 * Konstruktor
	 */
	public ItemSet(Item... items) {
		rank = 0;
		tidList = new TidList();
		for (Item item : items) {
			if (item != null)
				add(item);
		}
	}

	public ItemSet(Basket basket) {
		rank = 0;
		tidList = new TidList();
		for (Item singleItem : basket.getItems())
			add(singleItem);
	}

	public ItemSet(ItemSet itemSet) {
		rank = 0;
		tidList = new TidList();
		addAll(itemSet);
	}

	/**
	 * Fügt ein weiteres Item hinzu, ohne die TIdList zu ändern
	 * 
	 * @param element
	 *            das Item, welches hinzugefügt wird
	 */
	public boolean addWithoutTidList(Item element) {
		return super.add(element);
	}

	/**
	 * Fügt ein weiteres Item hinzu, ohne die TIdList zu ändern
	 * 
	 * @param element
	 *            das Item, welches hinzugefügt wird
	 */
	public void addWithoutTidList(int index, Item element) {
		super.add(index, element);
	}

	/**
	 * Fügt ein weiteres Item hinzu und ändert die TIdList
	 * 
	 * @param element
	 *            das Item, welches hinzugefügt wird
	 */
	public boolean add(Item element) {
		// An item added here invalidates the tid list. getTransactionIds recomputes it lazily once
		// it is found empty.
		tidList.clear();
		return super.add(element);
	}

	/**
	 * Fügt ein weiteres Item hinzu und ändert die TIdList
	 * 
	 * @param element
	 *            das Item, welches hinzugefügt wird
	 */
	public void add(int index, Item element) {
		tidList.clear();
		super.add(index, element);
	}

	/**
	 * Fügt alle Items des übergebenen Sets hinzu, ohne die TidList zu ändern
	 * 
	 * @param is
	 *            das is
	 */
	public boolean addAllWithoutTidList(ItemSet is) {
		return super.addAll(is);
	}

	public boolean addAllNoDuplicates(ItemSet is) {
		ItemSet copy = new ItemSet(is);
		copy.removeAll(this);
		return addAll(copy);
	}

	public boolean addAllNoDuplicatesWithoutTidList(ItemSet is) {
		ItemSet newItemSet = new ItemSet();
		newItemSet.addAllWithoutTidList(is);
		newItemSet.removeAllWithoutTidList(this);
		return addAllWithoutTidList(newItemSet);
	}

	public boolean addAll(ItemSet is) {
		// An empty set takes over the other set's tid list; otherwise the two lists are
		// intersected. Adding an empty set leaves the tid list unchanged.
		if (size() == 0)
			tidList.addAll(is.tidList);
		else {
			if (is.size() != 0)
				tidList.retainAll(is.tidList);
		}
		return super.addAll(is);
	}

	public void recomputeTidList() {
		Object o;
		if ((o = cache.get(this)) != null) {
			// The cached list is copied so that later changes to this tidList do not alter the
			// cache entry.
			tidList = new TidList((TidList) o);
			return;
		}
		tidList.clear();
		if (size() > 0) {
			// The intersection starts from the item with the fewest transactions. For sizes 5, 2,
			// 9 it starts at index 1, then intersects with index 0 and then index 2.
			int minIndex = 0;
			{
				int i = 0;
				int minSize = Integer.MAX_VALUE;
				for (Item item : this) {
					if (item.getTransactionIds().size() < minSize) {
						minIndex = i;
						minSize = item.getTransactionIds().size();
					}
					i++;
				}
			}
			ItemSet prefix = new ItemSet();
			prefix.add(this.get(minIndex));
			tidList.addAll(get(minIndex).getTransactionIds());
			for (int i = 0; i < minIndex; i++) {
				prefix.add(this.get(i));
				tidList.retainAll(get(i).getTransactionIds());
				if (cache.get(prefix) == null) {
					// prefix is cloned because it keeps growing, and the TidList is copied because
					// tidList keeps shrinking. Each prefix in intersection order, such as [b,a]
					// and [b,a,c], becomes its own cache entry.
					cache.put(prefix.clone(), new TidList(tidList));
				}
			}
			for (int i = minIndex + 1; i < this.size(); i++) {
				prefix.add(this.get(i));
				tidList.retainAll(get(i).getTransactionIds());
				if (cache.get(prefix) == null) {
					cache.put(prefix.clone(), new TidList(tidList));
				}
			}
		}
	}

	public boolean removeWithoutTidList(Object obj) {
		return super.remove(obj);
	}

	public boolean remove(Object obj) {
		boolean tmp = super.remove(obj);
		// Removal recomputes right away. The WithoutTidList variants leave tidList untouched, so
		// the caller must keep it valid.
		recomputeTidList();
		return tmp;
	}

	public Item removeWithoutTidList(int index) {
		return super.remove(index);
	}

	public Item remove(int index) {
		Item tmp = super.remove(index);
		recomputeTidList();
		return tmp;
	}

	public void removeAllWithoutTidList(ItemSet is) {
		super.removeAll(is);
	}

	public void removeAll(ItemSet is) {
		super.removeAll(is);
		recomputeTidList();
	}

	public void setTidList(TidList tidList) {
		this.tidList = tidList;
	}

	public ItemSet joinWithoutTidList(ItemSet is) {
		ItemSet tmp = new ItemSet();
		tmp.addAllWithoutTidList(this);
		if (is != null)
			tmp.addAllWithoutTidList(is);

		return tmp;

	}

	public ItemSet join(ItemSet is) {
		ItemSet tmp = new ItemSet();
		tmp.addAll(this);
		if (is != null)
			tmp.addAll(is);

		return tmp;

	}

	public boolean isSubsetOf(ItemSet item) {
		return item.containsAll(this);
	}

	public Item getItem(long itemId) {
		for (Item item : this)
			if (item.getId() == itemId)
				return item;
		return null;
	}

	public Item itemAt(int i) {
		// Each call copies the whole list to an array, so equals costs quadratic time in the set
		// size.
		return (Item) this.toArray()[i];
	}

	/**
	 * Vergleicht das aktuelle ItemSet mit einem angegebenen, indem es die
	 * Ränge vergleicht (absteigende Sortierung)
	 * 
	 * @return 0, wenn gleich gross. Negativ, wenn der eigene Rang groesser
	 *         ist. Positiv, wenn er kleiner ist.
	 */
	public int compareTo(ItemSet o) {
		// absteigende sorierung!
		return -(new Double(rank)).compareTo(new Double(o.rank));
	}

	public double getRank() {
		return rank;
	}

	public void setRank(double newRank) {
		rank = newRank;
	}

	/**
	 * Returns the ItemSet as a string.
	 * 
	 * @return the ItemSet as a string, with ids where they differ from the name
	 */
	public String toFullString() {
		String sItemSet = "";
		for (Item item : this) {
			// The id is shown only when the name differs from the decimal id. Name "7" with id 7
			// gives "7 ", and name "milk" with id 3 gives "milk [id=3] ".
			if (item.getName().equals(String.valueOf(item.getId())))
				sItemSet += item.getName() + " ";
			else
				sItemSet += item.getName() + " [id=" + item.getId() + "]" + " ";
		}

		return sItemSet;
	}

	/**
	 * Gibt das Item Set als String aus.
	 * 
	 * @return Item Set als String
	 */
	public String toString() {
		String sItemSet = "";
		for (Item item : this)
			sItemSet += item.getName() + " ";

		return sItemSet.trim();
	}

	/**
	 * Prueft die Gleichheit zweier Itemsets.
	 * 
	 * @param obj
	 *            ItemSet
	 * 
	 * @return eindeutige Gleichheit von zwei Itemsets.
	 */
	public boolean equals(Object obj) {
		// Comparison is by position on name and id, so the same items in a different order are
		// unequal. Rank and tidList are ignored.
		if (obj instanceof ItemSet) {
			ItemSet is = (ItemSet) obj;

			// 2 Sets ungleich gross ?
			if (is.size() != this.size()) {
				return false;
			}
			// 2 Sets auf jeder Stelle gleich?
			for (int i = 0; i < this.size(); i++) {
				if (!is.itemAt(i).getName().equals(this.itemAt(i).getName())
						|| is.itemAt(i).getId() != this.itemAt(i).getId()) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public void removeOnId(int id) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getId() == id) {
				remove(i);
				break;
			}
		}
	}

	public void removeOnIdWithoutTidList(int id) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getId() == id) {
				removeWithoutTidList(i);
				break;
			}
		}
	}

	public TidList getTransactionIds() {
		// An empty tid list on a non-empty set counts as not yet computed. A set with no common
		// transaction is therefore recomputed, or looked up in the cache, on every call.
		if (size() != 0)
			if (tidList.size() == 0)
				recomputeTidList();
		return tidList;
	}

	public boolean containsId(int id) {
		for (Item cont : this)
			if (cont.getId() == id)
				return true;
		return false;
	}

	/**
	 * 
	 * @param set
	 *            Wie der Name schon sagt
	 * @param classname
	 *            Name der klasse in welcher die Methode gebraucht wird, damit
	 *            man den Cache gezielt leeren kann
	 * @return Liste der Subsets
	 */
	public static ArrayList<ItemSet> getSubsets(ItemSet set, String classname) {
		// Results are cached per class name and set. For {a,b}, the subsets of {b} are [{}, {b}],
		// and the result is [{}, {b}, {a}, {a,b}], that is 2^n sets. The cache keeps its own copy,
		// so the caller may change the returned list and its sets.
		Object o = cache.get(new SubsetKeyCachePair(classname, set));
		if (o != null)
			return createCopy((ArrayList<ItemSet>) o);
		ArrayList<ItemSet> subs = new ArrayList<ItemSet>();
		if (set.size() == 0) {
			subs.add(new ItemSet());
			cache.put(new SubsetKeyCachePair(classname, set), createCopy(subs));
			return subs;
		}

		ItemSet rest = new ItemSet();
		rest.addAllWithoutTidList(set);
		// The removed item is the first one. It is put back at index 0 so that every subset keeps
		// the set's order.
		Item first = rest.removeWithoutTidList(0);

		// The recursive result is this call's own list, never the cached one, so items are
		// prepended to it in place once subs holds a copy without them.
		ArrayList<ItemSet> restSubsets = getSubsets(rest, classname);
		subs.addAll(createCopy(restSubsets));
		for (ItemSet hs : restSubsets) {
			hs.addWithoutTidList(0, first);
		}
		subs.addAll(restSubsets);

		cache.put(new SubsetKeyCachePair(classname, set), createCopy(subs));
		return subs;
	}

	/**
	 * Diese Methode erstellt eine Kopie der übergebenen ArrayList.
	 * 
	 * @param toCopy
	 *            Die Zu kopierende ArrayList.
	 * @return Eine identische Kopie von toCopy.
	 */
	private static ArrayList<ItemSet> createCopy(ArrayList<ItemSet> toCopy) {
		// The copies carry no tid list; each new ItemSet starts with an empty one.
		ArrayList<ItemSet> ret = new ArrayList<ItemSet>();
		for (ItemSet aktSet : toCopy) {
			ItemSet li = new ItemSet();
			li.addAllWithoutTidList(aktSet);
			ret.add(li);
		}
		return ret;
	}

}
