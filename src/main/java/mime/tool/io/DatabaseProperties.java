package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.util.LinkedList;
import java.util.Objects;

import mime.mining.TransactionDb;
import mime.tool.caching.CacheDatabaseKey;

/**
 * The settings a database is loaded with. Equal properties mean the same data, so they serve as
 * cache keys and tell which worksheets are compatible.
 */
public abstract class DatabaseProperties implements CacheDatabaseKey {

	protected String filename;
	protected String namingFilename;
	protected String delimiter;
	protected TransactionReader transactionReader;
	protected NamingFileReader namingFileReader;

	public DatabaseProperties(String filename, String namingFilename, String delimiter,
			TransactionReader transactionReader, NamingFileReader namingFileReader) {
		this.filename = filename;
		this.namingFilename = namingFilename;
		this.delimiter = delimiter;
		this.transactionReader = transactionReader;
		this.namingFileReader = namingFileReader;
	}

	public TransactionReader getTransactionReader() {
		return transactionReader;
	}

	public NamingFileReader getNamingFileReader() {
		return namingFileReader;
	}

	/**
	 * @return a new, unloaded database of these properties
	 */
	public abstract TransactionDb instantiateDb(LinkedList<String> exceptions);

	/**
	 * @return the delegate that lets XMLEncoder write these properties
	 */
	public abstract DefaultPersistenceDelegate getDefaultPersistenceDelegate();

	/**
	 * The file names and the delimiter must be equal, and the readers of the same kind (their
	 * files are the file names).
	 */
	@Override
	public boolean equals(Object o) {
		// A subclass instance passes this check; each subclass tests its own type before calling
		// this.
		if (!(o instanceof DatabaseProperties))
			return false;
		DatabaseProperties p = (DatabaseProperties) o;
		return Objects.equals(filename, p.filename) && Objects.equals(namingFilename, p.namingFilename)
				&& Objects.equals(delimiter, p.delimiter)
				&& sameKind(transactionReader, p.transactionReader)
				&& sameKind(namingFileReader, p.namingFileReader);
	}

	private static boolean sameKind(Object a, Object b) {
		// Two nulls count as the same kind; a null and a reader do not.
		return a == null ? b == null : b != null && a.getClass() == b.getClass();
	}

	@Override
	public int hashCode() {
		// The readers are left out of the hash, which still agrees with equals, since equals
		// compares only their classes. Subclasses fold their own fields into this value.
		return Objects.hash(filename, namingFilename, delimiter);
	}
}
