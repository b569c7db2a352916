/*
 * Loads an event file into a single transaction of items and records, for each item, the list of
 * times at which it occurs. loadDbFile picks one of two readers by the timestamp flag. Without
 * timestamps, each non-blank line is one event and times are counted from zero. With timestamps,
 * the file alternates a time value and an event name. Each name is resolved through nameIdMap,
 * through labelMap to a name, or becomes a new item, and names or labels in exceptions are
 * skipped. The window size is only stored and passed on in the properties.
 */
package mime.mining;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import mime.gui.items.Item;
import mime.tool.Verbose;
import mime.tool.io.DatabaseProperties;
import mime.tool.io.EpisodeDatabaseProperties;
import mime.tool.io.NamingFileReader;
import mime.tool.io.TransactionReader;

/**
 * TransActionDB für Episoden
 *
 */
public class EpisodeDb extends TransactionDb {

	/** Beinhaltet diese Datenbank TimeStamps? */
	protected boolean timeStamps;
	/** Fenster Größe */
	protected int windowSize;
	/** Items mit ihren Zeitstempel */
	protected HashMap<Item, ArrayList<Long>> itemTimestamps;

	@Override
	public DatabaseType getDatabaseType() {
		return DatabaseType.EPISODEDATABASE;
	}

	public EpisodeDb(EpisodeDb db) {
		super(db);

		timeStamps = db.timeStamps;
		windowSize = db.windowSize;
		// Only the reference is copied, so this copy and db share one timestamp map, and additions
		// through either are seen by both.
		itemTimestamps = db.itemTimestamps;
	}

	public EpisodeDb(String databaseFilename, String namingFilename,
			LinkedList<String> exceptions, boolean usesTimeStamps,
			int windowSize, TransactionReader reader,
			NamingFileReader nameFileReader) {
		super(databaseFilename, namingFilename, false, exceptions, reader,
				nameFileReader);
		this.timeStamps = usesTimeStamps;
		this.windowSize = windowSize;
		itemTimestamps = new HashMap<Item, ArrayList<Long>>();
	}

	/**
	 * @return true, wenn die DB Zeitstempel beinhaltet, false wenn nicht
	 */
	public boolean useTimeStamps() {
		return timeStamps;
	}

	/**
	 * @return Fenstergröße
	 */
	public int getWindowSize() {
		return windowSize;
	}

	/**
	 * Setzt die Fenstergröße
	 * 
	 * @param windowSize
	 *            - int
	 */
	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

	/**
	 * Gibt die Liste der Zeitstempel für das Item zurück.
	 * 
	 * @param item
	 *            - Das Item, in welchem die Zeitstempel wiedergegeben werden.
	 * @return Liste der Zeitstempel für das Item.
	 */
	public ArrayList<Long> getTimestampsItem(Item item) {
		// Returns null for an item that never occurred during loading, and otherwise the stored
		// list itself.
		return itemTimestamps.get(item);
	}

	@Override
	protected void loadDbFile() throws FileNotFoundException {
		if (timeStamps) {
			Verbose.println("TimeStamps!");
			loadEventSequenceWithTimestamps();
		} else {
			Verbose.println("No TimeStamps!");
			loadEventSequence();
		}
	}

