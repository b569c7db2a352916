/*
 * Writes a worksheet or a database properties object to XML with XMLEncoder and reads it back in
 * memory with XMLDecoder. The copy must equal the original and rebuild a database with the same
 * exceptions, item shapes and colours, and groups. roundTrip first registers the persistence
 * delegates that the properties object and its readers return. The second test repeats the trip
 * for episode, cartify and plain transaction properties and checks the databases they instantiate.
 */
package mime.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.junit.Test;

import com.trolltech.qt.gui.QColor;

import mime.gui.items.Item;
import mime.mining.CartifyDb;
import mime.mining.EpisodeDb;
import mime.mining.TransactionDb;
import mime.tool.io.AssignmentNamingFileReader;
import mime.tool.io.BasketUnit;
import mime.tool.io.CartifyDatabaseProperties;
import mime.tool.io.ColorUnit;
import mime.tool.io.DatabaseProperties;
import mime.tool.io.EpisodeDatabaseProperties;
import mime.tool.io.FicTransactionReader;
import mime.tool.io.ItemUnit;
import mime.tool.io.NormalTransactionReader;
import mime.tool.io.RuleUnit;

/**
 * Export and import of a worksheet through XMLEncoder, as MainWidget does, without the window:
 * the database properties (with their readers), item units, groups, rules and exceptions.
 */
public class WorkSheetTest {

	/**
	 * Resources are resolved from the classpath to a file path because the readers and databases
	 * take path strings.
	 */
	private static String path(String name) throws Exception {
		return new File(WorkSheetTest.class.getResource("/data/" + name).toURI()).getPath();
	}

	/**
	 * Delegates are set for the concrete classes of p, its transaction reader and, when there is
	 * one, its naming file reader.
	 */
	private static Object roundTrip(Object o, DatabaseProperties p) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(bytes);
		encoder.setPersistenceDelegate(p.getClass(), p.getDefaultPersistenceDelegate());
		encoder.setPersistenceDelegate(p.getTransactionReader().getClass(), p.getTransactionReader().getDefaultPersistenceDelegate());
		if (p.getNamingFileReader() != null)
			encoder.setPersistenceDelegate(p.getNamingFileReader().getClass(), p.getNamingFileReader().getDefaultPersistenceDelegate());
		encoder.writeObject(o);
		// Closing the encoder flushes the XML, so the bytes are complete before the decoder reads
		// them.
		encoder.close();
		XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(bytes.toByteArray()));
		Object read = decoder.readObject();
		decoder.close();
		return read;
	}

	@Test
	public void worksheetRoundTripRebuildsDatabaseItemsAndGroups() throws Exception {
		String file = path("trans.txt");
		// d is listed as an exception, and the rebuilt database must not contain it.
		TransactionDb db = new TransactionDb(file, "", false, new LinkedList<String>(Arrays.asList("d")),
				new NormalTransactionReader(file, " "), null);
		db.loadData();
		Item ab = db.groupItems(new LinkedList<Item>(Arrays.asList(db.getItemByDatabaseId("a"), db.getItemByDatabaseId("b"))), "ab");

		WorkSheet sheet = new WorkSheet();
		sheet.setDatabaseProperties(db.getDatabaseProperties());
		sheet.setDefaultShapeName("Circle");
		sheet.setDefaultColor(new ColorUnit(QColor.red));
		ArrayList<ItemUnit> units = new ArrayList<ItemUnit>();
		units.add(new ItemUnit("c", "Square", QColor.green, null));
		// The unit for ab carries the grouped items, from which setItemGroups rebuilds the group
		// later.
		units.add(new ItemUnit("ab", "Circle", QColor.red, ab.getGroupedItems()));
		sheet.setItems(units);
		BasketUnit lhs = new BasketUnit(), rhs = new BasketUnit();
		lhs.setItemSet("a 1");
		// Item sets are stored as text, and the RHS text is checked after the trip.
		rhs.setItemSet("b 2 c 3");
		ArrayList<RuleUnit> rules = new ArrayList<RuleUnit>();
		rules.add(new RuleUnit(lhs, rhs));
		sheet.setRules(rules);
		sheet.setExceptions(db.getExceptions());
		sheet.setProperties(new HashMap<String, String>());

		WorkSheet read = (WorkSheet) roundTrip(sheet, db.getDatabaseProperties());
		assertEquals(db.getDatabaseProperties(), read.getDatabaseProperties());
		assertEquals("b 2 c 3", read.getRules().get(0).getRHS().getItemSet());
		// The rebuilt database needs loadData before items can be looked up in it.
		TransactionDb db2 = read.instantiateDb();
		db2.loadData();
		assertNull(db2.getItemByDatabaseId("d"));
		// Shapes and colours are applied from the units to the items whose names match.
		read.setItemProperties(db2.getAllItems());
		assertEquals("Square", db2.getItemByDatabaseId("c").getShapeName());
		assertEquals(QColor.green, db2.getItemByDatabaseId("c").getMainColor());
		read.setItemGroups(db2);
		Item ab2 = db2.getItemByDatabaseId("ab");
		// The rebuilt group must cover the same transactions as the original ab.
		assertEquals(ab.getTransactionIds(), ab2.getTransactionIds());
		assertEquals(2, db2.getGroupedItems(null).size());
		assertTrue(db2.getAllItems().contains(ab2));
	}

	@Test
	public void eachKindOfPropertiesRebuildsItsDatabase() throws Exception {
		String fic = path("fic.txt"), events = path("events.txt"), points = path("points.txt");
		LinkedList<LinkedList<Integer>> dims = new LinkedList<LinkedList<Integer>>();
		dims.add(new LinkedList<Integer>(Arrays.asList(0, 1)));
		// One properties object of each kind, each with its own reader.
		DatabaseProperties[] all = {
				new EpisodeDatabaseProperties(events, path("names-assign.txt"), " ", new NormalTransactionReader(events, " "),
						new AssignmentNamingFileReader(path("names-assign.txt")), true, 7),
				new CartifyDatabaseProperties(points, "", " ", new NormalTransactionReader(points, " "), null, dims, 4, false, true),
				new mime.tool.io.TransactionDatabaseProperties(fic, "", " ", new FicTransactionReader(new File(fic)), null, false) };
		for (DatabaseProperties p : all) {
			// p is both the object written and the source of the delegates.
			DatabaseProperties read = (DatabaseProperties) roundTrip(p, p);
			assertEquals(p, read);
			// Equal copies must also hash equally so that hash-based lookups treat them as the
			// same.
			assertEquals(p.hashCode(), read.hashCode());
		}
		// The timestamp flag true and the window size 7 come from the properties' constructor.
		EpisodeDb episodes = (EpisodeDb) all[0].instantiateDb(new LinkedList<String>());
		assertTrue(episodes.useTimeStamps() && episodes.getWindowSize() == 7);
		CartifyDb carts = (CartifyDb) all[1].instantiateDb(new LinkedList<String>());
		// The k of 4 and the single dimension group given in dims must carry over to the loaded
		// db.
		carts.loadData();
		assertEquals(4, carts.getKSize());
		assertEquals(1, carts.numberOfDimensions());
		// Properties that differ only in window size, 7 and 8, must not be equal.
		assertTrue(!all[0].equals(new EpisodeDatabaseProperties(events, path("names-assign.txt"), " ",
				new NormalTransactionReader(events, " "), new AssignmentNamingFileReader(path("names-assign.txt")), true, 8)));
	}
}
