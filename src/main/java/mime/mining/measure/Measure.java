/*
 * Computes relative frequencies, counts and conditional probabilities of itemsets and rule sides
 * over a transaction database, and uses them to rank candidate items and rules. Each probability
 * method first looks in a static cache shared by every measure, keyed by database filename, a
 * function-name string and the itemsets, and stores its result through addToCache, which also
 * fills complementary entries. Subclasses supply rank(A, B) from these probabilities, and the
 * array and ranking methods build lists of (A, B) pairs to feed it. Item ranking runs on a shared
 * background RankCalculator or directly, and caches the sorted items and ranks under a ranking
 * key. setRules must be called before threaded ranking or rankAllRules, since both read the rules
 * field.
 */
package mime.mining.measure;

import com.trolltech.qt.QThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import mime.gui.Basket;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemGroups;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.MeasureComparator;
import mime.mining.TidList;
import mime.mining.TransactionDb;
import mime.mining.measure.itemsets.FrequencyMeasure;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.tool.Pair;
import mime.tool.Transaction;
import mime.tool.caching.Cache;
import mime.tool.caching.CacheMeasureKey;
import mime.tool.caching.CacheRankingKey;
import mime.tool.caching.MeasureKeyCacheQuadruple;
import mime.tool.caching.MeasureKeyCacheTriple;
import mime.tool.caching.RankingCachePair;
import mime.tool.caching.RankingKeyCacheQuintuple;
import mime.tool.caching.RankingKeyCacheTriple;
import mime.tool.threading.RankCalculator;

/**
 * 
 * An abstract base class from which all other measures inherit. Contains methods
 * calculating the frequency of a given rule or itemset and methods to rank
 * items in a sorted order.
 * 
 * 
 */
public abstract class Measure
{
    /**
     * Database every probability is computed against; its filename is part of every cache key, and
     * setDb can replace it.
     */
    protected TransactionDb db;

    /**
     * Static, so one cache is shared by all measure instances and subclasses; each constructor
     * reassigns it from Cache.getInstance().
     */
    protected static Cache cache;

    /**
     * Rule list used by rankAllRules and by the threaded getRankedItems; null until setRules is
     * called.
     */
    protected Rules rules;

    /**
     * Display name each concrete measure must supply.
     */
    abstract public String getName();

    /**
     * Current sort direction; starts true and is changed only by sortOrder().
     */
    private boolean sortOrder = true;

    /**
     * Flips the stored direction on every call and returns the new value, so two calls leave it
     * unchanged; use getSortOrder to read it without changing it.
     */
    public boolean sortOrder()
    {
        sortOrder = !sortOrder;
        return sortOrder;
    }

    /**
     * Binds the measure to its database and fetches the shared cache instance.
     */
    public Measure(TransactionDb db)
    {
        this.db = db;
        cache = Cache.getInstance();
    }

    /**
     * Complement of c over the database's item list: every item of db.getItems() that c does not
     * contain, in the database's order; an empty c yields all items.
     */
    public ItemSet NOT(ItemSet c)
    {
        ArrayList<Item> items = db.getItems();
        ItemSet notC = new ItemSet();
        for (Item item : items)
        {
            if (!c.contains(item))
            {
                notC.add(item);
            }
        }
        return notC;
    }

    /**
     * Key for single-itemset entries; the function string selects which quantity the cached value
     * is.
     */
    protected CacheMeasureKey getCacheMeasureKey(String fileName,
            String function, ItemSet transactions)
    {
        return new MeasureKeyCacheTriple(fileName, function, transactions);
    }

    /**
     * Key for two-itemset entries such as the conditional probabilities; argument order matters
     * because (A, B) and (B, A) make different keys.
     */
    protected CacheMeasureKey getCacheMeasureKey(String fileName,
            String function, ItemSet transactions1, ItemSet transactions2)
    {
        return new MeasureKeyCacheQuadruple(fileName, function, transactions1,
                transactions2);
    }

