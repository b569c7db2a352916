package mime.tool.episodes;

import java.util.ArrayList;

import mime.gui.items.Item;

/**
 * Die Ereignisse (Items) einer Episodensequenz, die denselben Zeitstempel haben.
 */
public class TimestampEvents {

	private long timestamp;
	/** Ereignisse, solange die Gruppe noch wächst */
	private ArrayList<Item> temp = new ArrayList<Item>();
	/** Ereignisse nach convertTempToArray */
	private Item[] events;

	public TimestampEvents(Item first, long timestamp) {
		this.timestamp = timestamp;
		temp.add(first);
	}

	public void addEvent(Item item) {
		temp.add(item);
	}

	/**
	 * Freezes the events added so far into an array.
	 */
	public void convertTempToArray() {
		// Later addEvent calls still go to temp and no longer show in getEvents.
		events = temp.toArray(new Item[temp.size()]);
	}

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the events of this timestamp
	 */
	public Item[] getEvents() {
		// Before conversion each call gives a fresh array; afterwards the same array, so changing
		// it changes the stored events.
		return events != null ? events : temp.toArray(new Item[temp.size()]);
	}

	public boolean contains(Item item) {
		for (Item event : getEvents())
			if (event.equals(item))
				return true;
		return false;
	}
}
