package mime.tool.configuration;

/**
 * An Exception which can occure while reading the plugin configuration
 * 
 */
public class NoPluginsException extends Exception {

	private String type;
	private static final long serialVersionUID = -5588165119299794050L;

	/**
	 * 
	 * @param type The type of the plugin which is specified
	 */
	public NoPluginsException(String type) {
		this.type = type;
	}
	
	/**
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		// The type is inserted as the caller gives it, so "global" yields "No global-plugins
		// specified".
		return "No " + type + "-plugins specified";
	}

}