    /**
     * Stores value under its own key and then derives sibling entries for the same itemset, so a
     * later call for P, P_NOT or a count can be served from cache. The derivation happens only
     * when function equals one of the three strings below exactly.
     */
    protected void addToCache(String fileName, String function,
            ItemSet transactions, Double value)
    {
        cache.put(getCacheMeasureKey(fileName, function, transactions), value);
        // Count branch: with 3 occurrences in a 12-transaction database it also stores P = 0.25
        // and P_NOT = 0.75.
        if (function.equals("countOccurrences"))
        {
            double totalOccurrences = (double) db.size();
            cache.put(
                    getCacheMeasureKey(fileName, "P", transactions),
                    ((double) value / totalOccurrences));
            cache.put(
                    getCacheMeasureKey(fileName, "P_NOT", transactions),
                    (1 - (double) value / totalOccurrences));
        } else if (function.equals("P"))
        {
            // P branch: with P = 0.25 and 12 transactions it stores P_NOT = 0.75 and a count of
            // Math.round(3.0) = 3; rounding turns floating error back into a whole count.
            cache.put(getCacheMeasureKey(fileName, "P_NOT", transactions),
                    (1 - value));
            cache.put(
                    getCacheMeasureKey(fileName, "countOccurrences",
                            transactions),
                    (double) Math.round(value * (double) db.size()));
        } else if (function.equals("P_NOT"))
        {
            // value arrives as P_NOT and is turned into P here, so both the P entry and the
            // rounded count below use the positive probability.
            value = 1 - value;
            cache.put(
                    getCacheMeasureKey(fileName, "P", transactions), value);
            cache.put(getCacheMeasureKey(fileName, "countOccurrences",
                    transactions),
                    (double) Math.round(value * (double) db.size()));
        }
    }

    /**
     * Two-itemset variant: besides the given entry it stores the complement under the paired key,
     * since P(A|B) + P(not A|B) = 1 and the same holds given not B. Entries for other function
     * names are stored alone.
     */
    protected void addToCache(String fileName, String function,
            ItemSet transactions1, ItemSet transactions2, Double value)
    {
        cache.put(getCacheMeasureKey(fileName, function, transactions1,
                transactions2), value);
        if (function.equals("P_A_WHEN_B"))
        {
            cache.put(
                    getCacheMeasureKey(fileName, "P_NOT_A_WHEN_B",
                            transactions1,
                            transactions2), 1 - value);
        } else if (function.equals("P_NOT_A_WHEN_B"))
        {
            cache.put(
                    getCacheMeasureKey(fileName, "P_A_WHEN_B", transactions1,
                            transactions2), 1 - value);
        } else if (function.equals("P_A_WHEN_NOT_B"))
        {
            cache.put(
                    getCacheMeasureKey(fileName, "P_NOT_A_WHEN_NOT_B",
                            transactions1, transactions2), 1 - value);
        } else if (function.equals("P_NOT_A_WHEN_NOT_B"))
        {
            cache.put(
                    getCacheMeasureKey(fileName, "P_A_WHEN_NOT_B",
                            transactions1, transactions2), 1 - value);
        }
    }

    /**
     * Shared by all measures: one background thread and one calculator are created on first use
     * and reused afterwards.
     */
    private static QThread thread = null;
    private static RankCalculator rankCalculator = null;

    /**
     * Lazily creates the calculator, wraps it in a thread through MainWidget.createThread and
     * starts it; later calls return the same calculator.
     */
    protected RankCalculator getRankCalculator()
    {
        if (thread == null)
        {
            rankCalculator = new RankCalculator();
            thread = MainWidget.createThread(rankCalculator);
            thread.start();
        }
        return rankCalculator;
    }

    /**
     * Relative frequency of an item set.
     * 
     * @return A value between 0 and 1.
     */
    public double P(ItemSet transactions)
    {
        // Fraction of transactions that contain every item of the set. A cache hit returns at
        // once; otherwise the count of transaction ids is divided by db.size(), e.g. 3 of 12 gives
        // 0.25.
        double P;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(), "P",
                transactions);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // A non-empty set with an empty tid list gets its list recomputed before counting, so
            // a list that has not been filled in is not read as zero support.
            if (transactions.size() != 0)
            {
                if (transactions.getTransactionIds().size() == 0)
                {
                    transactions.recomputeTidList();
                }
            }

