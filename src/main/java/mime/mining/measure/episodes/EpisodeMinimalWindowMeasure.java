package mime.mining.measure.episodes;

import java.util.HashMap;
import java.util.ArrayList;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.items.GhostBasketItem;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

/**
 * Number of non-overlapping minimal windows of the episode: occurrences taken left to right, each
 * starting after the previous one ended, with the edge order respected. A single item occurs in
 * as many minimal windows as it has timestamps.
 */
public class EpisodeMinimalWindowMeasure extends EpisodeMeasure {

    public EpisodeMinimalWindowMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket lhs, Basket rhs) {
        // Timestamps are gathered for the items of this copy, not for rhs itself.
        EpisodeBasket episode = createCorrectCopy((EpisodeBasket) rhs);
        HashMap<Item, ArrayList<Long>> timestamps = new HashMap<Item, ArrayList<Long>>();
        for (Item item : episode.getItems()) {
            // Ghost items get no timestamp list, so only real items constrain the windows.
            if (!(item instanceof GhostBasketItem)) {
                timestamps.put(item, db.getTimestampsItem(item));
            }
        }
        // Occurrences are counted left to right, and each one must start after the previous one
        // ended.
        return minimalNonOverlappingIntervals(timestamps, episode);
    }

    @Override
    public double[] rank(Item[] items) {
        double[] ranks = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            // Every timestamp of a single item is a minimal window on its own, so the count equals
            // the number of timestamps.
            ranks[i] = db.getTimestampsItem(items[i]).size();
        }
        return ranks;
    }

    @Override
    public String getName() {
        return "Minimal Windows";
    }

    @Override
    public boolean isInteger() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }

    @Override
    public String getDescription() {
        return "The number of non-overlapping minimal windows of the episode.";
    }
}
