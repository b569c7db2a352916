package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.util.LinkedList;

import mime.mining.TransactionDb;

public class TransactionDatabaseProperties extends DatabaseProperties {

	protected boolean longFormat;
	
	/**Creates a new TransactionDatabaseProperties object with the given properties.
	 * @param filename the filename to load the data from
	 * @param namingFilename the name of the file to load the names from
	 * @param delimiter the delimiter that is used in the given file
	 * @param transactionReader the transaction reader to use for reading the file
	 * @param namingFileReader the name file reader to use for reading the names
	 * @param longFormat whether the given file is in long format
	 */
	public TransactionDatabaseProperties(String filename, String namingFilename, String delimiter, 
			TransactionReader transactionReader, NamingFileReader namingFileReader, boolean longFormat) {
		super(filename, namingFilename, delimiter, transactionReader, namingFileReader);
		this.longFormat = longFormat;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof TransactionDatabaseProperties) {
			TransactionDatabaseProperties tdp = (TransactionDatabaseProperties) o;
			// Equal only to another TransactionDatabaseProperties with equal base properties and
			// the same longFormat flag.
			return (super.equals(tdp) && longFormat == tdp.longFormat);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Mixes in longFormat so objects differing only in that flag usually hash differently,
		// consistent with equals; e.g. base 10, true hash 1231 gives (10+1231)*1231+10.
		int result = super.hashCode();
		result += new Boolean(longFormat).hashCode();
		result *= new Boolean(longFormat).hashCode();
		result += super.hashCode();
		return result;
	}
	
	/**Returns whether the given file is in long format.
	 * @return whether the given file is in long format
	 */
	public final boolean isLongFormat() {
		return longFormat;
	}

	/**Sets whether the given file is in long format.
	 * @param longFormat whether the given file is in long format
	 */
	public final void setLongFormat(boolean longFormat) {
		this.longFormat = longFormat;
	}
	
	@Override
	public TransactionDb instantiateDb(LinkedList<String> exceptions) {
		return new TransactionDb(filename, namingFilename, longFormat, exceptions, getTransactionReader(), getNamingFileReader());
	}
	
	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				TransactionDatabaseProperties tdp = (TransactionDatabaseProperties) oldInstance;
				// Argument order must match the six-argument constructor, or XML decoding will
				// fail to rebuild the object.
				return new Expression(tdp, TransactionDatabaseProperties.class, "new", new Object[] { tdp.filename, tdp.namingFilename, tdp.delimiter, tdp.transactionReader, tdp.namingFileReader, tdp.longFormat });
			}
		};
	}
	
}
