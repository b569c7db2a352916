/*
 * Rates an episode rule by the frequency of the right-hand episode divided by that of the
 * left-hand one, after stripping ghost items from both. Results are cached under a key built from
 * both cleaned baskets, so repeated queries skip counting.
 */
package mime.mining.measure.episodes;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.items.Item;
import mime.mining.TransactionDb;
import mime.tool.Pair;
import mime.tool.Quadruple;

public class EpisodeAConfidenceMeasure extends EpisodeMeasure {

    public EpisodeAConfidenceMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket lhs, Basket rhs) {
        EpisodeBasket bLhs = (EpisodeBasket) lhs;
        EpisodeBasket bRhs = (EpisodeBasket) rhs;

        if (bLhs.empty()) {
            // An empty left-hand side gives no confidence.
            return Double.NaN;
        }

        bLhs = (bLhs.getGhostItem() == null) ? bLhs : bLhs
                .cleanCopyRemoveGhost();
        bRhs = (bRhs.getGhostItem() == null) ? bRhs : bRhs
                .cleanCopyRemoveGhost();

        // The key is built after ghost removal, so baskets that differ only in a ghost item share
        // a cache entry.
        Object key = getRankingKey(
                bLhs, bRhs);

        Object r = cache.get(key);
        if (r != null) {
            System.out.println("ConfidenceMeasure in cache!!!");
            return (Double) r;
        }

        double freqLhs = countOccurrences(bLhs);
        double freqRhs = countOccurrences(bRhs);

        if (freqLhs == 0 && freqRhs == 0) {
            // Both counts zero return NaN without caching; if only freqLhs is 0 the division gives
            // positive infinity, which is cached.
            return Double.NaN;
        }

        final double result = freqRhs / freqLhs;

        System.out.println("ConfidenceMeasure: rank: put in cache");
        cache.put(key, result);

        return freqRhs / freqLhs;

    }

    @Override
    public String getName() {
        return "Confidence";
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    @Override
    public double[] rankGraphicItems(Item[] items) {
        double[] res = new double[items.length];
        for (int i = 0; i < items.length; ++i) {
            // Single items carry no rule, so each gets NaN.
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
        return "The confidence of an episode rule based on"
             + "\nthe frequencies of the lhs and rhs.";
    }
}
