package mime.mining;

import java.util.ArrayList;

import mime.gui.items.Item;
import mime.tool.Transaction;
import mime.tool.episodes.ReverseIndex;
import mime.tool.episodes.TimestampEvents;

/**
 * Eine Episoden-Transaktion. (Entspricht der Eventsequence)
 *
 */
public class EpisodeTransaction implements Transaction {

	/** ArrayList von aktuellen Time- und Itemstamps */
	private ArrayList<TimestampEvents> eventSequence;
	/** Aktueller Time- und Itemstamp */
	private TimestampEvents currentTimestampEvents;
	/** Lage eines Timestamps in einer Episoden-Transaktion als Index */
	private ReverseIndex timestampToIndex;

	public EpisodeTransaction() {
		eventSequence = new ArrayList<TimestampEvents>();
		timestampToIndex = new ReverseIndex();
	}

	/**
	 * Fügt ein Item mit Zeitstempel dieser Transaktion hinzu
	 * 
	 * @param item
	 *            - das hinzuzufügende Item
	 * @param timeStamp
	 *            - Zeitstempel des Items
	 */
	public void add(Item item, long timeStamp) {
		// Consecutive events with equal timestamps are collected into one TimestampEvents. A group
		// only moves into eventSequence when a different timestamp arrives, so the last group
		// stays pending until finalize.
		if (currentTimestampEvents != null) {
			// Es gab im letzten Durchlauf schon einen Zeitstempel
			if (timeStamp == currentTimestampEvents.getTimestamp()) {
				currentTimestampEvents.addEvent(item); // kommt noch dazu
			} else {
				// neuer Stempel
				currentTimestampEvents.convertTempToArray();
				eventSequence.add(currentTimestampEvents);
				currentTimestampEvents = new TimestampEvents(item, timeStamp);
				// Füge diesen Stempel zum Index
				timestampToIndex.put(timeStamp, eventSequence.size());
			}
		} else {
			currentTimestampEvents = new TimestampEvents(item, timeStamp);
			timestampToIndex.put(timeStamp, 0);
		}
	}

	/**
	 * Finalisiert diese Transaktion
	 */
	@Override
	public void finalize() {
		// This needs at least one earlier add. Call it exactly once, after the last add, or the
		// last group is lost or stored twice.
		currentTimestampEvents.convertTempToArray();
		eventSequence.add(currentTimestampEvents);
	}

	/**
	 * Gibt den TimeStampEvents Eintrag zurück
	 * 
	 * @param position
	 *            - int, Position in der Eventsequenz
	 * @return Der TimestampEvents Eintrag an dieser Position.
	 */
	public TimestampEvents get(int position) {
		return eventSequence.get(position);
	}

	@Override
	public boolean contains(Item item) {
		System.out.println("Shouldn't be called");
		return true;
	}

	@Override
	public int size() {
		return eventSequence.size();
	}

	@Override
	public Transaction getSubsetTransaction(int begin, int end) {
		return new EpisodeTransaction();
	}
}
