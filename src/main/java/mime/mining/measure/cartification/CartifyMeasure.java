package mime.mining.measure.cartification;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.items.Item;
import mime.mining.CartifyDb;
import mime.mining.ItemGroups;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TidList;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import mime.tool.Transaction;
import mime.tool.caching.CacheMeasureKey;
import mime.tool.caching.CacheRankingKey;
import mime.tool.caching.CartifyMeasureKey;
import mime.tool.caching.CartifyMeasureKeyII;
import mime.tool.caching.RankingKeyCacheQuintuple;
import mime.tool.caching.RankingKeyCacheTriple;

/**
 * Base of every cartification measure. The carts of dimension block d are the transactions
 * d*n ... (d+1)*n-1, n = db.size() / numberOfDimensions(). kSize is the number of leading cart
 * positions that count; it starts at the database's k and follows setKSize. Cached values are keyed
 * by k and the dimensions, so values of one k never serve another.
 */
public abstract class CartifyMeasure extends Measure {

    protected int kSize;
    protected CartifyDb cartifyDb;

    public CartifyMeasure(TransactionDb db) {
        super(db);
        // setDb runs here so cartifyDb and kSize are set from the start. With a database that is
        // not a CartifyDb, cartifyDb stays null and kSize 0.
        setDb(db);
    }

    @Override
    public void setDb(TransactionDb db) {
        super.setDb(db);
        if (db instanceof CartifyDb) {
            cartifyDb = (CartifyDb) db;
            // Each setDb resets kSize to the database's k, replacing any value given by setKSize.
            kSize = cartifyDb.getKSize();
        }
    }

    public void setKSize(int k) {
        kSize = k;
    }

    @Override
    protected CacheMeasureKey getCacheMeasureKey(String fileName, String function, ItemSet transactions) {
        // The dimensions string joins the file name and kSize is part of the key, so other
        // dimensions or another k never share cached values.
        return new CartifyMeasureKey(fileName + cartifyDb.getDimensionsString(), function, transactions, kSize);
    }

    @Override
    protected CacheMeasureKey getCacheMeasureKey(String fileName, String function, ItemSet transactions1,
            ItemSet transactions2) {
        return new CartifyMeasureKeyII(fileName + cartifyDb.getDimensionsString(), function, transactions1,
                transactions2, kSize);
    }

    @Override
    public CacheRankingKey getRankingKey() {
        // Copies the groups so later grouping changes do not alter a stored key.
        return new RankingKeyCacheTriple(getClass(), kSize, new ItemGroups(db.getItemGroups()),
                db.getDatabaseProperties());
    }

    @Override
    protected CacheRankingKey getRankingKey(Rule rule, Basket b) {
        return new RankingKeyCacheQuintuple(new Pair<Class, Integer>(getClass(), kSize), new Rule(rule),
                new Basket(b), new ItemGroups(db.getItemGroups()), db.getDatabaseProperties());
    }

    /**
     * Number of carts per dimension block holding the set within k, read from the set's tid list.
     */
    protected double[] dimensionSupport(ItemSet set) {
        // Integer division. With db.size() = 300 and 3 dimensions, n = 100 and tid 250 falls in
        // block 2.
        int n = db.size() / cartifyDb.numberOfDimensions();
        double[] counts = new double[cartifyDb.numberOfDimensions()];
        TidList tids = set.getTransactionIds();
        for (int t = tids.nextSetBit(0); t >= 0; t = tids.nextSetBit(t + 1)) {
            counts[t / n]++;
        }
        return counts;
    }

    /**
     * One row per dimension block of each pair's union, in pair order, and one bin per cart
     * position: a cart counts in the bin of the last position at which an item of the set stands,
     * and not at all if an item is missing from it. The first kSize bins of a row thus add up to
     * the carts of that dimension holding the set within k.
     */
    protected int[][] dimensionBins(ItemSet[] cur, ItemSet[] next) {
        int dims = cartifyDb.numberOfDimensions();
        int n = db.size() / dims;
        // Pair i, dimension d uses row i * dims + d. Each row has n bins, one per possible cart
        // position.
        int[][] bins = new int[dims * cur.length][n];
        for (int i = 0; i < cur.length; i++) {
            ItemSet union = cur[i].joinWithoutTidList(next[i]);
            // An empty union leaves its rows all zero.
            if (union.isEmpty()) {
                continue;
            }
            int tid = 0;
            for (Transaction t : db) {
                int last = -1;
                for (Item item : union) {
                    int index = ((ItemSetTransaction) t).lastIndexOf(item);
                    // -2 marks a missing item and sticks for the rest of the cart. -1 only means
                    // no item seen yet. Items at positions 2 and 5 put the cart in bin 5.
                    last = (index < 0 || last == -2) ? -2 : Math.max(last, index);
                }
                if (last >= 0) {
                    bins[i * dims + tid / n][last]++;
                }
                tid++;
            }
        }
        return bins;
    }

    /**
     * Sum of the first kSize bins of the first dims rows, i.e. the k-support of the first pair.
     */
    protected double firstPairKSum(int[][] bins) {
        double sum = 0;
        for (int d = 0; d < cartifyDb.numberOfDimensions(); d++) {
            // The min keeps kSize larger than n from reading past the row.
            for (int p = 0; p < Math.min(kSize, bins[d].length); p++) {
                sum += bins[d][p];
            }
        }
        return sum;
    }
}
