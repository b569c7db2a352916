/*
 * Turns a naming file into a map from item token to display name, and supplies the XMLEncoder
 * delegate that rebuilds the reader from its file name alone. getNames reads the whole file again
 * on each call.
 */
package mime.tool.io;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a naming file of "itemid=itemname" lines; both sides are trimmed, and lines without "="
 * are skipped.
 */
public class AssignmentNamingFileReader implements NamingFileReader {

	private String filename;

	public AssignmentNamingFileReader(String filename) {
		this.filename = filename;
	}

	@Override
	public HashMap<String, String> getNames() {
		HashMap<String, String> names = new HashMap<String, String>();
		try (BufferedReader reader = new BufferedReader(new FileReader(filename))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the first "=" splits the line, so "7=a=b" gives token "7" and name "a=b". A
				// later line with the same token replaces the earlier one.
				int i = line.indexOf('=');
				if (i >= 0)
					names.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		} catch (IOException e) {
			// A read failure is only printed. The names read so far are still returned, which is
			// an empty map when the file could not be opened.
			e.printStackTrace();
		}
		return names;
	}

	@Override
	public DefaultPersistenceDelegate getDefaultPersistenceDelegate() {
		return new DefaultPersistenceDelegate() {
			@Override
			protected Expression instantiate(Object oldInstance, Encoder out) {
				AssignmentNamingFileReader nr = (AssignmentNamingFileReader) oldInstance;
				return new Expression(nr, AssignmentNamingFileReader.class, "new", new Object[] { nr.filename });
			}
		};
	}
}
