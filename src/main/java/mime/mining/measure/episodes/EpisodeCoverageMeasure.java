/*
 * Measures what share of timestamps a parallel episode covers. That share is the number of
 * distinct timestamps at which any of its items occurs, divided by the size of the first
 * transaction in the database. The pair rank caches by window size, file name and a copy of the
 * right basket, with an empty basket in the left slot, so the left basket never changes the
 * result. A second path rates single items the same way and caches the whole result array, keyed
 * by the database properties and the item list.
 */
package mime.mining.measure.episodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.items.Item;
import mime.mining.BasketItemSet;
import mime.mining.EpisodeTransaction;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;
import mime.tool.Pair;
import mime.tool.Quadruple;
import mime.tool.Transaction;
import mime.tool.Triple;
import mime.tool.io.EpisodeDatabaseProperties;

public class EpisodeCoverageMeasure extends EpisodeMeasure {

    public EpisodeCoverageMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket cur, Basket next) {
        Quadruple<Pair<Class, Integer>, String, EpisodeBasket, EpisodeBasket> key = new Quadruple<Pair<Class, Integer>, String, EpisodeBasket, EpisodeBasket>(
                new Pair<Class, Integer>(this.getClass(), db.getWindowSize()),
                db.getDatabaseFilename(), new EpisodeBasket(new ItemSet()),
                createCorrectCopy((EpisodeBasket) next));
        Double r = (Double) cache.get(key);
        if (r != null) {
            System.err.println("EpisodeCoverageMeasure(..): in cache");
            return r;
        }
        System.err.println("EpisodeCoverageMeasure(..): NOT in cache");
        EpisodeBasket b = (EpisodeBasket) next;
        BasketItemSet basketItems;
        if (b.getGhostItem() == null) {
            basketItems = next.getItems();
        } else {
            // Ghost items are removed before counting.
            basketItems = b.cleanCopyRemoveGhost().getItems();
        }

        int sum = 0;

        // episode with the same items in different edges should not be counted
        // twice
        ArrayList<Item> dbItems = new ArrayList<Item>();
        for (Item i : basketItems) {
            // Basket items are mapped to database items, so the same item in several edges
            // collapses in the set below.
            dbItems.add(db.getItemById(i.getId()));
        }
        HashSet<Item> itemsSet = new HashSet<Item>(dbItems);
        // Each distinct timestamp counts once, so duplicates across edges and items sharing a
        // timestamp do not add twice.
        HashSet<Long> timestamps = new HashSet<Long>();
        for (Item item : itemsSet) {
            timestamps.addAll(db.getTimestampsItem(item));
        }
        // For example, items at timestamps {1, 2, 5} and {2, 7} give a sum of 4.
        sum = timestamps.size();

        Iterator<Transaction> it = this.db.iterator();
        // The first transaction's size is the divisor; 4 timestamps over a transaction of size 20
        // give 0.2.
        if (it.hasNext()) {
            Transaction t = it.next();

            double res = ((double) sum) / t.size();
            cache.put(key, res);

            return (((double) sum) / t.size());
        }
        // With an empty database the raw count is returned and nothing is cached.
        return sum;
    }

    @Override
    public String getName() {
        return "Coverage";
    }

    @Override
    public boolean isOnlyApplicableOnParallel() {
        return true;
    }

    @Override
    public double[] rankGraphicItems(Item[] items) {

        // The key holds a new list of the items, so item order is part of the key and the caller's
        // array is not held.
        Triple<String, EpisodeDatabaseProperties, List<Item>> key = new Triple<String, EpisodeDatabaseProperties, List<Item>>(
                "coverage", (EpisodeDatabaseProperties) db
                        .getDatabaseProperties(), new ArrayList<Item>(Arrays.asList(items)));
        Object r = cache.get(key);
        if (r != null) {
            double[] res = (double[]) r;

            System.out.println("Coverage for graphic items found in cache");
            return res;
        }

        double[] res = new double[items.length];

        // Each pass over a transaction overwrites res, so the stored ratios use the size of the
        // last transaction.
        for (Transaction t : db) {
            // useTimeStamps decides whether transactions are read as EpisodeTransaction or
            // ItemSetTransaction; both divide an item's timestamp count by the transaction size.
            if (db.useTimeStamps()) {
                EpisodeTransaction episodeT = (EpisodeTransaction) t;

                for (int i = 0; i < items.length; ++i) {
                    double total = (double) episodeT.size();
                    double sum = db.getTimestampsItem(items[i]).size();
                    res[i] = sum / total;
                }
            } else {
                ItemSetTransaction episodeT = (ItemSetTransaction) t;

                for (int i = 0; i < items.length; ++i) {
                    double sum = db.getTimestampsItem(items[i]).size();
                    res[i] = sum / episodeT.size();
                }
            }
        }

        System.out.println("Coverage for graphic items put in cache");
        // The array itself is cached and returned, so later callers share the same instance.
        cache.put(key, res);
        return res;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }

    @Override
    public String getDescription() {
        return "The number of timestamps on which an item of this episode occurs,"
             + "\ndivided by the total number of timestamps.";
    }
}
