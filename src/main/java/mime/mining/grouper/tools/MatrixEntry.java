package mime.mining.grouper.tools;

/**
 * One cell of a distance matrix: a distance (NaN while unset) and the data of the pair it belongs
 * to. Cells are told apart by identity.
 */
public class MatrixEntry {
	private double distance;
	/**
	 * Free slot for the pair's data, null until setData.
	 */
	private Object data;

	/**
	 * Pass NaN for an unset cell. NaN is unequal even to itself, so test it with Double.isNaN.
	 */
	public MatrixEntry(double distance) {
		this.distance = distance;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
