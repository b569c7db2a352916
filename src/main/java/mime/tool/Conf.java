package mime.tool;

/**
 * A class containing global variables.
 * 
 */
public class Conf {

	/**
	 * The basket item code.
	 */
	private static long basketItemCode = 0;

	/**
	 * The basket code.
	 */
	private static long basketCode = 0;

	/**
	 * The edgecode.
	 */
	private static long edgeCode = 0;

	/**
	 * Boolean indicating that itemsetmeasures should be included.
	 */
	public static boolean showItemsetMeasures = true;

	/**
	 * Boolean indicating that symmetric measures should be included.
	 */
	public static boolean showSymMeasures = true;

	/**
	 * Boolean indicating that asymmetric measures should be included.
	 */
	public static boolean showAsymMeasures = true;

	/**
	 * Boolean indicating that episode measures should be included.
	 */
	public static boolean showEpisodeMeasures = true;

	/**
	 * Boolean indicating that episode class-rule measures should be included.
	 */
	public static boolean showEpisodeRuleMeasures = true;

	/**
	 * Boolean indicating that the cartify measures should be displayed.
	 */
	public static boolean showCartifyMeasures = true;

	/**
	 * Boolean indicating that the transaction db has timestamps.
	 */
	public static boolean useTimestamps = true;

	/**
	 * Boolean indiciating that the original rule should be kept when calculating a symmetric measure.
	 */
	public static boolean keepOriginalRuleSymmetric = false;

	/**
	 * Get the next basket item code.
	 * 
	 * @return the next basket item code
	 */
	public static long basketItemCode() {
		// Codes start at 1 because the counter is incremented before returning; these counters are
		// not synchronized.
		basketItemCode++;
		return basketItemCode;
	}

	/**
	 * Get the next basket code.
	 * 
	 * @return the next basket code
	 */
	public static long basketCode() {
		// Each call returns a new code, starting at 1.
		basketCode++;
		return basketCode;
	}

	/**
	 * Get the next edge code.
	 * 
	 * @return the next edge code
	 */
	public static long edgeCode() {
		// Each call returns a new edge code, starting at 1.
		edgeCode++;
		return edgeCode;
	}

}
