package mime.mining;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import mime.gui.items.Item;

/**
 * Eine Klasse die dafür zuständig ist, Ergänzungen über Veränderungen der
 * Items, besonders beim Grupping, zu speichern.
 * 
 * 
 */
public class ItemGroups {
	/**
	 * Namen der gegrouppten Items
	 */
	private HashSet<String> names;

	@Override
	public int hashCode() {
		// Only groupedItems, as in equals; a null map counts as 0.
		return groupedItems != null ? groupedItems.hashCode() : 0;
	}

	/**
	 * Speichert zu einem Item alle Items, die in diesem Item enthalten sind
	 */
	private HashMap<Item, LinkedList<Item>> groupedItems;

	/**
	 * Konstruktor
	 */
	public ItemGroups() {
		names = new HashSet<String>();
		groupedItems = new HashMap<Item, LinkedList<Item>>();
	}

	/**
	 * Konstruktor
	 * 
	 * @param other
	 *            die zu kopierenden Groupings
	 */
	public ItemGroups(ItemGroups other) {
		// The set and the map are new, but the LinkedList values and the Items are shared with
		// other.
		names = new HashSet<String>(other.names);
		groupedItems = new HashMap<Item, LinkedList<Item>>(other.groupedItems);
	}

	/**
	 * Fügt alle Namen der übergebenen Items zu der Liste der zu beachtenden
	 * namen hinzu.
	 * 
	 * @param items
	 *            die Items, deren Namen hinzugefügt werden sollen
	 */
	public void addNames(ArrayList<Item> items) {
		for (Item item : items)
			names.add(item.getName());
	}

	/**
	 * Fügt ein gebildetes Grouping der Liste der Groupings hinzu
	 * 
	 * @param grouped
	 *            Die Items, die gegrouped wurden.
	 * @param groupedItem
	 *            Das resultierende gegroupte Item
	 */
	public void addGrouping(LinkedList<Item> grouped, Item groupedItem) {
		// An item in grouped that is itself a group loses its own top-level entry, so groupedItems
		// keeps only the outermost groups. The inner group names stay in names.
		names.add(groupedItem.getName());
		groupedItems.put(groupedItem, grouped);

		// entferne enthaltene Groupings
		for (Item item : grouped)
			if (item.getGroupedItems() != null)
				groupedItems.remove(item);
	}

	/**
	 * Returns true, if a grouped item contains a item with the given name.
	 * 
	 * @param name
	 *            the name of the item
	 * @return
	 *         <ul>
	 *         <li>true, if a group contains this name
	 *         <li>false, if a group does not contain this name
	 *         </ul>
	 */
	public boolean containsName(String name, LinkedList<Item> selected) {
		// This is true only if the name is registered and matches no item in selected.
		if (names.contains(name)) {
			for (Item item : selected)
				if (item.getName().equals(name)) {
					return false;
				}
			return true;

		} else {
			return false;
		}
	}

	/**
	 * Entfernt ein Grouping der Groupings Liste
	 * 
	 * @param groupedItem
	 *            Das Item, von dem die gegroupten Items entfernt werden sollen
	 */
	public void removeGrouping(Item groupedItem) {
		groupedItems.remove(groupedItem);
		names.remove(groupedItem.getName());

		// This reverses addGrouping: inner groups of the removed group become top-level entries
		// again. groupedItem must have a non-null grouped list.
		for (Item item : groupedItem.getGroupedItems())
			if (item.getGroupedItems() != null) {
				groupedItems.put(item, item.getGroupedItems());
			}
	}

	/**
	 * Entfernt rekursiv alle Items die in gegroupten Items enthalten sind aus
	 * dem items Set.
	 * 
	 * @param items
	 *            Das Set, aus dem die Items entfernt werden sollen.
	 * @param item
	 *            Das zu entfernende gegroupte Item
	 */

	private void recursiveRemove(Collection<?> items, Item item) {
		// This removes the item and its members at every depth. Collection.remove takes away only
		// one occurrence per call.
		items.remove(item);
		LinkedList<Item> groupedItems = item.getGroupedItems();
		if (groupedItems != null) {
			for (Item groupItem : groupedItems) {
				recursiveRemove(items, groupItem);
			}
		}
	}

