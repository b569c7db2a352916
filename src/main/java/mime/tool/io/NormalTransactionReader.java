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
import java.util.StringTokenizer;

/**A transaction reader that interprets each line as a single transaction.
 */
public class NormalTransactionReader implements TransactionReader {

	private String filename;
	private BufferedReader transactionReader;
	private boolean eof;
	private boolean nextTransaction;
	private String delimiter;
	private StringTokenizer tokenizer;
	
	/**Creates a new transaction reader that reads every line of the given file as one transaction.
	 * @param f the file to load data from
	 * @param delimiter the delimiter that is used in the given file
	 */
	public NormalTransactionReader(File f, String delimiter) {
		this.filename = f.getAbsolutePath();
		this.delimiter = delimiter;
	}
	
	/**Creates a new transaction reader that reads every line of the given file as one transaction.
	 * @param filename the path to the file to load data from
	 * @param delimiter the delimiter that is used in the given file
	 */
	public NormalTransactionReader(String filename, String delimiter) {
		this.filename = (new File(filename)).getAbsolutePath();
		this.delimiter = delimiter;
	}
	
	
	/**
	 * Reads the first line ahead so the tokenizer holds the first transaction; an empty file
	 * gives an empty tokenizer and eof at once.
	 */
	public void openFile() throws FileNotFoundException, IOException {
		transactionReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		eof = false;
		String lineread = "";
		if ( (lineread = transactionReader.readLine()) != null) {
			tokenizer = new StringTokenizer(lineread, delimiter);
		} else {
			tokenizer = new StringTokenizer("");
			eof = true;
		}
	}
	
	public void closeFile() throws IOException {
		transactionReader.close();
	}
	
	public boolean eof() {
		return eof;
	}
	
	public boolean nextTransaction() {
		return nextTransaction;
	}
	
	/**
	 * After returning the last token of a line this reads the next line at once, so
	 * nextTransaction() is true right after the final item of a transaction.
	 */
	public String readNextAsString() throws IOException {
		String data;
		nextTransaction = false;
		if (tokenizer.hasMoreTokens()) {
			data = tokenizer.nextToken();
			String lineread = "";
			if (!tokenizer.hasMoreTokens()) {
				nextTransaction = true;
				// Lines with no tokens (empty or only delimiters) become an empty tokenizer, which
				// the else branch below reads as an empty transaction.
				if ( (lineread = transactionReader.readLine()) != null) {
					tokenizer = new StringTokenizer(lineread, delimiter);
				} else {
					eof = true;
				}
			}
			return data;
		} else {
			nextTransaction = true;
			// An empty transaction, or past the end: this returns an empty string instead of
			// throwing, and reads the next line ahead.
			String lineread;
			if ( (lineread = transactionReader.readLine()) != null) {
				tokenizer = new StringTokenizer(lineread, delimiter);
			} else {
				eof = true;
			}
			return "";
		}
	}

	/**
	 * Any parse failure, including the empty string returned at end of file, yields null rather
	 * than an exception.
	 */
	public Integer readNextAsInt() throws IOException {
		try {
			return Integer.parseInt(readNextAsString());
		} catch (Exception e) {
			return null;
		}
	}
	
	public Double readNextAsDouble() throws IOException {
		try {
			return Double.parseDouble(readNextAsString());
		} catch (Exception e) {
			return null;
		}
	}
	
	public int numberOfItemsLeft() {
		return tokenizer.countTokens();
	}
	
	public String getDelimiter() {
		return delimiter;
	}
	
	/**
	 * Persists only filename and delimiter, so a restored reader must be opened again before use.
	 */
	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				NormalTransactionReader tr = (NormalTransactionReader) oldInstance;
				return new Expression(tr, NormalTransactionReader.class, "new", new Object[] { tr.filename, tr.delimiter });
			}
		};
	}
	
	/**
	 * Equality ignores read position; hashCode is not overridden alongside it.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NormalTransactionReader) {
			NormalTransactionReader tr = (NormalTransactionReader) o;
			return (filename.equals(tr.filename) && delimiter.equals(tr.delimiter));
		}
		return false;
	}
	
}
