package mime.mining;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import mime.tool.io.NormalTransactionReader;
import mime.tool.io.TransactionReader;

/**
 * Numerische Daten: eine Zeile der Datei je Punkt, ein Wert (double) je Dimension. Zeilen werden
 * 0-basiert gezählt. Minimum und Maximum je Dimension sind immer bekannt, die Zeilen nur, wenn
 * sie im Speicher gehalten werden.
 */
public class NumericDb {

	private String filename;
	private String delimiter;
	private boolean loadedInMemory;
	private ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
	private double[] min = new double[0];
	private double[] max = new double[0];

	/**
	 * Reads the file; empty lines and tokens that are no numbers are skipped.
	 * 
	 * @param loadInMemory whether the rows are kept
	 */
	public NumericDb(String filename, String delimiter, boolean loadInMemory) {
		this.filename = filename;
		this.delimiter = delimiter;
		this.loadedInMemory = loadInMemory;
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			String line;
			while ((line = reader.readLine()) != null) {
				ArrayList<Object> row = new ArrayList<Object>();
				StringTokenizer tokenizer = new StringTokenizer(line, delimiter);
				while (tokenizer.hasMoreTokens()) {
					try {
						// Non-numeric tokens are dropped, so later values shift left: "1;a;3"
						// gives [1.0, 3.0].
						row.add(Double.valueOf(tokenizer.nextToken()));
					} catch (NumberFormatException e) {
					}
				}
				// Empty rows are not counted, so row indices count only non-empty lines.
				if (row.isEmpty())
					continue;
				// The first non-empty row fixes the number of dimensions. Values past that count
				// still stay in their row, and a shorter row leaves the remaining minima and
				// maxima as they are.
				if (min.length == 0) {
					min = new double[row.size()];
					max = new double[row.size()];
					Arrays.fill(min, Double.POSITIVE_INFINITY);
					Arrays.fill(max, Double.NEGATIVE_INFINITY);
				}
				for (int d = 0; d < min.length && d < row.size(); d++) {
					min[d] = Math.min(min[d], (Double) row.get(d));
					max[d] = Math.max(max[d], (Double) row.get(d));
				}
				if (loadInMemory)
					rows.add(row);
			}
		} catch (IOException e) {
			// On a read error, what was read so far is kept. An unreadable file gives no rows and
			// no dimensions.
			e.printStackTrace();
		}
	}

	/**
	 * @return the values (Doubles) of the row; only when loaded in memory
	 */
	public ArrayList<Object> get(int row) {
		// When the rows are not kept in memory there are none, and any index is out of range.
		return rows.get(row);
	}

	/**
	 * @return the number of rows in memory
	 */
	public int size() {
		return rows.size();
	}

	public double getMinInDimension(int dimension) {
		return min[dimension];
	}

	public double getMaxInDimension(int dimension) {
		return max[dimension];
	}

	public int getNumberOfDimensions() {
		return min.length;
	}

	public boolean isLoadedInMemory() {
		return loadedInMemory;
	}

	public String getFilename() {
		return filename;
	}

	/**
	 * @return a new, unopened reader of the file: one row per transaction
	 */
	public TransactionReader getNewTransactionReader() {
		return new NormalTransactionReader(filename, delimiter);
	}
}
