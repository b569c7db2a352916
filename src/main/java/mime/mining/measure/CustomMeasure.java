package mime.mining.measure;

import java.util.HashMap;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;

/**
 * A measure that can be used to get a custom probability measure from the user
 */
public class CustomMeasure extends Measure {

	public HashMap<String, Double> customMeasures;

	public CustomMeasure(TransactionDb db) {
		super(db);
		customMeasures = new HashMap<String, Double>();
	}

	@Override
	public String getName() {
		return "Custom";
	}

	@Override
	public double rankEmptyItem(EmptyItem i) {
		return 0;
	}

	@Override
	public double[] rank(Item[] item) {
		double[] table = new double[item.length];
		for (int i = 0; i < item.length; i++) {
			// An item name never added here has no value: NaN.
			Double value = customMeasures.get(item[i].getName());
			table[i] = value == null ? Double.NaN : value;
		}

		return table;
	}

	@Override
	public double rank(ItemSet A, ItemSet B) {
		return P_AB(A, B);
	}

	@Override
	public boolean isSymmetric() {
		return false;
	}

	@Override
	public boolean isApplicableOnItemsets() {
		return false;
	}

	public void addRank(String itemName, double value) {
		customMeasures.put(itemName, value);
	}

	@Override
	public boolean applicableOnRules() {
		return true;
	}

}
