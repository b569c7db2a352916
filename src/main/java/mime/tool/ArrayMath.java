package mime.tool;

/**
 * Class used for math operations on double arrays with support for an on by operation.<br>
 * <br>
 * Methods taking two arrays throw an {@link ArithmeticException} in case the arrays don't have the same length.<br>
 * <br>
 * All operations are done by index on each element on the array individually.
 * 
 */
public class ArrayMath {

	/**
	 * Multiplies each element on the array a and b individually (a_{i}*b_{i}).
	 * 
	 * @param a Array a
	 * @param b Array b
	 * @return a * b
	 * @throws ArithmeticException Thrown in case the arrays don't have the same length
	 */
	public static double[] multiply(double[] a, double[] b) throws ArithmeticException {
		// Lengths are checked first so a mismatch throws before any work is done.
		if (a.length != b.length) throw new ArithmeticException("Array a and b are not of the same size!");
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i] * b[i];
		}
		return c;
	}

	/**
	 * Makes the square root of each element on the array a individually (sqrt(a_{i})).
	 * 
	 * @param a Array a
	 * @return ( sqrt(a) )
	 */
	public static double[] sqrt(double[] a) throws ArithmeticException {
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			// Negative elements give NaN here; unlike divide, NaN is kept.
			c[i] = Math.sqrt(a[i]);
		}
		return c;
	}

	/**
	 * Multiplies each element on the array a individually with the double b (a_{i}*b).
	 * 
	 * @param a Array a
	 * @param b double b
	 * @return ( a * b )
	 */
	public static double[] multiply(double[] a, double b) throws ArithmeticException {
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i] * b;
		}
		return c;
	}

	/**
	 * Divides each element on the array a and b individually (a_{i}/b_{i}). NaN results become 0.
	 * 
	 * @param a Array a
	 * @param b Array b
	 * @return ( a / b )
	 * @throws ArithmeticException Thrown in case the arrays don't have the same length
	 */
	public static double[] divide(double[] a, double[] b) throws ArithmeticException {
		if (a.length != b.length) throw new ArithmeticException("Array a and b are not of the same size!");
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			double temp = a[i] / b[i];
			// Only NaN, as from 0/0, is mapped to 0; division of a nonzero value by zero still
			// yields an infinity.
			c[i] = Double.isNaN(temp) ? 0 : temp;
		}
		return c;
	}

	/**
	 * Divides each element on the array a individually with the double b (a_{i}/b). NaN results become 0.
	 * 
	 * @param a Array a
	 * @param b double b
	 * @return ( a / b )
	 */
	public static double[] divide(double[] a, double b) throws ArithmeticException {
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			double temp = a[i] / b;
			// 0/0 gives 0, but 5/0 gives positive infinity.
			c[i] = Double.isNaN(temp) ? 0 : temp;
		}
		return c;
	}

	/**
	 * Add each element on the array a and b individually (a_{i}+b_{i}).
	 * 
	 * @param a Array a
	 * @param b Array b
	 * @return a + b
	 * @throws ArithmeticException Thrown in case the arrays don't have the same length
	 */
	public static double[] add(double[] a, double[] b) throws ArithmeticException {
		if (a.length != b.length) throw new ArithmeticException("Array a and b are not of the same size!");
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i] + b[i];
		}
		return c;
	}

	/**
	 * Add the double b to each element of the Array a individually.
	 * 
	 * @param a the array a
	 * @param b the double b
	 * @return a + b
	 */
	public static double[] add(double[] a, double b) throws ArithmeticException {
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i] + b;
		}
		return c;
	}

	/**
	 * Subtract each element on the array b from a individually (a_{i}-b_{i}).
	 * 
	 * @param a Array a
	 * @param b Array b
	 * @return a - b
	 * @throws ArithmeticException Thrown in case the arrays don't have the same length
	 */
	public static double[] subtract(double[] a, double[] b) throws ArithmeticException {
		if (a.length != b.length) throw new ArithmeticException("Array a and b are not of the same size!");
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i] - b[i];
		}
		return c;
	}

	/**
	 * Subtract the double b from each element on the array a individually (a_{i}-b).
	 * 
	 * @param a Array a
	 * @param b double b
	 * @return a - b
	 */
	public static double[] subtract(double[] a, double b) throws ArithmeticException {
		double[] c = new double[a.length];
		for (int i = 0; i < a.length; i++) {
			c[i] = a[i] - b;
		}
		return c;
	}

	/**
	 * Creates an array with length length in which every item has the value value.
	 * 
	 * @param length The length of the array
	 * @param value The value each item of the array should get
	 * @return The array with each item eauls to value
	 */
	public static double[] createArray(int length, double value) {
		double[] a = new double[length];
		for (int i = 0; i < length; i++) {
			// A negative length throws NegativeArraySizeException on allocation above.
			a[i] = value;
		}
		return a;
	}
}
