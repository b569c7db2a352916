package mime.tool.episodes;

import java.util.HashMap;

/**
 * Maps a timestamp to the index of its event group in an episode transaction.
 */
public class ReverseIndex extends HashMap<Long, Integer> {

	private static final long serialVersionUID = 3620117253440988115L;

	/**
	 * Boxes both values; an existing timestamp gets the new index.
	 */
	public void put(long timestamp, int index) {
		super.put(timestamp, index);
	}
}
