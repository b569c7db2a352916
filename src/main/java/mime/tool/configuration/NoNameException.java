package mime.tool.configuration;

/**
 * An Exception which can occure while reading the shape nodes of a configuration
 * 
 */
public class NoNameException extends Exception {

	private static final long serialVersionUID = -5468052817941584873L;

	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		// getMessage() stays null because no constructor sets a message, so this fixed text is
		// what callers see.
		return "Shape node does not have a name";
	}

}