            double occurrences = transactions.getTransactionIds().size();
            // The empty itemset is treated as occurring in every transaction, so its probability
            // is 1.
            if (transactions.size() != 0)
            {
                P = occurrences / (double) db.size();
            } else
            {
                P = 1;
            }
        }
        // Reached only on a miss; this also stores P_NOT and a count for the same set.
        addToCache(db.getDatabaseFilename(), "P", transactions, P);
        return P;
    }

    /**
     * Applies P to each set in turn, keeping input order in the result.
     */
    public double[] P(ItemSet... transactions_list)
    {
        double[] out = new double[transactions_list.length];
        int k = 0;
        for (ItemSet tl : transactions_list)
        {
            out[k++] = P(tl);
        }
        return out;
    }

    /**
     * Absolute number of transactions containing the whole set, as a double; cached under its own
     * key like P.
     */
    public double countOccurrences(ItemSet transactions)
    {
        double occurrences;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "countOccurences", transactions);
        Object value = cache.get(key);

        if (value != null)
        {
            return (Double) value;
        } else
        {
            if (transactions.size() != 0)
            {
                if (transactions.getTransactionIds().size() == 0)
                {
                    transactions.recomputeTidList();
                }
            }

            // As in P, the empty set counts as present in all db.size() transactions.
            if (transactions.size() != 0)
            {
                occurrences = (double) transactions.getTransactionIds().size();
            } else
            {
                occurrences = db.size();
            }
        }
        addToCache(db.getDatabaseFilename(), "countOccurences", transactions,
                occurrences);
        return occurrences;
    }

    /**
     * Per-set counts in input order.
     */
    public double[] countOccurrences(ItemSet... transactions_list)
    {
        double[] out = new double[transactions_list.length];
        int k = 0;
        for (ItemSet tl : transactions_list)
        {
            out[k++] = countOccurrences(tl);
        }
        return out;
    }

    /**
     * Wraps the single set in a one-element array and takes the only result.
     */
    public double countOccurrencesOfAny(ItemSet transactions)
    {
        return countOccurrencesOfAny(new ItemSet[] { transactions })[0];
    }

    /**
     * Scans the database once and, for each given set, counts transactions holding at least one of
     * its items. For sets {a, b}, a transaction {a, c} counts once. An empty set never matches, so
     * its count is 0.
     */
    public double[] countOccurrencesOfAny(ItemSet... transactions_list)
    {
        double[] out = new double[transactions_list.length];
        for (Transaction raw_transaction : db)
        {
            ItemSetTransaction transaction = (ItemSetTransaction) raw_transaction;               
            for (int i = 0; i < transactions_list.length; ++i)
            {
                ItemSet tl = transactions_list[i];
                boolean anyMatch = false;
                // Each item is tested as its own one-item ItemSet against the transaction; the
                // loop keeps going after a match, which does not change the result.
                for (Item it: tl) {
                    if (new ItemSet(it).isSubsetOf(transaction))
                    {
                        anyMatch = true;
                    }
                }
                if (anyMatch) ++out[i];
            }
        }
        return out;
    }

    /**
     * Probability that a transaction holds all items of both sets, computed from the joined set's
     * tid list and cached under the joined set alone.
     */
    public double P_AB(ItemSet transactions1, ItemSet transactions2)
    {
        ItemSet joined;
        // The join starts from the set with fewer transaction ids; on a tie the second set is the
        // base.
        if (transactions1.getTransactionIds().size() < transactions2
                .getTransactionIds().size())
        {
            joined = transactions1.joinWithoutTidList(transactions2);
        } else
        {
            joined = transactions2.joinWithoutTidList(transactions1);
        }
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_AB", joined);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            double probability;
            // The join leaves the tid list empty, so it is rebuilt before counting.
            joined.recomputeTidList();
            if (joined.size() != 0)
            {
                probability = (double) joined.getTransactionIds().size()
                        / (double) db.size();
            } else
            {
                probability = 1;
            }
            addToCache(db.getDatabaseFilename(), "P_AB", joined, probability);
            return probability;
        }
    }

    /**
     * Each inner array is one (A, B) pair; only its first two elements are read.
     */
    public double[] P_AB(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_AB(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * Returns 1 - P(A or B).
     * 
     */
    public double[] P_NOT_A_NOT_B(ItemSet[]... transactions_list_list)
    {
        // Each inner array supplies (A, B) as elements 0 and 1; results keep input order.
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_NOT_A_NOT_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * 
     * @param transactions1
     *            Items in the left-hand-side / antecedent.
     * @param transactions2
     *            Items in the right-hand-side / consequent.
     * 
     * @return Returns 1 - P(A or B), also the same as P(not A and not B).
     */
    public double P_NOT_A_NOT_B(ItemSet transactions1, ItemSet transactions2)
    {
        // On a miss it starts from a TidList built from db.size(), removes A's and B's transaction
        // ids and divides what remains by db.size(); if that list starts with all ten ids of a
        // ten-transaction database, A = {1, 2} and B = {2, 3} leave 7, giving 0.7.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_NOT_A_NOT_B", transactions1, transactions2);

        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // If either side is empty the result is 0, since an empty set is taken to occur in
            // every transaction.
            if (transactions1.size() == 0 || transactions2.size() == 0)
            {
                ret = 0;
            } else
            {
                // The ids of both sides are removed, so only transactions containing neither set
                // remain.
                TidList allTransactions = new TidList(db.size());
                allTransactions.removeAll(transactions1.getTransactionIds());
                allTransactions.removeAll(transactions2.getTransactionIds());

                ret = (double) allTransactions.size() / (double) db.size();
            }
        }
        addToCache(db.getDatabaseFilename(), "P_NOT_A_NOT_B", transactions1,
                transactions2, ret);
        return ret;
    }

    /**
     * Returns P(not A and B).
     * 
     */
    public double[] P_NOT_A_B(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_NOT_A_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * 
     * @param transactions1
     *            Items in the left-hand-side / antecedent.
     * @param transactions2
     *            Items in the right-hand-side / consequent.
     * 
     * @return Returns P(not A and B).
     */

    public double P_NOT_A_B(ItemSet transactions1, ItemSet transactions2)
    {
        // Fraction of transactions that contain B but not A.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_NOT_A_B", transactions1, transactions2);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // An empty A occurs everywhere, so no transaction lacks it and the result is 0.
            if (transactions1.size() == 0)
            {
                ret = 0;
            } else
            {
                // An empty B occurs everywhere, so the result reduces to 1 - P(A) from A's tid
                // count.
                if (transactions2.size() == 0)
                {
                    ret = 1 - (double) transactions1.getTransactionIds().size()
                            / (double) db.size();
                } else
                {
                    // General case: B's ids minus A's ids over db.size(); with 10 transactions, B
                    // = {1, 2, 3, 4} and A = {3, 4, 5} leave {1, 2}, giving 0.2.
                    TidList allTransactions = new TidList(
                            transactions2.getTransactionIds());
                    allTransactions
                            .removeAll(transactions1.getTransactionIds());
                    ret = (double) allTransactions.size() / (double) db.size();
                }
            }
        }
        addToCache(db.getDatabaseFilename(), "P_NOT_A_B", transactions1,
                transactions2, ret);
        return ret;
    }

    /**
     * Returns P(A and not B).
     * 
     */
    public double[] P_A_NOT_B(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_A_NOT_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * 
     * @param transactions1
     *            Items in the left-hand-side / antecedent.
     * @param transactions2
     *            Items in the right-hand-side / consequent.
     * 
     * @return Returns P(A and not B).
     */
    public double P_A_NOT_B(ItemSet transactions1, ItemSet transactions2)
    {
        // Mirror of P_NOT_A_B with the roles swapped: the fraction of transactions containing A
        // but not B.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_A_NOT_B", transactions1, transactions2);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {

            // An empty A is present everywhere, so the result reduces to 1 - P(B).
            if (transactions1.size() == 0)
            {
                ret = 1 - (double) transactions2.getTransactionIds().size()
                        / (double) db.size();
            } else
            {
                // An empty B is present everywhere, so A without B never happens and the result is
                // 0.
                if (transactions2.size() == 0)
                {
                    ret = 0;
                } else
                {
                    // A's ids minus B's ids over db.size().
                    TidList allTransactions = new TidList(
                            transactions1.getTransactionIds());
                    allTransactions
                            .removeAll(transactions2.getTransactionIds());
                    ret = (double) allTransactions.size() / (double) db.size();
                }
            }
        }
        addToCache(db.getDatabaseFilename(), "P_A_NOT_B", transactions1,
                transactions2, ret);
        return ret;
    }

    /**
     * Returns 1 - P(A)
     * 
     */
    public double[] P_NOT(ItemSet... transactions_list)
    {
        double[] out = new double[transactions_list.length];
        int i = 0;
        for (ItemSet tl : transactions_list)
        {
            out[i++] = P_NOT(tl);
        }
        return out;
    }

    /**
     * 
     * @param transactions
     *            Items in the left-hand-side / antecedent.
     * 
     * @return Returns 1 - P(A).
     */
    public double P_NOT(ItemSet transactions)
    {
        // Fraction of transactions missing at least one item of the set, computed as 1 minus the
        // tid count over db.size().
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_NOT", transactions);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // The empty set occurs everywhere, so its complement has probability 0, matching P = 1
            // in P().
            if (transactions.size() != 0)
            {
                ret = 1 - (double) transactions.getTransactionIds().size()
                        / (double) db.size();
            } else
            {
                ret = 0;
            }
        }
        addToCache(db.getDatabaseFilename(), "P_NOT", transactions, ret);
        return ret;
    }

    /**
     * Returns P(NOT A AND NOT B) / P(NOT B).
     */
    public double[] P_NOT_A_WHEN_NOT_B(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_NOT_A_WHEN_NOT_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * Returns P(NOT A AND NOT B) / P(NOT B).
     */
    public double P_NOT_A_WHEN_NOT_B(ItemSet transactions1,
            ItemSet transactions2)
    {
        // Conditional probability of neither side given not B, built from two cached quantities.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_NOT_A_WHEN_NOT_B", transactions1, transactions2);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // If P_NOT(B) is 0, for example with an empty B, the double division gives Infinity or
            // NaN instead of throwing, and that value is cached.
            ret = P_NOT_A_NOT_B(transactions1, transactions2)
                    / P_NOT(transactions2);
        }
        addToCache(db.getDatabaseFilename(), "P_NOT_A_WHEN_NOT_B",
                transactions1, transactions2, ret);
        return ret;
    }

    /**
     * Returns P(NOT A AND B) / P(B).
     */
    public double[] P_NOT_A_WHEN_B(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_NOT_A_WHEN_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * Returns P(not A AND B) / P(B).
     */
    public double P_NOT_A_WHEN_B(ItemSet transactions1, ItemSet transactions2)
    {
        // P(not A | B), built from P_NOT_A_B and P(B); storing it also stores P_A_WHEN_B as 1
        // minus it.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_NOT_A_WHEN_B", transactions1, transactions2);
        Object value = cache.get(key);

        if (value != null)
        {
            return (Double) value;
        } else
        {
            // P(B) is at least 1 / db.size() for any B with support, and 1 for the empty set.
            ret = P_NOT_A_B(transactions1, transactions2) / P(transactions2);
        }
        addToCache(db.getDatabaseFilename(), "P_NOT_A_WHEN_B", transactions1,
                transactions2, ret);
        return ret;
    }

    /**
     * Returns P(A AND NOT B) / P(NOT B).
     */
    public double[] P_A_WHEN_NOT_B(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_A_WHEN_NOT_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * Returns P(A AND NOT B) / P(NOT B).
     */
    public double P_A_WHEN_NOT_B(ItemSet transactions1, ItemSet transactions2)
    {
        // P(A | not B); storing it also stores P_NOT_A_WHEN_NOT_B as its complement.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_A_WHEN_NOT_B", transactions1, transactions2);
        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // Same zero-denominator behaviour as P_NOT_A_WHEN_NOT_B when P_NOT(B) is 0.
            ret = P_A_NOT_B(transactions1, transactions2) / P_NOT(transactions2);
        }
        addToCache(db.getDatabaseFilename(), "P_A_WHEN_NOT_B", transactions1,
                transactions2, ret);
        return ret;
    }

    /**
     * Intersection of sets.
     */
    public <T> Set<T> intersection(Set<T> set1, Set<T> set2)
    {
        // Result is a TreeSet, so elements must be mutually comparable, and the order follows
        // their natural ordering, not set1's order.
        Set<T> intersection = new TreeSet<T>();
        for (T element1 : set1)
            if (set2.contains(element1))
                intersection.add(element1);
        return intersection;
    }

    /**
     * Returns P(A AND B) / P(B).
     */
    public double P_A_WHEN_B(ItemSet transactions1,
            ItemSet transactions2)
    {
        // P(A | B) as P_AB / P(B); storing it also stores P_NOT_A_WHEN_B as 1 minus it.
        double ret;
        CacheMeasureKey key = getCacheMeasureKey(db.getDatabaseFilename(),
                "P_A_WHEN_B", transactions1, transactions2);

        Object value = cache.get(key);
        if (value != null)
        {
            return (Double) value;
        } else
        {
            // P_AB caches under the joined set, while this value is cached under the ordered pair
            // (A, B).
            ret = P_AB(transactions1, transactions2) / P(transactions2);
        }
        addToCache(db.getDatabaseFilename(), "P_A_WHEN_B", transactions1,
                transactions2, ret);
        return ret;
    }

    /**
     * Returns P(A AND B) / P(B).
     */
    public double[] P_A_WHEN_B(ItemSet[]... transactions_list_list)
    {
        double[] out = new double[transactions_list_list.length];
        int i = 0;
        for (ItemSet[] tll : transactions_list_list)
        {
            out[i++] = P_A_WHEN_B(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * Removes the items of the rule's left-hand side from itemList, together
     * with the matching entries of valueList.
     */
    @Deprecated
    private void removeLHSItems(Rule rule, ArrayList<Item> itemList,
            ArrayList<Double> valueList)
    {
        // For each left-hand-side item it removes only the first entry of itemList with the same
        // id, and the value at the same index, so both lists stay aligned. Every comparison is
        // printed to standard output.
        ItemSet ruleItems = rule.getLHS().getItems();
        for (Item item1 : ruleItems)
        {
            for (int j = 0; j < itemList.size(); j++)
            {
                System.out.print(itemList.get(j).getId() + " "
                        + item1.getId());
                // After a removal, break moves on to the next left-hand-side item because the
                // indexes have shifted.
                if (itemList.get(j).getId() == item1.getId())
                {
                    itemList.remove(j);
                    valueList.remove(j);
                    break;
                }
            }
        }
    }

    /**
     * Key for a ranking that depends only on measure class, item groups and database properties,
     * not on a rule or basket.
     */
    public CacheRankingKey getRankingKey()
    {
        return new RankingKeyCacheTriple(this.getClass(), 0, new ItemGroups(db
                .getItemGroups()), db.getDatabaseProperties());
    }

    /**
     * Per-rule ranking key: measure class, rule, basket, item groups and database properties, so a
     * change in any of them selects a different cache entry.
     */
    protected CacheRankingKey getRankingKey(Rule rule, Basket b)
    {
        return new RankingKeyCacheQuintuple(new Pair<Class, Integer>(this
                .getClass(), 0), new Rule(rule), new Basket(b), new ItemGroups(
                db.getItemGroups()), db.getDatabaseProperties());
    }

    /**
     * Initializes rank calculation of items via a thread and retrieves ranked
     * items from cache. If this is not possible getRankedItemsNonThreaded
     * should be called.
     * 
     * @return null if ranks are not in the cache. Otherwise returns a sorted
     *         list of ranked items.
     */
    public ArrayList<Item> getRankedItems(Rule rule, Basket basket)
    {
        // Non-blocking ranking. A cache hit returns the stored order with ranks restored; a miss
        // hands the work to the background calculator and returns null, so callers must handle
        // null and ask again later.
        CacheRankingKey key = getRankingKey(rule, basket);
        RankingCachePair value;
        // The cached pair holds items and ranks as parallel lists in sorted order.
        if ((value = cache.searchCache(key)) != null)
        {
            System.out.println("in cache");                        
            int i = 0;
            // The returned list is new, but the items in it are the cached ones and get their rank
            // field overwritten.
            ArrayList<Item> ret = new ArrayList<Item>(value.getItems());
            ArrayList<Double> ranks = new ArrayList<Double>(value.getRanks());
            Iterator<Double> it = ranks.iterator();
            for (Item item: ret) {
                item.setRank(it.next());
                ++i;
            }
            return ret;
        }
        System.out.println("niet in cache");        
        // Candidates are the grouped items minus every item already on either side of the rule.
        ArrayList<Item> allItems = new ArrayList<Item>(db.getGroupedItems(this));
        allItems.removeAll(rule.getLHS().getItems());
        allItems.removeAll(rule.getRHS().getItems());
        // preProcess is a subclass hook; the base version returns the list unchanged.
        ArrayList<Item> itemList = preProcess(allItems);
    	// NaN marks items whose rank the background computation has not filled in yet.
    	for (Item item: itemList) {
    	    item.setRank(Double.NaN);
    	}
    	
        // Rank the items with a thread
        RankCalculator rc = this.getRankCalculator();
        // Reads rules.getParent(), so setRules must have been called; the calculator receives this
        // measure together with new Rule and Basket objects built from the arguments.
        rc.setNewData(rules.getParent().getSourceWidget(), new Rule(rule), new Basket(basket), this, itemList);
        rc.restartComputation();
        // The finished ranking reaches the cache through the calculator, so a later call with the
        // same rule and basket hits it.
        return null;
    }
    
    /**
     * Blocking counterpart of getRankedItems: same cache lookup and candidate selection, but it
     * ranks on the calling thread and always returns a list.
     */
    public ArrayList<Item> getRankedItemsNonThreaded(Rule rule, Basket basket)
    {
        CacheRankingKey key = getRankingKey(rule, basket);
        RankingCachePair value;
        if ((value = cache.searchCache(key)) != null)
        {
            int i = 0;
            ArrayList<Item> ret = new ArrayList<Item>(value.getItems());
            ArrayList<Double> ranks = new ArrayList<Double>(value.getRanks());
            Iterator<Double> it = ranks.iterator();
            for (Item item: ret) {
                item.setRank(it.next());
                ++i;
            }
            return ret;
        }
        // Same candidate filtering as the threaded path, so both paths rank the same items.
        ArrayList<Item> allItems = new ArrayList<Item>(db.getGroupedItems(this));
        allItems.removeAll(rule.getLHS().getItems());
        allItems.removeAll(rule.getRHS().getItems());
        ArrayList<Item> itemList = preProcess(allItems);
        // Fills ranks, sorts itemList in place and stores the result in the cache.
        this.getRankedItems(itemList, rule, basket);
        return itemList;
    }
    
    /**
     * Core ranking step. Each candidate is added to the rule side the basket stands for, giving
     * one (A, B) pair per candidate. The pairs are ranked, the items sorted by MeasureComparator,
     * and the sorted items and ranks cached under the rule and basket key.
     */
    public void getRankedItems(ArrayList<Item> itemList, Rule rule, Basket basket)
    {
        // One row per candidate; column 0 is the antecedent and column 1 the consequent.
        ItemSet[][] transactions_list = new ItemSet[itemList.size()][2];
        for (int i = 0; i < itemList.size(); ++i)
        {
            ItemSet tmpTransactions = new ItemSet(itemList.get(i));
            ItemSet transactions1 = new ItemSet(rule.getLHS());
            ItemSet transactions2 = new ItemSet(rule.getRHS());

            // When the basket equals the left-hand side the candidate extends A; otherwise it
            // extends B.
            if (basket.equals(rule.getLHS()))
            {
                // The merged set is built on whichever set has fewer transaction ids, and the
                // other is added into it, as P_AB does for joins.
                if (transactions1.getTransactionIds().size() > tmpTransactions
                        .getTransactionIds().size())
                {
                    tmpTransactions.addAll(transactions1);
                    transactions1 = tmpTransactions;
                } else
                {
                    transactions1.addAll(tmpTransactions);
                }
            } else
            {
                if (transactions2.getTransactionIds().size() > tmpTransactions
                        .getTransactionIds().size())
                {
                    tmpTransactions.addAll(transactions2);
                    transactions2 = tmpTransactions;
                } else
                {
                    transactions2.addAll(tmpTransactions);
                }
            }

            transactions_list[i] = new ItemSet[] { transactions1,
                    transactions2 };
        }
        // Dispatches to rank(ItemSet[]...), which calls the subclass rank(A, B) once per row;
        // rankvalues[i] belongs to itemList[i].
        double[] rankvalues = rank(transactions_list);

        for (int i = 0; i < itemList.size(); ++i)
        {
            itemList.get(i).setRank(rankvalues[i]);
        }
        // Sorting happens after every rank is set, because the comparator orders by each item's
        // rank.
        Collections.sort(itemList, new MeasureComparator());
        
        // The ranks are collected after sorting so they line up index by index with the sorted
        // items in the cache.
        ArrayList<Double> l = new ArrayList<Double>(itemList.size());
        for (int i = 0, to = itemList.size(); i < to; ++i)
        {
            l.add(itemList.get(i).getRank());
        }
        // Stored under the same key the two lookup methods search.
        CacheRankingKey key = getRankingKey(rule, basket);
        cache.addToCache(key, new RankingCachePair(
                new ArrayList<Item>(itemList), new ArrayList<Double>(l)));
    }

    /**
     * Change order of items in basket (A and B)
     */
    public ItemSet[][] flip(ItemSet[]... transactions_list)
    {
        // Swaps column 0 and column 1 of each pair, turning (A, B) into (B, A), so asymmetric
        // measures can be evaluated in the reverse direction. The itemsets themselves are shared,
        // not rebuilt.
        ItemSet[][] result = new ItemSet[transactions_list.length][2];
        for (int i = 0; i < transactions_list.length; ++i)
        {
            result[i][0] = transactions_list[i][1];
            result[i][1] = transactions_list[i][0];
        }
        return result;
    }

    /**
     * Get column i out of list_list.
     */
    public ItemSet[] getColumn(int i, ItemSet[]... list_list)
    {
        // Picks element i from each row; every row must have more than i elements.
        ItemSet[] out = new ItemSet[list_list.length];
        for (int j = 0; j < list_list.length; ++j)
        {
            out[j] = list_list[j][i];
        }
        return out;
    }

    /**
     * Seeds the cache with a value computed elsewhere: a support measure's value becomes a count,
     * and a frequency measure's value becomes P with P_NOT as 1 minus it. Other measure types
     * store nothing.
     */
    public static void addToCache(String fileName, Measure measure,
            ItemSet itemSet, double value)
    {
        if (measure instanceof SupportMeasure)
        {
            cache.put(new MeasureKeyCacheTriple(fileName, "countOccurences",
                    itemSet), value);
        } else if (measure instanceof FrequencyMeasure)
        {
            cache.put(new MeasureKeyCacheTriple(fileName, "P", itemSet),
                    value);
            cache.put(new MeasureKeyCacheTriple(fileName, "P_NOT", itemSet),
                    (1 - value));
        }
    }

    /**
     * Ranks a rule given as two baskets by passing their itemsets to the subclass rank(A, B).
     */
    public double rank(Basket lhs, Basket rhs)
    {
        return this.rank(lhs.getItems(), rhs.getItems());
    }

    /**
     * The single quantity every concrete measure defines; all the array and ranking methods end up
     * here.
     */
    abstract protected double rank(ItemSet transactions1,
            ItemSet transactions2);

    /**
     * Ranks single itemsets by pairing each with an empty second set.
     */
    protected double[] rank(ItemSet... transactions_list)
    {
        double[] out = new double[transactions_list.length];
        for (int i = 0; i < transactions_list.length; ++i)
        {
            out[i] = rank(transactions_list[i], new ItemSet());
        }
        return out;
    }

    /**
     * Ranks (A, B) rows in order, reading elements 0 and 1 of each row.
     */
    protected double[] rank(ItemSet[]... transactions)
    {
        double[] out = new double[transactions.length];
        int i = 0;
        for (ItemSet[] tll : transactions)
        {
            out[i++] = rank(tll[0], tll[1]);
        }
        return out;
    }

    /**
     * Delegates to rank(Item[]), which returns null unless a subclass overrides it.
     */
    public double[] rankGraphicItems(Item[] items)
    {
        return rank(items);
    }

    /**
     * Base version has no per-item ranking and returns null.
     */
    public double[] rank(Item[] items)
    {
        return null;
    }

    /**
     * For a given order we calculate the score of an item.
     *
     * Suppose the items {A, B, C, D} are present, and it is currently in the
     * order {D, C, B}. Then we often want to calculate the value of placing A
     * at the beginning, or at the end, etc.
     */
    protected double[] rank(ArrayList<ItemSet> order,
            ItemSet[]... transactions_list)
    {
        // The base version does not use order and ranks each pair as rank(ItemSet[]...) does;
        // subclasses can override to take the order into account.
        return rank(transactions_list);
    }

    /**
     * Ranks every rule in the rules field in list order; setRules must have been called.
     */
    public double[] rankAllRules()
    {
        ItemSet[][] transactions = new ItemSet[rules.size()][2];
        for (int i = 0; i < rules.size(); ++i)
        {
            Rule rule = rules.get(i);
            transactions[i] = new ItemSet[] { rule.getLHS().getItems(),
                    rule.getRHS().getItems() };
        }
        return this.rank(transactions);
    }

    /**
     * Converts the given list to (LHS, RHS) rows with Rules.toArray and ranks them.
     */
    public double[] rankRules(ArrayList<Rule> rules)
    {
        ItemSet[][] transactions = Rules.toArray(rules);
        return this.rank(transactions);
    }

    /**
     * Capability flags each measure must report: whether rank(A, B) equals rank(B, A), and which
     * inputs the measure applies to.
     */
    public abstract boolean isSymmetric();

    public abstract boolean isApplicableOnItemsets();

    public abstract boolean applicableOnRules();

    /**
     * Episodes are not supported unless a subclass overrides this.
     */
    public boolean isApplicableOnEpisodes()
    {
        return false;
    }

    /**
     * Two measures are equal when they have the same class; null and other objects are not equal.
     */
    public boolean equals(Object other)
    {
        // Equality depends only on runtime class, so two instances of the same measure are equal
        // even with different databases or rules.
        return other instanceof Measure && other.getClass().equals(this.getClass());
    }

    /**
     * Hashes the class, consistent with equals.
     */
    public int hashCode()
    {
        return getClass().hashCode();
    }

    public TransactionDb getDb()
    {
        return db;
    }

    public void setDb(TransactionDb db)
    {
        this.db = db;
    }

    /**
     * Default value type is double; subclasses producing whole numbers can override both flags.
     */
    public boolean isDouble()
    {
        return true;
    }

    public boolean isInteger()
    {
        return false;
    }

    /**
     * Must be called before rankAllRules or the threaded getRankedItems.
     */
    public void setRules(Rules rules)
    {
        this.rules = rules;
    }

    public boolean getSortOrder()
    {
        return sortOrder;
    }

    public Rules getRules()
    {
        return rules;
    }
    
    /**
     * Rank given to the placeholder item that postProcess inserts; NaN unless overridden.
     */
    public double rankEmptyItem(EmptyItem nullItem) {
    	return Double.NaN;
    }
    
    /**
     * Optional value range with a separate flag; both bounds default to 0 and minMaxSet to false
     * until the setters are called.
     */
    private double minValue;
    private double maxValue;

    public void setMinValue(double d) {
    	minValue = d;
    }
    
    public void setMaxValue(double d) {
    	maxValue = d;
    }

    public double getMinValue() {
    	return minValue;
    }
    
    public double getMaxValue() {
    	return maxValue;
    }
    
    /**
     * Tells whether the min and max values have been set; nothing here updates it automatically.
     */
    private boolean minMaxSet = false;
    public boolean minMaxSet() {
    	return minMaxSet;
    }
    
    public void setMinMaxSet(boolean b) {
    	minMaxSet = b;
    }
    
    /**
     * Hook to filter or reorder candidates before ranking; the base version returns the same list.
     */
    public ArrayList<Item> preProcess(ArrayList<Item> items) {
    	return items;
    }
    
    /**
     * Puts an EmptyItem sized by db.size() at the front of the list, ranked by rankEmptyItem.
     */
    public void postProcess(ArrayList<Item> items) {
    	EmptyItem nullItem = new EmptyItem(db.size());
    	nullItem.setRank( rankEmptyItem( nullItem ) );
    	// Inserted at index 0, so it stays first no matter how the other items were sorted.
    	items.add(0, nullItem);
    }
    
    /**
     * No description by default; subclasses may return one.
     */
    public String getDescription() {
    	return null;
    }
}
