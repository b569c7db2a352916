package mime.test.debug;

/**
 * This class creates an exception that is different than the other exceptions and therefore can be caught sepperately.
 * 
 */
public class SpecialException extends Exception {

	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = -7814730583046588330L;

}
