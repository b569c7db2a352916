package mime.mining.miner;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.DoubleInput;
import mime.gui.inputdialog.IntegerInput;
import mime.gui.items.Item;
import mime.mining.EpisodeDb;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;

/**
 * Frequent parallel episodes of an episode database: the sets of events that occur together in at
 * least the given fraction of the sliding windows. The window size is the database's; a window
 * starting at time s covers s .. s+size-1, and the windows start from the first event's time
 * minus size-1 up to the last event's time. Sets are grown depth-first by intersecting the window
 * sets of their events.
 */
public class EpisodeMinerB extends AbstractMiner {

	private List<Item> items;
	private int minCount, maxSize;
	private ArrayList<Rule> episodes;

	public EpisodeMinerB(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Episodes";
	}

	@Override
	public String getInformation() {
		return "Frequent parallel episodes of an episode database: event sets found together in at least the given fraction of the windows.";
	}

	@Override
	public String getPaperLink() {
		return "https://doi.org/10.1023/A:1009748302351";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		inputs.add(new DoubleInput("Frequency", "Minimum frequency (fraction of windows)", 0.1, 0.001, 1, 0.01));
		inputs.add(new IntegerInput("Max", "Maximum number of events (0: no limit)", 3, 0, -1, 1));
		return inputs;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		episodes = new ArrayList<Rule>();
		// Another kind of database gives an empty result, not null, so it is not taken for a
		// cancel.
		if (!(db instanceof EpisodeDb))
			return new Pair<ArrayList<Rule>, Integer>(episodes, 0);
		EpisodeDb episodeDb = (EpisodeDb) db;
		// Forces a size of at least 1, so every event covers at least one window.
		int size = Math.max(1, episodeDb.getWindowSize());
		// 0 means no limit; Integer.MAX_VALUE is never reached by the episode size check.
		maxSize = (Integer) params[1] > 0 ? (Integer) params[1] : Integer.MAX_VALUE;
		items = new ArrayList<Item>();
		long first = Long.MAX_VALUE, last = Long.MIN_VALUE;
		for (Item item : db.getItems())
			if (episodeDb.getTimestampsItem(item) != null && !episodeDb.getTimestampsItem(item).isEmpty()) {
				items.add(item);
				for (long time : episodeDb.getTimestampsItem(item)) {
					first = Math.min(first, time);
					last = Math.max(last, time);
				}
			}
		// With no events, first and last keep their extreme values; returning here avoids
		// computing last - first from them.
		if (items.isEmpty())
			return new Pair<ArrayList<Rule>, Integer>(episodes, 0);
		// window w starts at time first-size+1+w; an event at time t lies in windows t-first .. t-first+size-1
		minCount = Math.max(1, (int) Math.ceil((Double) params[0] * (last - first + size) - 1e-9));
		List<BitSet> windows = new ArrayList<BitSet>();
		for (Item item : items) {
			BitSet w = new BitSet();
			for (long time : episodeDb.getTimestampsItem(item))
				w.set((int) (time - first), (int) (time - first + size));
			windows.add(w);
		}
		// A null window set at the root means nothing to intersect with yet.
		grow(new ArrayList<Item>(), null, 0, windows);
		return new Pair<ArrayList<Rule>, Integer>(episodes, 0);
	}

	private void grow(List<Item> episode, BitSet windows, int from, List<BitSet> itemWindows) {
		// Cancel stops the search early; the episodes found so far are still returned, not null.
		for (int j = from; j < items.size() && !Thread.currentThread().isInterrupted(); j++) {
			// Cloned so that and() leaves the item's own window set unchanged for later branches.
			BitSet w = (BitSet) itemWindows.get(j).clone();
			if (windows != null)
				w.and(windows);
			// A superset's windows are a subset of these, so skipping here also prunes every
			// extension of this episode.
			if (w.cardinality() < minCount)
				continue;
			episode.add(items.get(j));
			// toItemset copies the items, so removing them later does not change the stored rule.
			episodes.add(toItemset(episode));
			if (episode.size() < maxSize)
				grow(episode, w, j + 1, itemWindows);
			// Backtracks so the list is back to its state on entry when the loop moves on.
			episode.remove(episode.size() - 1);
		}
	}
}
