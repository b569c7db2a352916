package mime.mining.miner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.Item;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.SparseInstance;

/**
 * Base of the adapters that run one of the weka.associations miners in process on the worksheet's
 * database; each returned index set becomes an itemset.
 */
abstract class WekaAdapter extends AbstractMiner {

	WekaAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	/**
	 * Runs the weka miner; its result holds sets of attribute indices from index first() on.
	 */
	abstract FastVector[] mine(Instances instances, Object... params) throws Exception;

	/**
	 * TopK and the tiling miners put the tile areas at index 0.
	 */
	int first() {
		return 1;
	}

	/**
	 * The paper of large tiles, top-k tiles and tilings.
	 */
	@Override
	public String getPaperLink() {
		return "https://doi.org/10.1007/978-3-540-30214-8_22";
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		try {
			List<Item> items = new ArrayList<Item>(db.getItems());
			// One copy of the items both builds the attributes and maps indices back, so attribute
			// j and items.get(j) always refer to the same item.
			FastVector[] sets = mine(toInstances(items), params);
			ArrayList<Rule> rules = new ArrayList<Rule>();
			// Starts at first(), so the tile areas are never read as an itemset.
			for (int s = first(); s < sets.length; s++) {
				List<Item> itemSet = new ArrayList<Item>();
				for (int j = 0; j < sets[s].size(); j++)
					itemSet.add(items.get((Integer) sets[s].elementAt(j)));
				// TopK leaves an empty tile when there are fewer than k tiles.
				if (!itemSet.isEmpty())
					rules.add(toItemset(itemSet));
			}
			// The second value is always 0 here.
			return new Pair<ArrayList<Rule>, Integer>(rules, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a bad parameter, is printed and gives null, so callers must
			// handle null.
			return null;
		}
	}

	/**
	 * The database as weka instances: one numeric attribute per item, 1 where a transaction holds
	 * the item (sparse), so attribute j stands for items.get(j).
	 */
	Instances toInstances(List<Item> items) {
		Map<Item, Integer> index = new HashMap<Item, Integer>();
		FastVector attributes = new FastVector(items.size());
		for (Item item : items) {
			// Positions follow list order, 0, 1, 2 and on, matching the order of the attributes.
			index.put(item, index.size());
			attributes.addElement(new Attribute("i" + item.getId()));
		}
		Instances instances = new Instances("db", attributes, db.size());
		for (int t = 0; t < db.size(); t++) {
			boolean[] has = new boolean[items.size()];
			int n = 0;
			for (Item item : (ItemSetTransaction) db.get(t)) {
				Integer j = index.get(item);
				// Items outside the list are skipped, and an item repeated in a transaction counts
				// once.
				if (j != null && !has[j]) {
					has[j] = true;
					n++;
				}
			}
			int[] indices = new int[n];
			double[] values = new double[n];
			// Indices come out ascending; items at positions 3 and 1 give indices {1, 3} with
			// values {1, 1}.
			for (int j = 0, k = 0; j < has.length; j++)
				if (has[j]) {
					indices[k] = j;
					values[k++] = 1;
				}
			// Weight 1.0, and the instance spans all items.size() attributes.
			instances.add(new SparseInstance(1.0, values, indices, items.size()));
		}
		return instances;
	}
}
