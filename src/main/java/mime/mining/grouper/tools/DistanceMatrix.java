/*
 * Keeps a full square matrix of MatrixEntry cells whose rows and columns share one index per
 * point. Unset cells hold NaN. addDistance keeps the matrix symmetric, getClosestNeighbours scans
 * it, and the remove methods drop a point's row and column together so indices stay aligned.
 */
package mime.mining.grouper.tools;

import java.util.ArrayList;

public class DistanceMatrix {
	/**
	 * Row r, column c is the cell for points r and c; each row has as many cells as there are
	 * rows.
	 */
	private ArrayList<ArrayList<MatrixEntry>> distances;

	public DistanceMatrix() {
		distances = new ArrayList<ArrayList<MatrixEntry>>();
	}

	public DistanceMatrix(int size) {
		distances = new ArrayList<ArrayList<MatrixEntry>>(size);
		for (int i = 0; i < size; i++) {
			ArrayList<MatrixEntry> list = new ArrayList<MatrixEntry>(size);
			for (int j = 0; j < size; j++) {
				list.add(new MatrixEntry(Double.NaN));
			}

			distances.add(list);
		}
	}

	/**
	 * Grows each row by one NaN cell, then appends a new row of the new size, so the matrix stays
	 * square.
	 */
	public void incrementSize() {
		for (ArrayList<MatrixEntry> list : distances) {
			list.add(new MatrixEntry(Double.NaN));
		}

		// Add new list
		ArrayList<MatrixEntry> list = new ArrayList<MatrixEntry>(
				distances.size() + 1);

		for (int i = 0; i < distances.size() + 1; i++) {
			list.add(new MatrixEntry(Double.NaN));
		}

		distances.add(list);
	}

	/**
	 * Writes the same distance and data into (a,b) and (b,a), so lookups work in either order.
	 */
	public void addDistance(int number1, int number2, double distance,
			Object data) {
		MatrixEntry temp = distances.get(number1).get(number2);
		temp.setDistance(distance);
		temp.setData(data);

		temp = distances.get(number2).get(number1);
		temp.setDistance(distance);
		temp.setData(data);

	}

	public double getDistance(int number1, int number2) {
		return distances.get(number1).get(number2).getDistance();
	}

	/**
	 * Keeps the first upper-triangle entry with the largest distance above -1. NaN compares false,
	 * so unset cells are skipped, and null is returned if none qualify.
	 */
	public MatrixEntry getClosestNeighbours() {
		MatrixEntry bestEntry = null;
		double currentClosestDistance = -1;

		for (int i = 0; i < distances.size() - 1; i++)
			for (int j = i + 1; j < distances.size(); j++) {
				MatrixEntry temp;
				if ((temp = distances.get(i).get(j)).getDistance() > currentClosestDistance) {
					currentClosestDistance = (bestEntry = temp).getDistance();
				}
			}

		return bestEntry;
	}

	/**
	 * Drops the row first, then the same column from every remaining row; later indices shift down
	 * by one.
	 */
	public void removeIndex(int number) {
		distances.remove(number);

		for (ArrayList<MatrixEntry> list : distances) {
			list.remove(number);
		}
	}

	public void removeEntries(MatrixEntry entry) {
		int size = distances.size();
		for (int i = 0; i < size; i++)
			for (int j = i + 1; j < size; j++) {
				if (distances.get(i).get(j) == entry) {
					// Here i < j, so removing i shifts j down: for an entry at (1,3), old index 3
					// becomes 2.
					removeIndex(i);
					removeIndex(j - 1);

					return;
				}
			}
	}

	public void printMatrix() {
		for (ArrayList<MatrixEntry> list : distances) {
			for (MatrixEntry entry : list) {
				System.out.print(entry.getDistance() + " ");
			}

			System.out.println();
		}
	}

	public int size() {
		return distances.size();
	}
}