	/**
	 * Liest die Ereignisse ein, im Fall, dass die Ereignisse keine Zeitstempel
	 * besitzen bzw. nicht benutzt werden sollen
	 */
	private void loadEventSequence() {
		try {
			if (timeStamps)
				loadEventSequenceWithTimestamps();
			else {
				String line = "";
				// Time here is a running counter: for the lines a, blank, b, item a gets 0 and b
				// gets 1.
				long timeStamp = 0;
				// transId stays 0, so every event gets the same transaction id.
				int transId = 0;
				transactionReader.openFile();
				ItemSetTransaction currentTransaction = new ItemSetTransaction();
				// The inner loop ends when the reader reports the end of a transaction and the
				// outer one at end of file, yet both feed the same currentTransaction.
				while (!transactionReader.eof()) {
					do {
						line = transactionReader.readNextAsString();
						// A blank line holds no event.
						if (line.isEmpty())
							continue;
						if (nameIdMap.containsKey(line)) {
							if (!exceptions.contains(line)) {
								Item newItem = itemsMap.get(nameIdMap.get(line));
								newItem.addTransactionId(transId);
								currentTransaction.add(newItem);
								itemTimestamps.computeIfAbsent(newItem, k -> new ArrayList<Long>()).add(timeStamp);
							}
						} else if (labelMap.containsKey(line)) {
							if (!exceptions.contains(line)
									&& !exceptions.contains(labelMap.get(line))) {
								Item newItem = itemsMap.get(nameIdMap
										.get(labelMap.get(line)));
								newItem.addTransactionId(transId);
								currentTransaction.add(newItem);
								itemTimestamps.computeIfAbsent(newItem, k -> new ArrayList<Long>()).add(timeStamp);
							}
						} else
							// Item wurde noch nicht ermittelt
							if (!exceptions.contains(line)
									&& !exceptions.contains(labelMap.get(line))) {
								// Neues item!
								int itemId = Item.getNewId();
								Item newItem = new Item(itemId, line);
								newItem.addTransactionId(transId);
								// Registering the new item in both maps sends later lines with the
								// same name into the first branch.
								itemsMap.put(itemId, newItem);
								nameIdMap.put(line, itemId);
								currentTransaction.add(newItem);

								ArrayList<Long> timestampsList = new ArrayList<Long>();
								timestampsList.add(timeStamp);
								itemTimestamps.put(newItem, timestampsList);
							}
						// Reached for every non-blank line, even one skipped as an exception, so a
						// skipped event still uses up a time step; the continue for a blank line
						// jumps to the loop test and bypasses this.
						timeStamp++;
					} while (!transactionReader.nextTransaction());
				}
				add(currentTransaction);
			}
		} catch (IOException e) {
			Verbose.println("Transaction file not found!");
			e.printStackTrace();
			// A read failure ends the whole program with exit status 0.
			System.exit(0);
		}
	}

	/**
	 * Liest die Ereignisse ein, im Fall, dass die Ereignisse Zeitstempel
	 * besitzen
	 */
	private void loadEventSequenceWithTimestamps() {
		try {
			String line = "";
			String timeStampText = "";
			int transId = 0;
			transactionReader.openFile();
			EpisodeTransaction currentTransaction = new EpisodeTransaction();
			while (!transactionReader.eof()) {
				do {
					// Each event takes two reads, the time text and then the name; a time text
					// that is not a whole number makes Long.valueOf throw NumberFormatException,
					// which is not caught here.
					timeStampText = transactionReader.readNextAsString();
					line = transactionReader.readNextAsString();
					long timeStamp = Long.valueOf(timeStampText);

					if (nameIdMap.containsKey(line)) {
						if (!exceptions.contains(line)) {
							Item newItem = itemsMap.get(nameIdMap.get(line));
							newItem.addTransactionId(transId);
							// EpisodeTransaction.add joins an event to the open group when its
							// time equals that group's, and otherwise closes the group and starts
							// a new one, so only consecutive equal times merge.
							currentTransaction.add(newItem, timeStamp);
							try {
								// An item known by name but without a timestamp list yet yields
								// null here, and the caught NullPointerException creates the list.
								itemTimestamps.get(newItem).add(timeStamp);
							} catch (NullPointerException e) {
								ArrayList<Long> timestampsList = new ArrayList<Long>();
								timestampsList.add(timeStamp);
								itemTimestamps.put(newItem, timestampsList);
							}
						}
					} else if (labelMap.containsKey(line)) {
						if (!exceptions.contains(line)
								&& !exceptions.contains(labelMap.get(line))) {
							Item newItem = itemsMap.get(nameIdMap.get(labelMap
									.get(line)));
							newItem.addTransactionId(transId);
							currentTransaction.add(newItem, timeStamp);
							itemTimestamps.computeIfAbsent(newItem, k -> new ArrayList<Long>()).add(timeStamp);
						}
					} else
						// Item wurde noch nicht ermittelt
						if (!exceptions.contains(line)
								&& !exceptions.contains(labelMap.get(line))) {
							// Neues item!
							int itemId = Item.getNewId();
							Item newItem = new Item(itemId, line);
							newItem.addTransactionId(transId);
							itemsMap.put(itemId, newItem);
							nameIdMap.put(line, itemId);
							currentTransaction.add(newItem, timeStamp);

							ArrayList<Long> timestampsList = new ArrayList<Long>();
							timestampsList.add(timeStamp);
							itemTimestamps.put(newItem, timestampsList);
						}
				} while (!transactionReader.nextTransaction());
			}
			// The last open time group is appended to the sequence only here; without this call
			// the events of the final timestamp would be missing.
			currentTransaction.finalize();
			add(currentTransaction);
		} catch (IOException e) {
			Verbose.println("Transaction file not found!");
			System.exit(0);
		}
	}

	@Override
	public DatabaseProperties getDatabaseProperties() {
		return new EpisodeDatabaseProperties(
				databaseFilename, namingFilename,
				transactionReader.getDelimiter(), transactionReader,
				namingFileReader, timeStamps, windowSize);
	}
}
