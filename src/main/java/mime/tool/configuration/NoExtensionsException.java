package mime.tool.configuration;

/**
 * Eine NoExtensionsException wird geworfen, sobald innerhalb der Plugins keine Extensions vorhanden ist.
 * 
 */
public class NoExtensionsException extends Exception {
	private static final long serialVersionUID = 4995998466099972415L;

	/**
	 * Liefert String der Exception.
	 * @return beschreibenden String
	 */
	public String toString(){
		// Fixed message, since the exception holds no details.
		return "Plugins does not contain any extensions";
	}
}
