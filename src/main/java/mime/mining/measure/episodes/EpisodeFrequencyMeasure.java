package mime.mining.measure.episodes;

import java.util.HashMap;
import java.util.Iterator;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.items.Item;
import mime.mining.EpisodeTransaction;
import mime.mining.TransactionDb;
import mime.tool.Transaction;

/**
 * Frequency of an episode: the fraction of all sliding windows that contain it, P(basket). An
 * item's frequency is its window count over the same number of windows.
 */
public class EpisodeFrequencyMeasure extends EpisodeMeasure {

    public EpisodeFrequencyMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket lhs, Basket rhs) {
        // Only the episode on the right side is scored, so lhs has no effect.
        return P((EpisodeBasket) rhs);
    }

    /**
     * Window counts divided by the number of windows of the first sequence, as in P: n + w - 1
     * windows for n events, or last - first timestamp + w with timestamps.
     */
    @Override
    public double[] rank(Item[] items) {
        HashMap<Item, Double> counts = createHashItemRanks(items);
        countOccurrences(counts);
        // This stays NaN when the database has no sequence, so every rank is then NaN.
        double windows = Double.NaN;
        Iterator<Transaction> it = db.iterator();
        if (it.hasNext()) {
            Transaction t = it.next();
            if (db.useTimeStamps()) {
                EpisodeTransaction e = (EpisodeTransaction) t;
                // With timestamps the count runs from the first to the last event plus the window
                // width, for example first 10, last 25 and w 5 give 20 windows.
                windows = e.get(e.size() - 1).getTimestamp() - e.get(0).getTimestamp() + db.getWindowSize();
            } else {
                // With plain positions, 8 events and w 3 give 10 windows.
                windows = t.size() + db.getWindowSize() - 1;
            }
        }
        double[] ranks = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each item is divided by the same window count as P uses, so item and episode values
            // can be compared.
            ranks[i] = counts.get(items[i]) / windows;
        }
        return ranks;
    }

    @Override
    public String getName() {
        return "Episode Frequency";
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }

    @Override
    public String getDescription() {
        return "The fraction of windows in which the episode occurs.";
    }
}
