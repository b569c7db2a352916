package mime.mining;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mime.gui.items.Item;
import mime.tool.Transaction;

/**
 * <p>
 * Repraesentation einer Transakton, in der Items angeordnet sind. Sie enthaelt
 * daher ein Set und weitere unterstuetzende Funktionalitaet.
 * <p>
 * {@link ItemSet} Referenzklasse
 * 
 * 
 */
public class ItemSetTransaction extends ItemSet implements Transaction {

	/*
	 * Inhalte einer Transaktion ohne Ordnung
	 */
	private Set<Item> setItems = new HashSet<Item>();

	private static final long serialVersionUID = 8661310097732798427L;

	/**
	 * Konstruktor; siehe {@link ItemSet#ItemSet(Item...)}
	 * 
	 * @param item
	 *            Item Parameter
	 */
	public ItemSetTransaction(Item... item) {
		// setItems mirrors the list for contains and hasSubset. A duplicate stays twice in the
		// list but only once in the set.
		super();
		for (Item itemSingle : item) {
			add(itemSingle);
			setItems.add(itemSingle);
		}
	}

	/**
	 * Konstruktor; siehe {@link ItemSet#ItemSet(ItemSet)}
	 * 
	 * @param itemSet
	 *            ItemSet
	 */
	public ItemSetTransaction(ItemSet itemSet) {
		super();
		for (Item item : itemSet) {
			add(item);
			setItems.add(item);
		}
	}

	/**
	 * Konstruktor aus einer Liste von Items
	 * 
	 * @param list
	 *            Liste
	 */
	public ItemSetTransaction(List<Item> list) {
		super();
		for (Item item : list) {
			add(item);
			setItems.add(item);
		}
	}

	/**
	 * Pruefung der Teilmengenpruefung dieses Items und der per Parameter
	 * uebergebenen.
	 * 
	 * @param itemSet
	 *            ItemSet
	 * @return true oder false
	 */
	public boolean hasSubset(ItemSet itemSet) {
		// This ignores order and how often an item occurs.
		return setItems.containsAll(itemSet);
	}

	/**
	 * Einzelnes Element wird hinzugefuegt
	 * 
	 * @param item
	 *            Element
	 */
	public boolean add(Item item) {
		setItems.add(item);
		// Transaction items bypass tid list upkeep, so tidList stays empty until getTransactionIds
		// recomputes it.
		return super.addWithoutTidList(item);
	}

	public boolean addAll(ItemSet itemSet) {
		setItems.addAll(itemSet);
		return super.addAllWithoutTidList(itemSet);
	}

	public boolean contains(Item item) {
		return setItems.contains(item);
	}

	public int lastIndexOf(Object o) {
		int erg = -1;
		// A grouped item yields the highest position of any member at any depth, and an ItemSet
		// yields the highest over its items. An ungrouped item gives its last position, and the
		// result is -1 if nothing is found.
		if (o instanceof Item) {
			Item item = (Item) o;
			if (item.getGroupedItems() == null)
				erg = super.lastIndexOf(o);
			else
				for (Item in : item.getGroupedItems()) {
					int h = lastIndexOf(in);
					if (h > erg)
						erg = h;
				}
		} else if (o instanceof ItemSet) {
			for (Item i : (ItemSet) o) {
				int tmp;
				if ((tmp = lastIndexOf(i)) > erg)
					erg = tmp;
			}
		}

		return erg;
	}

	/**
	 * Erstellt eine Kopie aus den Items, des im übergebenen Bereich liegenden
	 * Items.
	 * 
	 * @param begin
	 *            - int, von wo die Items kopiert werden sollen
	 * @param end
	 *            - int, wo die Kopie endet
	 * @return Die Items der aktuellen Transaktion, die sich im Bereich
	 *         befinden.
	 */
	public Transaction getSubsetTransaction(int begin, int end) {
		// begin is inclusive and end exclusive, and an out-of-range bound throws
		// IndexOutOfBoundsException. The new transaction copies the items out of the subList view.
		return new ItemSetTransaction(subList(begin, end));
	}

}
