package mime.mining.miner;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.IntegerInput;
import mime.gui.items.Item;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;

/**
 * Top-k closed frequent itemsets: the k closed itemsets of at least the minimum length with the
 * highest support, without a support threshold. Closed sets are enumerated depth-first by
 * prefix-preserving closure extension; once k are found, the k-th support becomes the threshold.
 */
public class TCFIAdapter extends AbstractMiner {

	private BitSet[] tids;
	private int k, minLength;
	//the best closed sets so far, the lowest support at the head; each entry is {support, items}
	private PriorityQueue<Object[]> best;

	public TCFIAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Top-k closed itemsets";
	}

	@Override
	public String getInformation() {
		return "The k closed itemsets with the highest support that have at least the minimum number of items; no support threshold needed.";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		inputs.add(new IntegerInput("K", "Number of closed itemsets (k)", 10, 1, -1, 1));
		inputs.add(new IntegerInput("MinLength", "Minimum number of items", 1, 1, -1, 1));
		return inputs;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		k = (Integer) params[0];
		minLength = (Integer) params[1];
		List<Item> items = new ArrayList<Item>(db.getItems());
		Map<Item, Integer> index = new HashMap<Item, Integer>();
		tids = new BitSet[items.size()];
		for (Item item : items) {
			// The slot is filled before put, so both use the same index.size(): the item's
			// position in items.
			tids[index.size()] = new BitSet();
			index.put(item, index.size());
		}
		for (int t = 0; t < db.size(); t++)
			for (Item item : (ItemSetTransaction) db.get(t))
				if (index.containsKey(item))
					tids[index.get(item)].set(t);
		// A min-heap on support, so the k-th best is at the head. Capacity k+1 leaves room for the
		// one extra entry added before a poll. Supports are non-negative counts, so the
		// subtraction cannot overflow.
		best = new PriorityQueue<Object[]>(k + 1, (a, b) -> (Integer) a[0] - (Integer) b[0]);
		BitSet all = new BitSet();
		all.set(0, db.size());
		// The root is the closure of all transactions, the items they all share. Core -1 lets any
		// item extend it.
		extend(closure(all), all, -1);
		List<Object[]> found = new ArrayList<Object[]>(best);
		// Results come out with the highest support first.
		Collections.sort(found, (a, b) -> (Integer) b[0] - (Integer) a[0]);
		ArrayList<Rule> rules = new ArrayList<Rule>();
		for (Object[] set : found) {
			List<Item> itemSet = new ArrayList<Item>();
			for (int j = ((BitSet) set[1]).nextSetBit(0); j >= 0; j = ((BitSet) set[1]).nextSetBit(j + 1))
				itemSet.add(items.get(j));
			rules.add(toItemset(itemSet));
		}
		return new Pair<ArrayList<Rule>, Integer>(rules, 0);
	}

	//the items in every transaction of the tid set
	private BitSet closure(BitSet tidSet) {
		BitSet closed = new BitSet();
		// Item j is in the closure when no transaction of tidSet lacks it.
		for (int j = 0; j < tids.length; j++) {
			BitSet rest = (BitSet) tidSet.clone();
			rest.andNot(tids[j]);
			if (rest.isEmpty())
				closed.set(j);
		}
		return closed;
	}

	//the support a new set must exceed
	private int threshold() {
		// Until k sets are kept, any positive support qualifies.
		return best.size() < k ? 0 : (Integer) best.peek()[0];
	}

	private void extend(BitSet set, BitSet tidSet, int core) {
		int support = tidSet.cardinality();
		// The empty root is never reported. Because of the strict comparison, a set tied with the
		// current k-th support is dropped.
		if (!set.isEmpty() && set.cardinality() >= minLength && support > threshold()) {
			best.add(new Object[] { support, set });
			// Evicts the lowest support, keeping at most k sets.
			if (best.size() > k)
				best.poll();
		}
		// Only items after core are tried, which together with the prefix test below makes each
		// closed set appear once.
		for (int e = core + 1; e < tids.length; e++) {
			if (set.get(e))
				continue;
			BitSet newTids = (BitSet) tidSet.clone();
			newTids.and(tids[e]);
			// Support only shrinks further down, so a branch at or below the threshold can never
			// qualify. The empty check matters while the threshold is still 0.
			if (newTids.cardinality() <= threshold() || newTids.isEmpty())
				continue;
			BitSet closed = closure(newTids);
			// prefix preserving: the closure adds no item before e, so each closed set is made once
			BitSet prefix = (BitSet) closed.clone();
			// set is contained in closed, so the xor leaves exactly the items the closure added.
			prefix.xor(set);
			// Example: set {a} extended by c closes to {a,b,c}. The added b comes before c, so
			// this set is skipped here and reached from b's branch instead.
			if (prefix.nextSetBit(0) >= e)
				extend(closed, newTids, e);
		}
	}
}
