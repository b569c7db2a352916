/*
 * Mines association rules in process with weka's Apriori. The database becomes one instance per
 * transaction, and Apriori runs once at the chosen support. Each found rule is mapped back to
 * ItemSets through the same item order used for the attributes. The measure argument is unused,
 * and any exception yields null.
 */
package mime.mining.miner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.DoubleInput;
import mime.gui.inputdialog.IntegerInput;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import weka.associations.Apriori;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Association rules with weka's Apriori, in process: every rule body => head whose itemset has at
 * least the minimum support and whose confidence reaches the minimum, the most confident first.
 */
public class RulesAdapter extends AbstractMiner {

	public RulesAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Association rules";
	}

	@Override
	public String getInformation() {
		return "Association rules (Apriori): rules with at least the minimum support and confidence, the most confident first.";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		inputs.add(new DoubleInput("Support", "Minimum support (fraction of transactions)", 0.1, 0.001, 1, 0.01));
		inputs.add(new DoubleInput("Confidence", "Minimum confidence", 0.9, 0, 1, 0.01));
		inputs.add(new IntegerInput("Rules", "Maximum number of rules", 100, 1, -1, 1));
		return inputs;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		try {
			// One nominal attribute per item with the single value "t"; an absent item is missing,
			// which Apriori skips.
			List<Item> items = new ArrayList<Item>(db.getItems());
			// Maps each item to its attribute position, the same position it has in items, which
			// toItemSet relies on.
			Map<Item, Integer> index = new HashMap<Item, Integer>();
			FastVector values = new FastVector(1);
			values.addElement("t");
			FastVector attributes = new FastVector(items.size());
			for (Item item : items) {
				index.put(item, index.size());
				attributes.addElement(new Attribute("i" + item.getId(), values));
			}
			Instances instances = new Instances("db", attributes, db.size());
			for (int t = 0; t < db.size(); t++) {
				double[] row = new double[items.size()];
				// Every cell starts missing; only the items of the transaction get value index 0,
				// the single value t.
				Arrays.fill(row, Instance.missingValue());
				// Items no longer in the database's item list have no attribute and are skipped.
				for (Item item : (ItemSetTransaction) db.get(t))
					if (index.containsKey(item))
						row[index.get(item)] = 0;
				instances.add(new Instance(1.0, row));
			}
			double support = (Double) params[0];
			Apriori apriori = new Apriori();
			// A single cycle at the minimum support: the upper bound 1 minus delta.
			apriori.setUpperBoundMinSupport(1.0);
			apriori.setLowerBoundMinSupport(support);
			// With support 0.1 the delta is 0.9, so the first step down from 1.0 lands on 0.1; the
			// floor keeps delta positive when support is 1.
			apriori.setDelta(Math.max(1 - support, 1e-6));
			// The minimum metric, which is confidence under Apriori's default metric type.
			apriori.setMinMetric((Double) params[1]);
			apriori.setNumRules((Integer) params[2]);
			apriori.buildAssociations(instances);
			// found[0] holds the premises and found[1] the consequences, at matching positions.
			FastVector[] found = apriori.getAllTheRules();
			ArrayList<Rule> rules = new ArrayList<Rule>();
			for (int r = 0; r < found[0].size(); r++)
				rules.add(toRule(toItemSet(found[0].elementAt(r), items), toItemSet(found[1].elementAt(r), items)));
			return new Pair<ArrayList<Rule>, Integer>(rules, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private ItemSet toItemSet(Object wekaItemSet, List<Item> items) {
		// weka marks an attribute absent from the itemset with -1, so each non-negative entry at
		// position j names items.get(j).
		int[] values = ((weka.associations.ItemSet) wekaItemSet).items();
		ItemSet itemSet = new ItemSet();
		for (int j = 0; j < values.length; j++)
			if (values[j] >= 0)
				itemSet.add(items.get(j));
		return itemSet;
	}
}
