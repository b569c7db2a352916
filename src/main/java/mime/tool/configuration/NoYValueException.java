package mime.tool.configuration;

/**
 * An Exception which can occure while reading the shape nodes of a configuration
 * 
 */
public class NoYValueException extends Exception {

	private static final long serialVersionUID = -6823087277596791102L;

	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		// getMessage() stays null because no constructor sets a message, so this fixed text is
		// what callers see.
		return "Point node does not contain a y value";
	}

}
