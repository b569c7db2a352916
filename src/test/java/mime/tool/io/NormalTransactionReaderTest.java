package mime.tool.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Test;

import mime.mining.TransactionDb;

/** A transaction file loads whole: a blank line does not end it, and an empty one gives no transaction. */
public class NormalTransactionReaderTest {

	private static TransactionDb load(String text) throws Exception {
		File file = File.createTempFile("transactions", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes());
		TransactionDb db = new TransactionDb(file.getPath(), "", false, new LinkedList<String>(),
				new NormalTransactionReader(file, " "), null);
		db.loadData();
		return db;
	}

	@Test
	public void blankLinesAndEmptyFiles() throws Exception {
		// Three lines with one blank give 2 transactions; b in both shows that reading went on
		// past the blank line.
		TransactionDb db = load("a b\n\nb c\n");
		assertEquals(2, db.size());
		assertEquals(2, db.getItemByDatabaseId("b").getTransactionIds().size());
		// An empty file loads as an empty database.
		assertEquals(0, load("").size());
	}
}
