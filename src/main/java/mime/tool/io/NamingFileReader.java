package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.util.HashMap;

/**
 * Reads the names of the items from a naming file.
 */
public interface NamingFileReader {

	/**
	 * @return the item names by the tokens that stand for them in the data file
	 */
	public HashMap<String, String> getNames();

	/**
	 * @return the persistence delegate that lets XMLEncoder write this reader
	 */
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate();
}
