package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.io.FileNotFoundException;
import java.io.IOException;

/**A transaction reader reads a file one item at a time and tells when a new transaction begins.
 * You need to define how something is a transaction and how the items are read from the file.
 */
public interface TransactionReader {

	/**Opens the file for reading.<br/>
	 * Call this method before eof(), nextTransaction(), readNextAsString(), readNextAsInt(),
	 * readNextAsDouble() or numberOfItemsLeft().
	 * @throws FileNotFoundException if the file could not be opened
	 * @throws IOException if reading fails
	 */
	public void openFile() throws FileNotFoundException, IOException;
	
	/**Closes the file opened by openFile().
	 * @throws IOException if closing fails
	 */
	public void closeFile() throws IOException;
	
	/**Returns whether the end of the file has been reached.
	 * @return whether the end of the file has been reached
	 */
	public boolean eof();
	
	/**Returns whether the next given object is still in the same transaction or already in the next transaction.
	 * @return whether the next given object is still in the same transaction or already in the next transaction
	 */
	public boolean nextTransaction();
	
	/**Returns the next given object from the currently processed item list.
	 * After this method you can call numberOfItemsLeft() to get the number of items left
	 * in the currently processed transaction.
	 * @return the next given object from the currently processed item list
	 * @throws IOException if reading fails
	 */
	public String readNextAsString() throws IOException;
	
	/**Returns the next given object from the currently processed item list as an Integer number.
	 * After this method you can call numberOfItemsLeft() to get the number of items left
	 * in the currently processed transaction.
	 * @return the next given object from the currently processed item list as an Integer number
	 * @throws IOException if reading fails
	 */
	public Integer readNextAsInt() throws IOException;
	
	/**Returns the next given object from the currently processed item list as a Double number.
	 * After this method you can call numberOfItemsLeft() to get the number of items left
	 * in the currently processed transaction.
	 * @return the next given object from the currently processed item list as a Double number
	 * @throws IOException if reading fails
	 */
	public Double readNextAsDouble() throws IOException;
	
	/**Returns the number of items left in the currently processed item list.
	 * @return the number of items left in the currently processed item list
	 */
	public int numberOfItemsLeft();
	
	/**Returns the delimiter that is used to delimit items in the file to be loaded.
	 * @return the delimiter that is used to delimit items in the file to be loaded
	 */
	public String getDelimiter();
	
	/**Returns the persistence delegate for this object, which allows this class to be persisted in an XML file.
	 * @return the persistence delegate for this object
	 */
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate();
}
