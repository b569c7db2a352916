/*
 * Checks that transformWindows replaces a range wider than the given width with sliding windows
 * and keeps a narrower one as it is.
 */
package mime.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WindowIndicesTest {

	@Test
	public void wideRangesSlideAndNarrowOnesStay() {
		WindowIndices windows = new WindowIndices();
		windows.add(new Integer[] { 0, 5 });
		windows.add(new Integer[] { 6, 8 });
		// Width 3 turns 0..5 into three windows, the third being 2..5, while 6..8 stays as one,
		// for four in all.
		windows.transformWindows(3);
		assertEquals(4, windows.size());
		assertArrayEquals(new Integer[] { 2, 5 }, windows.get(2));
		assertArrayEquals(new Integer[] { 6, 8 }, windows.get(3));
	}
}
