package mime.mining;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import mime.gui.items.Item;
import mime.tool.io.CartifyDatabaseProperties;
import mime.tool.io.DatabaseProperties;
import mime.tool.io.NamingFileReader;
import mime.tool.io.TransactionReader;

/**
 * Eine kartifizierte Datenbank. Die Items sind die Punkte (Zeilen) der numerischen Daten, benannt
 * nach ihrem 0-basierten Zeilenindex. Jede Transaktion (Cart) ordnet alle Items nach ihrer Nähe
 * zu einem Punkt, in einem Block von Dimensionen; die Carts stehen Block für Block, je ein Cart
 * pro Item und Block. Die Tid-Liste eines Items enthält die Carts, in denen es unter den ersten k
 * Positionen steht.
 */
public class CartifyDb extends TransactionDb {

	private static final long serialVersionUID = 2270933806131359848L;

	protected int k;
	/** the file holds carts (ordered item lists) instead of numeric rows */
	protected boolean cartifiedData;
	/** keep the numeric rows in memory */
	protected boolean loadOriginalData;
	/** the blocks of dimensions (0-based columns); null: each column its own block */
	protected LinkedList<LinkedList<Integer>> dimensions;
	protected NumericDb originalDb;
	/** the items in row (or first appearance) order */
	protected ArrayList<Item> points = new ArrayList<Item>();

	public CartifyDb(String databaseFilename, String namingFilename, LinkedList<String> exceptions,
			int k, boolean cartifiedData, TransactionReader reader, NamingFileReader namingReader,
			boolean loadOriginalData) {
		super(databaseFilename, namingFilename, false, exceptions, reader, namingReader);
		this.k = k;
		this.cartifiedData = cartifiedData;
		this.loadOriginalData = loadOriginalData;
	}

	public CartifyDb(CartifyDb db) {
		super(db);
		k = db.k;
		cartifiedData = db.cartifiedData;
		loadOriginalData = db.loadOriginalData;
		dimensions = db.dimensions;
		originalDb = db.originalDb;
		points.addAll(db.points);
	}

	@Override
	protected void loadDbFile() throws FileNotFoundException {
		// A reload starts the point list afresh.
		points.clear();
		if (cartifiedData) {
			super.loadDbFile();
			// For a file of carts, the points are the loaded items in order of first appearance.
			points = super.loadedItems();
			assignTids();
			return;
		}
		// Distances need the rows in memory. originalDb keeps them only with loadOriginalData;
		// otherwise the file is read a second time, for min and max only.
		NumericDb data = new NumericDb(databaseFilename, transactionReader.getDelimiter(), true);
		originalDb = loadOriginalData ? data
				: new NumericDb(databaseFilename, transactionReader.getDelimiter(), false);
		if (dimensions == null) {
			// The default is one block per column.
			dimensions = new LinkedList<LinkedList<Integer>>();
			for (int d = 0; d < data.getNumberOfDimensions(); d++)
				dimensions.add(new LinkedList<Integer>(Arrays.asList(d)));
		}
		ArrayList<Integer> rows = new ArrayList<Integer>();
		for (int r = 0; r < data.size(); r++) {
			Item item = getItemForToken(String.valueOf(r));
			// Rows whose token gives no item, or an item already taken, are skipped. rows maps
			// each point's index to its file row.
			if (item != null && !points.contains(item)) {
				points.add(item);
				rows.add(r);
			}
		}
		for (LinkedList<Integer> block : dimensions) {
			for (int p = 0; p < rows.size(); p++) {
				// Each block sorts all n points once per point, so a load costs n·n·log n per
				// block.
				Integer[] order = new Integer[rows.size()];
				double[] distance = new double[rows.size()];
				for (int q = 0; q < order.length; q++) {
					order[q] = q;
					for (int d : block) {
						// This is the squared Euclidean distance over the block's columns; the
						// square root would not change the order. Example: (1,2) and (4,6) give
						// 9+16=25.
						double diff = (Double) data.get(rows.get(p)).get(d) - (Double) data.get(rows.get(q)).get(d);
						distance[q] += diff * diff;
					}
				}
				final int self = p;
				// nearest first; the point itself leads its own cart
				Arrays.sort(order, (a, b) -> distance[a] != distance[b] ? Double.compare(distance[a], distance[b])
						: a == self ? -1 : b == self ? 1 : a - b);
				ItemSetTransaction cart = new ItemSetTransaction();
				for (int q : order)
					cart.add(points.get(q));
				// The carts of block b get tids b·n to b·n+n-1; numberOfDimensions relies on this.
				// Example: 3 blocks of 10 points give tids 0–29.
				add(cart);
			}
		}
		assignTids();
	}

	/**
	 * Gives each item the carts in which it stands among the first k positions.
	 */
	private void assignTids() {
		for (Item item : points)
			item.setTransactionIds(new TidList());
		for (int tid = 0; tid < size(); tid++) {
			ItemSetTransaction cart = (ItemSetTransaction) get(tid);
			// A k larger than the cart takes the whole cart; a k of 0 or less gives every item an
			// empty tid list.
			for (int position = 0; position < k && position < cart.size(); position++)
				cart.get(position).addTransactionId(tid);
		}
	}

	@Override
	protected ArrayList<Item> loadedItems() {
		return new ArrayList<Item>(points);
	}

	/**
	 * Sets k and recomputes the tid lists.
	 */
	public void setK(int k) {
		this.k = k;
		assignTids();
		// Groups are rebuilt because every tid list has just changed.
		updateGroups();
	}

	public int getKSize() {
		return k;
	}

	public int numberOfDimensions() {
		// This counts blocks, not columns: 2 blocks over 10 points give 20 carts, so 2. It is 0
		// with no points.
		return points.isEmpty() ? 0 : size() / points.size();
	}

	/**
	 * The dimensions take effect with the next loadData.
	 */
	public void setDimensions(LinkedList<LinkedList<Integer>> dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * @return the blocks of dimensions, separated by ";", the columns of a block by ",", e.g.
	 *         "0;1;2,3"
	 */
	public String getDimensionsString() {
		String text = "";
		if (dimensions == null) {
			// Without blocks, a file of carts yields its block count, while numeric data reads the
			// file again for its column count, e.g. "0;1;2".
			int n = cartifiedData ? numberOfDimensions()
					: new NumericDb(databaseFilename, transactionReader.getDelimiter(), false).getNumberOfDimensions();
			for (int d = 0; d < n; d++)
				text += (d > 0 ? ";" : "") + d;
		} else
			for (LinkedList<Integer> block : dimensions) {
				String columns = "";
				for (int d : block)
					columns += (columns.isEmpty() ? "" : ",") + d;
				text += (text.isEmpty() ? "" : ";") + columns;
			}
		return text;
	}

	/**
	 * @return the numeric data, null for a file of carts
	 */
	public NumericDb getOriginalDb() {
		return originalDb;
	}

	@Override
	public DatabaseProperties getDatabaseProperties() {
		return new CartifyDatabaseProperties(databaseFilename, namingFilename,
				transactionReader.getDelimiter(), transactionReader, namingFileReader, dimensions, k,
				cartifiedData, loadOriginalData);
	}
}
