/*
 * Holds [from, to] index ranges and rewrites them in place into sliding windows of a fixed size.
 */
package mime.tool;

import java.util.ArrayList;

public class WindowIndices extends MyArrayList<Integer[]> {
	private static final long serialVersionUID = -3112382746758901453L;

	private int windowSize=0;

	/**
	 * A range longer than windowSize becomes windows [j, j+windowSize]; a shorter range stays
	 * whole. Each start skips the overlap with the previous range's end. With size 3, [0,10] gives
	 * [0,3]..[7,10], and a following [5,12] starts at 8, giving [8,11] and [9,12].
	 */
	public void transformWindows(int windowSize){
		ArrayList<Integer[]> newIndices = new ArrayList<>();
		int lastIndex=0;
		this.windowSize=windowSize;
		for(int i=0; i<size(); i++) {
			Integer[] index = this.get(i);
			int fromIndex = index[0];
			int toIndex = index[1];
			
			int f = fromIndex;
			if(lastIndex-fromIndex>=windowSize) {
				f+=(lastIndex-fromIndex)-(windowSize-1);
			} 
			if(toIndex-fromIndex<=windowSize) {
				newIndices.add(new Integer[] {f, toIndex});
			} else {
				for(int j=f; j<=(toIndex-windowSize); j++) {
					newIndices.add(new Integer[]{j,j+windowSize});
				}
			}
			lastIndex=toIndex;
		}
		clear();
		addAll(newIndices);
	}

	public int getWindowSize() {
		return windowSize;
	}

	public void setWindowSize(int windowSize) {
		this.windowSize = windowSize;
	}

}
