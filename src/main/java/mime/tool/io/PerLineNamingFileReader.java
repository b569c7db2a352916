package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

public class PerLineNamingFileReader implements NamingFileReader {

	private String filename;
	private int column;
	private BufferedReader nameReader;
	
	/**Creates a naming file reader that just reads the names from the given file from the given column.
	 * The lines thereby correspond to the items. The first line corresponds to item '1', the second to '2' and so on.
	 * @param filename the path to the file to read names from
	 * @param column the column of the names in the given file
	 */
	public PerLineNamingFileReader(String filename, int column) {
		this.filename = filename;
		this.column = column;
	}
	
	@Override
	public HashMap<String, String> getNames() {
		// Keys are item numbers as strings starting at "1", one per line in file order.
		HashMap<String, String> m = new HashMap<String, String>();
		int itemNumber = 1;
		try {
			nameReader = new BufferedReader(new InputStreamReader(new FileInputStream(filename)));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return m;
		}
		String lineread = "";
		try {
			while ( (lineread = nameReader.readLine()) != null) {
				// Columns are split on single spaces and column is 1-based, so column 2 of "a b c"
				// is "b"; a short line throws ArrayIndexOutOfBoundsException.
				String[] strings = lineread.split(" ");
				m.put(itemNumber++ + "", strings[column - 1]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return m;
	}
	
	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				PerLineNamingFileReader nr = (PerLineNamingFileReader) oldInstance;
				return new Expression(nr, PerLineNamingFileReader.class, "new", new Object[] { nr.filename, nr.column});
			}
		};
	}

}
