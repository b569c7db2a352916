/*
 * Checks EpisodeDb, which reads a file as one event sequence and records for each item the
 * positions or timestamps where it occurs. Without timestamps, positions count events across
 * lines. With timestamps, the file holds pairs of stamp and event, and events with equal stamps
 * form one group. Tests also cover blank lines, a copy and a naming file.
 */
package mime.mining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import mime.gui.items.Item;
import mime.tool.io.AssignmentNamingFileReader;
import mime.tool.io.NamingFileReader;
import mime.tool.io.NormalTransactionReader;

/**
 * events.txt: a b c / a b d (line breaks do not count); events-ts.txt: 1 a 1 b 3 c / 5 a.
 */
public class EpisodeDbTest extends DataTestBase {

	/**
	 * Loads the file with the excluded names, the timestamp flag and a naming reader, which may be
	 * null.
	 */
	private static EpisodeDb episodes(String name, boolean timestamps, NamingFileReader naming, String... excluded) throws Exception {
		EpisodeDb db = new EpisodeDb(path(name), "", list(excluded), timestamps, 2,
				new NormalTransactionReader(path(name), " "), naming);
		db.loadData();
		return db;
	}

	@Test
	public void withoutTimestampsOneSequenceWithPositions() throws Exception {
		EpisodeDb db = episodes("events.txt", false, null, "c");
		assertEquals(1, db.size());
		ItemSetTransaction sequence = (ItemSetTransaction) db.get(0);
		// a b c a b d without its two c events leaves 5 events in the one sequence.
		assertEquals(5, sequence.size());
		Item a = db.getItemByDatabaseId("a");
		assertEquals(Arrays.asList(0L, 3L), db.getTimestampsItem(a));
		// the excluded c still advances the position
		assertEquals(Arrays.asList(5L), db.getTimestampsItem(db.getItemByDatabaseId("d")));
		assertNull(db.getItemByDatabaseId("c"));
		assertEquals(tids(0), a.getTransactionIds());
	}

	@Test
	public void withTimestampsEqualStampsShareAGroup() throws Exception {
		EpisodeDb db = episodes("events-ts.txt", true, null);
		EpisodeTransaction sequence = (EpisodeTransaction) db.get(0);
		// The pairs 1 a, 1 b, 3 c and 5 a give groups at stamps 1, 3 and 5, the first holding two
		// events.
		assertEquals(3, sequence.size());
		assertEquals(1, sequence.get(0).getTimestamp());
		assertEquals(2, sequence.get(0).getEvents().length);
		assertEquals(5, sequence.get(2).getTimestamp());
		assertEquals(Arrays.asList(1L, 5L), db.getTimestampsItem(db.getItemByDatabaseId("a")));
		// Calls the copy constructor by reflection; the copy must have equal properties.
		EpisodeDb copy = EpisodeDb.class.getConstructor(EpisodeDb.class).newInstance(db);
		assertEquals(db.getDatabaseProperties(), copy.getDatabaseProperties());
	}

	@Test
	public void blankLinesHoldNoEvents() throws Exception {
		File file = File.createTempFile("events", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "a b\n\nc\n".getBytes());
		EpisodeDb db = new EpisodeDb(file.getPath(), "", list(), false, 2,
				new NormalTransactionReader(file.getPath(), " "), null);
		db.loadData();
		// a b, a blank line and c give positions 0, 1 and 2, and no empty item.
		assertEquals(3, ((ItemSetTransaction) db.get(0)).size());
		assertNull(db.getItemByDatabaseId(""));
		assertEquals(Arrays.asList(2L), db.getTimestampsItem(db.getItemByDatabaseId("c")));
	}

	@Test
	public void namedEventsGetTimestamps() throws Exception {
		// ids.txt: 1 2 2 3, named apple bread bread cheese
		EpisodeDb db = episodes("ids.txt", false, new AssignmentNamingFileReader(path("names-assign.txt")));
		// bread names both tokens 2, at positions 1 and 2, and the 4 events name 3 items in all.
		assertEquals(Arrays.asList(1L, 2L), db.getTimestampsItem(db.getItemByDatabaseId("bread")));
		assertEquals(3, db.countItems());
	}
}
