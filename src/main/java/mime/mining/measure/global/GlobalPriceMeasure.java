package mime.mining.measure.global;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.TransactionDb;

/**
 * The price in bits of describing the database with the patterns as a code table, the usual
 * two-part MDL total L(CT) + L(D|CT). Each transaction is covered greedily by the patterns in the
 * order given (so the value depends on the order shown), then by single items for what is left.
 * A pattern used u times of U uses in all gets a code of -log2(u/U) bits; the table spells each
 * used pattern with the standard code of its items, -log2(supp(i)/sum of supports). stop() makes a
 * running computation return NaN.
 */
public class GlobalPriceMeasure extends GlobalMeasure {

    private volatile boolean stopped;

    public GlobalPriceMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public String getName() {
        return "Price";
    }

    @Override
    public String getDescription() {
        return "The size in bits of the database encoded with the patterns, in the order shown.";
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public double getRank(Collection<? extends ItemSet> itemsets) {
        // This clears the flag at each start, so a stop from an earlier run does not cancel this
        // one.
        stopped = false;
        ArrayList<HashSet<Item>> rows = new ArrayList<HashSet<Item>>();
        // There is one row per transaction index, which assumes every tid lies in 0 to
        // db.size()-1.
        for (int t = 0; t < db.size(); t++) {
            rows.add(new HashSet<Item>());
        }
        HashMap<Item, Double> standard = new HashMap<Item, Double>();
        double supports = 0;
        for (Item item : db.getItems()) {
            TidList tids = item.getTransactionIds();
            for (int t = tids.nextSetBit(0); t >= 0; t = tids.nextSetBit(t + 1)) {
                rows.get(t).add(item);
            }
            standard.put(item, (double) tids.size());
            supports += tids.size();
        }
        // The table keeps the caller's order, because earlier patterns claim items first.
        ArrayList<ItemSet> table = new ArrayList<ItemSet>(itemsets);
        double[] usage = new double[table.size()];
        HashMap<Item, Double> singletons = new HashMap<Item, Double>();
        for (HashSet<Item> row : rows) {
            if (stopped) {
                return Double.NaN;
            }
            for (int p = 0; p < table.size(); p++) {
                // Empty patterns are skipped, since they would match every row and take no items.
                if (!table.get(p).isEmpty() && row.containsAll(table.get(p))) {
                    usage[p]++;
                    // The covered items are removed, so later patterns cannot cover them again and
                    // overlapping patterns do not double-count.
                    row.removeAll(table.get(p));
                }
            }
            // Whatever no pattern covered is coded with singleton entries.
            for (Item item : row) {
                singletons.put(item, singletons.containsKey(item) ? singletons.get(item) + 1 : 1);
            }
        }
        double uses = 0;
        for (double u : usage) {
            uses += u;
        }
        for (double u : singletons.values()) {
            uses += u;
        }
        double bits = 0;
        for (int p = 0; p < table.size(); p++) {
            // Unused patterns take no table entry and add no bits.
            if (usage[p] > 0) {
                bits += codeBits(usage[p], uses, table.get(p), standard, supports);
            }
        }
        for (Item item : singletons.keySet()) {
            bits += codeBits(singletons.get(item), uses, new ItemSet(item), standard, supports);
        }
        return bits;
    }

    /**
     * Bits of one code table entry used u times: u codes in the data, one in the table, and the
     * entry itself in standard codes.
     */
    private static double codeBits(double u, double uses, ItemSet entry, HashMap<Item, Double> standard,
            double supports) {
        // There are u codes in the data plus one in the table. For example, u 4 of 16 uses gives 2
        // bits each, so 10 bits.
        double bits = (u + 1) * -log2(u / uses);
        for (Item item : entry) {
            // An item with support 15 out of 30 total support costs 1 bit.
            bits += -log2(standard.get(item) / supports);
        }
        return bits;
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    @Override
    public boolean isOrderSensitive() {
        return true;
    }
}
