package mime.mining.measure.episodes;

import java.util.HashMap;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

/**
 * Support of an episode: the number of sliding windows of the sequence that contain it. An item's
 * support is the number of windows containing the item.
 */
public class EpisodeSupportMeasure extends EpisodeMeasure {

    public EpisodeSupportMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket lhs, Basket rhs) {
        // Only the right-side episode is counted, and lhs is ignored.
        return countOccurrences((EpisodeBasket) rhs);
    }

    @Override
    public double[] rank(Item[] items) {
        HashMap<Item, Double> counts = createHashItemRanks(items);
        // This fills counts in place with each item's window count.
        countOccurrences(counts);
        double[] ranks = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            // The value is the number of windows, not a fraction of them, unlike the frequency
            // measure.
            ranks[i] = counts.get(items[i]);
        }
        return ranks;
    }

    @Override
    public String getName() {
        return "Episode Support";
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
        return "The number of windows in which the episode occurs.";
    }
}
