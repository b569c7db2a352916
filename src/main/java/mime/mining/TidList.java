package mime.mining;

import java.util.BitSet;

/**
 * Die Menge der Transaktions-Ids (tids), in denen ein Item oder Itemset vorkommt. Eine tid ist
 * der 0-basierte Index der Transaktion in der TransactionDb.
 */
public class TidList extends BitSet {

	private static final long serialVersionUID = -2468135798642135790L;

	public TidList() {
		super();
	}

	/**
	 * Holds all tids 0..n-1, i.e. every transaction of a database of size n.
	 */
	public TidList(int n) {
		// super(n) only reserves capacity. set(0, n) fills the bits, e.g. n = 3 gives {0, 1, 2}.
		super(n);
		set(0, n);
	}

	public TidList(TidList other) {
		super();
		// Or-ing into an empty set copies the bits and leaves other unchanged.
		or(other);
	}

	public void add(int tid) {
		set(tid);
	}

	/** Union */
	public void addAll(TidList other) {
		or(other);
	}

	/** Intersection */
	public void retainAll(TidList other) {
		and(other);
	}

	/** Difference */
	public void removeAll(TidList other) {
		andNot(other);
	}

	/**
	 * The number of tids, not the capacity of the bit set.
	 */
	@Override
	public int size() {
		return cardinality();
	}

	/**
	 * @return the number of tids that a and b share
	 */
	public static int containsNumber(TidList a, TidList b) {
		// Works on a copy so that neither a nor b is altered.
		TidList both = new TidList(a);
		both.and(b);
		return both.cardinality();
	}
}
