/*
 * Adds the dimension blocks, the k size and two load flags to the base database settings, so that
 * they take part in equality, hashing and XML persistence, and turns them into a CartifyDb. The
 * persistence delegate passes the nine fields back to the nine-argument constructor, so that
 * constructor's parameter order must match the array order.
 */
package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.util.LinkedList;
import java.util.Objects;

import mime.mining.CartifyDb;
import mime.mining.TransactionDb;

/**
 * Properties of a cartified database: the base ones, the blocks of dimensions, k and how the file
 * is read.
 */
public class CartifyDatabaseProperties extends DatabaseProperties {

	protected LinkedList<LinkedList<Integer>> dimensions;
	protected int k;
	protected boolean cartifiedData;
	protected boolean loadOriginalData;

	public CartifyDatabaseProperties(String filename, String namingFilename, String delimiter,
			TransactionReader transactionReader, NamingFileReader namingFileReader,
			LinkedList<LinkedList<Integer>> dimensions, int k, boolean cartifiedData,
			boolean loadOriginalData) {
		super(filename, namingFilename, delimiter, transactionReader, namingFileReader);
		this.dimensions = dimensions;
		this.k = k;
		this.cartifiedData = cartifiedData;
		this.loadOriginalData = loadOriginalData;
	}

	/**
	 * The key form: charset, header, long format and line delimiter are not kept; the data are
	 * numeric rows split by the column delimiter.
	 */
	public CartifyDatabaseProperties(String filename, String namingFilename, String charset,
			TransactionReader transactionReader, NamingFileReader namingFileReader, boolean header,
			boolean longformat, String columnDelimiter, String lineDelimiter,
			LinkedList<LinkedList<Integer>> dimensions, int k) {
		// Both cartifiedData and loadOriginalData are false in this form. Two keys built this way
		// can therefore differ only in file names, delimiter, reader kinds, dimensions and k.
		this(filename, namingFilename, columnDelimiter, transactionReader, namingFileReader,
				dimensions, k, false, false);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CartifyDatabaseProperties) {
			CartifyDatabaseProperties p = (CartifyDatabaseProperties) o;
			// super.equals accepts any DatabaseProperties, so this instanceof test is what keeps
			// other subclasses from comparing equal. Dimensions are compared element by element as
			// nested lists.
			return super.equals(p) && Objects.equals(dimensions, p.dimensions) && k == p.k
					&& cartifiedData == p.cartifiedData && loadOriginalData == p.loadOriginalData;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(super.hashCode(), dimensions, k, cartifiedData, loadOriginalData);
	}

	@Override
	public TransactionDb instantiateDb(LinkedList<String> exceptions) {
		CartifyDb db = new CartifyDb(filename, namingFilename, exceptions, k, cartifiedData,
				getTransactionReader(), getNamingFileReader(), loadOriginalData);
		// The dimensions go in through a setter after construction, because the constructor call
		// here takes none of them.
		db.setDimensions(dimensions);
		return db;
	}

	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				CartifyDatabaseProperties p = (CartifyDatabaseProperties) oldInstance;
				return new Expression(p, CartifyDatabaseProperties.class, "new", new Object[] { p.filename, p.namingFilename, p.delimiter, p.transactionReader, p.namingFileReader, p.dimensions, p.k, p.cartifiedData, p.loadOriginalData });
			}
		};
	}
}
