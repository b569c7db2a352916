/*
 * Round-trip tests for the flat database writer. A database is loaded from a test resource,
 * written to a temp file and read back with the transaction reader, and the copy must match the
 * original. One test covers a transaction database whose item names come from an assignment naming
 * file. The other covers an episode database with timestamps.
 */
package mime.tool.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;

import org.junit.Test;

import mime.mining.EpisodeDb;
import mime.mining.EpisodeTransaction;
import mime.mining.TransactionDb;

/**
 * Save database writes a file that the transaction reader loads back to the same database.
 */
public class FlatDatabaseWriterTest {

	private static String path(String name) throws Exception {
		return new File(FlatDatabaseWriterTest.class.getResource("/data/" + name).toURI()).getPath();
	}

	@Test
	public void savedDatabaseLoadsBack() throws Exception {
		TransactionDb db = new TransactionDb(path("ids.txt"), "", false, new LinkedList<String>(),
				new NormalTransactionReader(path("ids.txt"), " "), new AssignmentNamingFileReader(path("names-assign.txt")));
		db.loadData();
		File out = File.createTempFile("database", ".txt");
		out.deleteOnExit();
		new FlatDatabaseWriter().writeDatabaseToFile(out.getPath(), db);
		// The written file holds one transaction per line, using the item names rather than the
		// ids in ids.txt. Carriage returns are removed so the check holds with either line
		// separator.
		assertEquals("apple bread\nbread cheese\n", new String(Files.readAllBytes(out.toPath())).replace("\r", ""));
		TransactionDb back = new TransactionDb(out.getPath(), "", false, new LinkedList<String>(),
				new NormalTransactionReader(out.getPath(), " "), null);
		back.loadData();
		assertEquals(2, back.size());
		// Loaded without a naming file, the copy still finds bread by name, in the same
		// transactions.
		assertEquals(db.getItemByDatabaseId("bread").getTransactionIds(), back.getItemByDatabaseId("bread").getTransactionIds());
	}

	@Test
	public void savedEpisodesKeepTheirTimestamps() throws Exception {
		String file = path("events-ts.txt");
		EpisodeDb db = new EpisodeDb(file, "", new LinkedList<String>(), true, 2, new NormalTransactionReader(file, " "), null);
		db.loadData();
		File out = File.createTempFile("episodes", ".txt");
		out.deleteOnExit();
		new FlatDatabaseWriter().writeDatabaseToFile(out.getPath(), db);
		EpisodeDb back = new EpisodeDb(out.getPath(), "", new LinkedList<String>(), true, 2,
				new NormalTransactionReader(out.getPath(), " "), null);
		back.loadData();
		// The first episode read back must hold three events, and item a must keep its timestamps.
		assertEquals(3, ((EpisodeTransaction) back.get(0)).size());
		assertEquals(db.getTimestampsItem(db.getItemByDatabaseId("a")), back.getTimestampsItem(back.getItemByDatabaseId("a")));
	}
}
