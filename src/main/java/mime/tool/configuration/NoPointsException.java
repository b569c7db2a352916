package mime.tool.configuration;

/**
 * An Exception which can occure while reading the shape nodes of a configuration
 * 
 */
public class NoPointsException extends Exception {

	private static final long serialVersionUID = 708529291889480633L;

	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		// getMessage() stays null because no constructor sets a message, so this fixed text is
		// what callers see.
		return "Shape node does not contain any points";
	}

}
