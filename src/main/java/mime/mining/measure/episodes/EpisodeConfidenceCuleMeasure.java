/*
 * Computes a rule confidence for episodes from the minimal intervals that link the antecedent's
 * occurrences to the consequent's. Both baskets are stripped of ghost items, and their items are
 * paired with database timestamps and passed to the two-list minimalIntervals. The consequent size
 * divided by the average interval width is returned. Results are cached under a key of class,
 * window size, database file name and copies of both baskets, so a change in any of these gives a
 * separate entry.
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

public class EpisodeConfidenceCuleMeasure extends EpisodeMeasure {

    public EpisodeConfidenceCuleMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket x, Basket y) {
        // The key is built before the empty check, from createCorrectCopy of the raw baskets.
        Quadruple<Pair<Class, Integer>, String, EpisodeBasket, EpisodeBasket> key = new Quadruple<Pair<Class, Integer>, String, EpisodeBasket, EpisodeBasket>(
                new Pair<Class, Integer>(this.getClass(), db.getWindowSize()),
                db.getDatabaseFilename(), createCorrectCopy((EpisodeBasket) x),
                createCorrectCopy((EpisodeBasket) y));

        if (x.empty()) {
            // An empty antecedent yields NaN, uncached.
            return Double.NaN;
        }
        Double r = (Double) cache.get(key);
        if (r != null) {
            System.err.println("EpisodeCohesianMeasure.rank(..): in cache");
            return r;
        }
        System.err
                .println("EpisodeCohesianMeasure.rank(..): NOT in cache");

        EpisodeBasket bAnt = (EpisodeBasket) x;

        BasketItemSet basketAntItems = (bAnt.getGhostItem() == null) ? bAnt
                .getItems() : bAnt.getItemsWithoutGhost();

        EpisodeBasket b = (EpisodeBasket) y;

        BasketItemSet basketConsItems = (b.getGhostItem() == null) ? b
                .getItems() : b.getItemsWithoutGhost();

        // A single-item consequent is given 1.0 without looking at timestamps.
        if (basketConsItems.size() == 1) {
            cache.put(key, 1.0);
            System.err
                    .println("EpisodeCohesianMeasure.rank(..): put in cache");
            return 1.0;
        }

        ArrayList<Item> dbItems = new ArrayList<Item>();
        for (Item i : basketConsItems) {
            dbItems.add(db.getItemById(i.getId()));
        }

        // episodes that contain the same item more than once get no value
        HashSet<Item> itemsSet = new HashSet<Item>(dbItems);
        if (itemsSet.size() != basketConsItems.size()) {
            return Double.NaN;
        }

        // Consequents with edges are not measured and get NaN, uncached.
        if (!b.getEdges().isEmpty()) {
            return Double.NaN;
        }

        ArrayList<Pair<Item, ArrayList<Long>>> itemTsAnt = new ArrayList<Pair<Item, ArrayList<Long>>>();
        // Antecedent items go in as they are, without the duplicate check applied to the
        // consequent.
        for (Item i : basketAntItems) {
            itemTsAnt
                    .add(new Pair<Item, ArrayList<Long>>(i, db
                            .getTimestampsItem(i)));
        }
        ArrayList<Pair<Item, ArrayList<Long>>> itemTsCons = new ArrayList<Pair<Item, ArrayList<Long>>>();
        for (Item i : basketConsItems) {
            itemTsCons.add(new Pair<Item, ArrayList<Long>>(i, db
                    .getTimestampsItem(i)));
        }

        ArrayList<Long[]> minIntervals = minimalIntervals(itemTsAnt, itemTsCons);

        double totalInterval = 0;
        for (Long[] interval : minIntervals) {
            // Widths include both ends, so a start of 5 and an end of 8 adds 4.
            totalInterval += (interval[1] - interval[0] + 1);

        }

        totalInterval = totalInterval / minIntervals.size();

        // For example 2 consequent items over widths 4 and 6 average 5, giving 2 / 5 = 0.4.
        final double res = basketConsItems.size() / totalInterval;
        cache.put(key, res);

        System.err
                .print("EpisodeCohesianMeasure.rank(..): put in cache");

        return res;
    }

    @Override
    public String getName() {
        return "Confidence Cule";
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    @Override
    public double[] rankGraphicItems(Item[] items) {
        double[] res = new double[items.length];
        for (int i = 0; i < items.length; ++i) {
            // Single items have no rule, so each gets NaN.
            res[i] = Double.NaN;
        }
        return res;
    }

    @Override
    public boolean applicableOnRules() {
        return true;
    }

    @Override
    public String getDescription() {
        return "The confidence as defined by A. Rowan & C. Hartley in"
             + "\n\"Mining Association Rules in Long Sequences\".";
    }
}
