package mime.tool.configuration;

/**
 * An Exception which can occure while reading the shape nodes of a configuration
 * 
 */
public class NoRGBValueException extends Exception {

	private String color;
	private static final long serialVersionUID = 9025473109773505884L;

	/**
	 * 
	 * @param color The name of the missing color component
	 */
	public NoRGBValueException(String color) {
		this.color = color;
	}
	
	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		// The component name is inserted as given, so "red" yields "No red-component specified".
		return "No " + color + "-component specified";
	}

}