	/**
	 * Entfernt alle Items, die in gegroupten Items enthalten sind, aus dem
	 * übergebenen Set. Fügt anschließend das gegroupte Item an den Anfang der
	 * Liste.
	 * 
	 * @param items
	 *            Die Liste, aus der die Items entfernt werden sollen
	 */
	public void applyGroupings(ArrayList<Item> items) {
		Iterator<?> it = groupedItems.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Item, LinkedList<Item>> pairs = (Map.Entry<Item, LinkedList<Item>>) it
					.next();
			Item grouped = pairs.getKey();
			LinkedList<Item> subGrouped = pairs.getValue();
			for (Item item : subGrouped) {
				recursiveRemove(items, item);
			}
			// Each group goes to index 0 after its members are removed, so the groups end up at
			// the front in reverse map iteration order, which HashMap leaves unspecified.
			items.add(0, grouped);
		}
	}

	/**
	 * Entfernt alle Items, die in gegroupten Items enthalten sind, aus dem
	 * übergebenen Set. Fügt anschließend das gegroupte Item der Transaktion
	 * hinzu, falls eines seiner Items enthalten war.
	 * 
	 * @param items
	 *            Das Set, aus dem die Items entfernt werden sollen
	 */
	public void applyGroupings(ItemSetTransaction items) {
		Iterator<?> it = groupedItems.entrySet().iterator();
		while (it.hasNext()) {
			// get data
			Map.Entry<Item, LinkedList<Item>> pairs = (Map.Entry<Item, LinkedList<Item>>) it
					.next();
			Item grouped = pairs.getKey();
			LinkedList<Item> subGrouped = pairs.getValue();

			boolean contains = false;
			// The group is added only if at least one of its direct members was present. Nested
			// members are removed, but they do not count toward this check.
			for (Item item : subGrouped) {
				if (items.contains(item)) {
					contains = true;
				}

				// remove
				recursiveRemove(items, item);
			}
			if (contains) {
				items.add(grouped);
			}

		}
	}

	public int size() {
		return groupedItems.size();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ItemGroups) {
			ItemGroups other = (ItemGroups) o;
			// Equality compares only groupedItems; names is not part of it.
			if (this.groupedItems.equals(other.groupedItems))
				return true;
			return false;
		} else
			return false;
	}

	public void clear() {
		names.clear();
		groupedItems.clear();
	}

	/**
	 * Sammelt alle gegroupten Items rekursiv. Übernimmt die gegroupten
	 * gegroupten items.
	 * 
	 * @param base
	 *            Das zu untersuchende Item
	 * @param list
	 *            Die Liste, mit den bereits gegroupten items
	 */
	private void recursiveGetAllGroupedItems(Item base, LinkedList<Item> list) {
		// Nested groups are collected before their parent. Items without grouped items are never
		// added, and a group reachable through two parents is added twice.
		if (base.getGroupedItems() != null) {
			for (Item item : base.getGroupedItems()) {
				recursiveGetAllGroupedItems(item, list);
			}
			list.add(base);
		}
	}

	/**
	 * Gibt alle gegroupten Items zurück. Übernimmt die gegroupten gegroupten
	 * items.
	 * 
	 * @return Eine Liste mit den gegroupten items
	 */
	public LinkedList<Item> getAllGroupedItems() {
		LinkedList<Item> ret = new LinkedList<Item>();
		for (Item baseItem : groupedItems.keySet()) {
			recursiveGetAllGroupedItems(baseItem, ret);
		}
		return ret;
	}

	// Hängt das Item eingerückt nach Tiefe samt seiner gegroupten Items an text an
	private String recursiveToString(int depth, Item base, String text) {
		// For a group G with members a and b, the output is "G\n\ta\n\tb\n".
		String insert = text;
		for (int i = 0; i < depth; i++) {
			insert += "\t";
		}
		insert += base.getName() + "\n";
		if (base.getGroupedItems() != null) {
			for (Item item : base.getGroupedItems()) {
				insert = recursiveToString(depth + 1, item, insert);
			}
		}
		return insert;
	}

	@Override
	public String toString() {
		String ret = "";
		for (Item groupItem : groupedItems.keySet()) {
			ret = recursiveToString(0, groupItem, ret);
		}
		return ret;
	}

}
