/*
 * Loads a whole FIC file into memory in openFile, then hands out its items one at a time as a
 * cursor over the transactions. openFile must be called before any read. It resets transaction,
 * position and the flags, so calling it again restarts from the first item. After each read,
 * nextTransaction tells whether that item closed its transaction, and eof tells whether none
 * remain.
 */
package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a FIC 1.5 database: header lines (the "fic-1.5" line and lines such as "mi: ..." whose
 * label is no number), then one transaction per line as "length: item item ...", optionally
 * ending in "(count)", which repeats the transaction count times. Lines without items are skipped.
 */
public class FicTransactionReader implements TransactionReader {

	private String filename;
	private List<List<String>> transactions;
	private int transaction;
	private int position;
	private boolean eof;
	private boolean nextTransaction;

	public FicTransactionReader(File f) {
		this.filename = f.getAbsolutePath();
	}

	public FicTransactionReader(String filename) {
		this(new File(filename));
	}

	public void openFile() throws FileNotFoundException, IOException {
		transactions = new ArrayList<List<String>>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				// A line counts only if the text before its first colon is all digits. The length
				// value itself is not used.
				if (colon < 0 || !line.substring(0, colon).trim().matches("\\d+"))
					continue;
				List<String> items = new ArrayList<String>(Arrays.asList(line.substring(colon + 1).trim().split("\\s+")));
				int count = 1;
				// For "3: a b c (2)", the last token "(2)" gives count 2 and is dropped, leaving
				// [a, b, c].
				String last = items.get(items.size() - 1);
				if (last.matches("\\(\\d+\\)")) {
					count = Integer.parseInt(last.substring(1, last.length() - 1));
					items.remove(items.size() - 1);
				}
				// A line with nothing after the colon splits into one empty string. Removing it
				// leaves no items, so the loop below adds nothing.
				items.remove("");
				// Repeats add the same list object count times, and a count of 0 adds none.
				for (int i = 0; i < count && !items.isEmpty(); i++)
					transactions.add(items);
			}
		}
		transaction = 0;
		position = 0;
		// With no transactions, the reader starts at eof.
		eof = transactions.isEmpty();
		nextTransaction = false;
	}

	/** openFile() has already read and closed the file. */
	public void closeFile() {
	}

	public boolean eof() {
		return eof;
	}

	public boolean nextTransaction() {
		return nextTransaction;
	}

	/**
	 * Past the end this returns "" and reports eof.
	 */
	public String readNextAsString() throws IOException {
		if (eof) {
			nextTransaction = true;
			return "";
		}
		List<String> items = transactions.get(transaction);
		String item = items.get(position++);
		// Reading "b" from "2: a b" sets nextTransaction and moves on to the next transaction. eof
		// turns true only when that was the last transaction.
		nextTransaction = position == items.size();
		if (nextTransaction) {
			transaction++;
			position = 0;
			eof = transaction == transactions.size();
		}
		return item;
	}

	public Integer readNextAsInt() throws IOException {
		try {
			return Integer.parseInt(readNextAsString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Double readNextAsDouble() throws IOException {
		try {
			return Double.parseDouble(readNextAsString());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public int numberOfItemsLeft() {
		return eof ? 0 : transactions.get(transaction).size() - position;
	}

	public String getDelimiter() {
		return " ";
	}

	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				FicTransactionReader tr = (FicTransactionReader) oldInstance;
				return new Expression(tr, FicTransactionReader.class, "new", new Object[] { tr.filename });
			}
		};
	}
}
