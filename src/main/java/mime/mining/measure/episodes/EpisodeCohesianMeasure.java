/*
 * Computes the cohesion of a parallel episode: its item count divided by the average width of its
 * minimal occurrence intervals. Ghost items are dropped, and items are resolved to database items
 * whose timestamps are fed to the inherited minimalIntervals. Results are cached by a key over
 * both baskets. Only the right basket's items are measured; the left one appears only in the key.
 */
package mime.mining.measure.episodes;

import java.util.ArrayList;
import java.util.HashSet;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.items.Item;
import mime.mining.BasketItemSet;
import mime.mining.TransactionDb;
import mime.tool.Pair;
import mime.tool.Quadruple;

public class EpisodeCohesianMeasure extends EpisodeMeasure {

    public EpisodeCohesianMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket cur, Basket next) {
        EpisodeBasket parentB = (EpisodeBasket) cur;
        EpisodeBasket b = (EpisodeBasket) next;

        Object key = getRankingKey(
                parentB, b);

        Object r = cache.get(key);
        if (r != null) {
            System.out.println("CohesianMeasure in cache!!!");
            return (Double) r;
        }

        BasketItemSet basketItems = (b.getGhostItem() == null) ? b.getItems()
                : b.getItemsWithoutGhost();

        if (basketItems.size() == 1) {
            // A single item is given 1.0 and stored without looking at timestamps.
            cache.put(key, 1.0);
            System.out.println("EpisodeCohesianMeasure.rank(..): put in cache");
            return 1.0;
        }

        ArrayList<Item> dbItems = new ArrayList<Item>();
        for (Item i : basketItems) {
            dbItems.add(db.getItemById(i.getId()));
        }

        HashSet<Item> itemsSet = new HashSet<Item>(dbItems);
        // If two basket items map to the same database item the set shrinks and the episode gets
        // NaN, uncached.
        if (itemsSet.size() != basketItems.size()) {
            return Double.NaN;
        }

        // Only episodes without edges are measured.
        if (!b.getEdges().isEmpty()) {
            return Double.NaN;
        }

        ArrayList<Pair<Item, ArrayList<Long>>> itemTs = new ArrayList<Pair<Item, ArrayList<Long>>>();
        for (Item i : itemsSet) {
            itemTs.add(new Pair<Item, ArrayList<Long>>(i, db
                    .getTimestampsItem(i)));
        }

        ArrayList<Long[]> minIntervals = minimalIntervals(itemTs);

        double totalInterval = 0;
        for (Long[] interval : minIntervals) {
            // Width counts both ends: an interval from 10 to 12 spans 3.
            totalInterval += interval[1] - interval[0] + 1;

        }

        totalInterval = totalInterval / minIntervals.size();

        // With 3 items and interval widths 3 and 5 the average is 4, so cohesion is 3 / 4 = 0.75.
        final double res = basketItems.size() / totalInterval;
        cache.put(key, res);

        System.out.print("CohesianMeasure in cache!!!");

        return res;

    }

    @Override
    public String getName() {
        return "Cohesion";
    }

    @Override
    public boolean isOnlyApplicableOnParallel() {
        return true;
    }

    @Override
    public double[] rankGraphicItems(Item[] items) {
        double[] res = new double[items.length];
        for (int i = 0; i < items.length; ++i) {
            // A lone item is always given cohesion 1.
            res[i] = 1;
        }
        return res;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }

    @Override
    public String getDescription() {
        return "The cohesian defined by A. Rowan, C. Hartley & D. Marlow in"
             + "\n \"A new constraint for mining sets in sequences\"";
    }
}
