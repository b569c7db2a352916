package mime.tool.episodes;

import mime.gui.items.Item;
import mime.mining.BasketItemSet;
import mime.mining.EpisodeTransaction;

/**
 * A window over the event groups start..end (both inclusive) of an episode transaction.
 */
public class Window {

	private int startIndex;
	private int endIndex;
	private long startTimestamp;
	private long endTimestamp;

	public Window(int startIndex, int endIndex, EpisodeTransaction t) {
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		// Both indices must be valid in t. The timestamps are read once, here, so getSize uses the
		// groups as they were when the window was made.
		startTimestamp = t.get(startIndex).getTimestamp();
		endTimestamp = t.get(endIndex).getTimestamp();
	}

	public int getEndIndex() {
		return endIndex;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	/**
	 * @return the time span of the window, both ends counted
	 */
	public long getSize() {
		// The +1 counts both ends: groups at timestamps 3 and 5 give a size of 3.
		return endTimestamp - startTimestamp + 1;
	}

	/**
	 * Removes from the pattern every item met in the window and tells whether nothing is left;
	 * the pattern is changed, so callers pass a clone.
	 */
	public boolean containsAll(BasketItemSet pattern, EpisodeTransaction t) {
		// The scan stops as soon as every item has been found, so later groups are not read.
		for (int i = startIndex; i <= endIndex && !pattern.isEmpty(); i++)
			for (Item event : t.get(i).getEvents())
				pattern.removeWithoutTidList(event);
		return pattern.isEmpty();
	}

	/**
	 * @return the absolute index of the first event group of the window that holds the item, or -1
	 */
	public int indexOf(Item item, EpisodeTransaction t) {
		return indexOf(item, startIndex, t);
	}

	/**
	 * @return the absolute index of the first event group in from..end that holds the item, or -1
	 */
	public int indexOf(Item item, int from, EpisodeTransaction t) {
		// A from before the window is raised to its start, so a hit never falls outside
		// start..end.
		for (int i = Math.max(from, startIndex); i <= endIndex; i++)
			if (t.get(i).contains(item))
				return i;
		return -1;
	}
}
