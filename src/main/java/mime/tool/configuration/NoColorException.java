package mime.tool.configuration;

/**
 * Eine NoColorException wird geworfen, sobald eine Farbkomponente nicht definiert wurde
 * 
 */
public class NoColorException extends Exception {
	private String component;
	private static final long serialVersionUID = -3292941248273591667L;
	
	/**
	 * Instanziiert einen Fehler.
	 * @param component Farbe welche nicht definiert wurde
	 */
	public NoColorException(String component){
		// Names which color was missing, for example "main" or "sub".
		this.component=component;
	}
	
	/**
	 * Liefert String der Exception.
	 * @return beschreibenden String
	 */
	public String toString(){
		// Example: component "main" gives "No main-component specified".
		return "No "+component+"-component specified";
	}
}
