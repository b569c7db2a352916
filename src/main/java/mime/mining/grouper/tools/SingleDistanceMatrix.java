package mime.mining.grouper.tools;

import java.util.ArrayList;

/**
 * Upper-triangular store: row i holds only the entries for pairs (i, j) with j > i, so a matrix of
 * n points has n - 1 rows.
 */
public class SingleDistanceMatrix {
	private ArrayList<ArrayList<MatrixEntry>> distances;

	public SingleDistanceMatrix() {
		distances = new ArrayList<ArrayList<MatrixEntry>>();
	}

	public SingleDistanceMatrix(int size) {
		distances = new ArrayList<ArrayList<MatrixEntry>>(
				(size - 1));
		for (int i = 0; i < size - 1; i++) {
			ArrayList<MatrixEntry> list = new ArrayList<MatrixEntry>((size - 1));

			// Row i has size - 1 - i entries; for size 4 the rows hold 3, 2 and 1 entries.
			for (int j = size - 1 - i; j > 0; j--) {
				list.add(new MatrixEntry(Double.NaN));
			}

			distances.add(list);
		}
	}

	public void incrementSize() {
		for (ArrayList<MatrixEntry> list : distances) {
			list.add(new MatrixEntry(Double.NaN));
		}

		// Add new list
		ArrayList<MatrixEntry> list = new ArrayList<MatrixEntry>(0);

		list.add(new MatrixEntry(Double.NaN));

		distances.add(list);
	}

	public void addDistance(int number1, int number2, double distance,
			Object data) {
		// Expects number1 < number2; pair (1,3) is stored at row 1, slot 3 - 1 - 1 = 1.
		MatrixEntry temp = distances.get(number1).get(number2 - number1 - 1);
		temp.setDistance(distance);
		temp.setData(data);
	}

	public double getDistance(int number1, int number2) {
		// Unlike addDistance, the second index is a raw slot within the row, not a point number.
		return distances.get(number1).get(number2).getDistance();
	}

	public MatrixEntry getClosestNeighbours() {
		MatrixEntry bestEntry = null;
		double currentClosestDistance = -1;

		for (ArrayList<MatrixEntry> list : distances) {
			for (MatrixEntry temp : list) {
				if (temp.getDistance() > currentClosestDistance) {
					currentClosestDistance = (bestEntry = temp).getDistance();
				}
			}
		}

		return bestEntry;
	}

	public void removeEntries(int number1, int number2) {
		// The smaller index is removed first, so the larger one shifts down by one.
		if (number1 < number2) {
			removeIndex(number1);
			removeIndex(number2 - 1);
		} else {
			removeIndex(number2);
			removeIndex(number1 - 1);
		}
	}

	/**
	 * Point n owns row n (absent for the last point) and slot n - r - 1 in each earlier row r; the
	 * loop stops after the rows before n. Removing the last point drops the row of the point before
	 * it, which held only that point's slot, as that point becomes the last.
	 */
	public void removeIndex(int number) {
		if (number != distances.size()) {
			distances.remove(number);
		} else if (number > 0) {
			distances.remove(number - 1);
		}

		if (number == 0) {
			return;
		}

		for (ArrayList<MatrixEntry> list : distances) {
			number--;
			list.remove(number);

			if (number == 0) {
				return;
			}
		}
	}

	public void removeEntries(MatrixEntry entry) {
		int i = 0;
		for (ArrayList<MatrixEntry> list : distances) {
			// Slot positions are turned back into point numbers: slot 0 of row i is point i + 1.
			int j = i + 1;
			for (MatrixEntry e : list) {
				if (e == entry) {
					removeEntries(i, j);

					return;
				} else {
					j++;
				}
			}
			i++;
		}
	}

	public void printMatrix() {
		int i = 0;
		for (ArrayList<MatrixEntry> list : distances) {
			int j = i + 1;
			for (MatrixEntry entry : list) {
				System.out.print("(" + i + "," + j++ + ")" + entry.getDistance()
						+ " ");
			}
			i++;
			System.out.println();
		}
	}

	public int size() {
		return distances.size();
	}
}
