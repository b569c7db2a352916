package mime.mining;

import java.util.Comparator;

import mime.gui.items.Item;

/**
 * Klasse um 2 Items anhand ihres Measures zu vergleichen
 *
 */
public class MeasureComparator implements Comparator<Item> {

	@Override
	public int compare(Item o1, Item o2) {
		// Items mit Measure NaN werden ganz ans Ende gesetzt
		boolean nan1 = Double.isNaN(o1.getRank());
		boolean nan2 = Double.isNaN(o2.getRank());
		// NaN ranks sort after all numbers, and two NaNs are equal. The ranks 3, NaN, 5 sort as 5,
		// 3, NaN.
		if (nan1 && nan2)
			return 0;
		if (nan1)
			return 1;
		if (nan2)
			return -1;

		// absteigend sortieren
		return -Double.compare(o1.getRank(), o2.getRank());
	}
}
