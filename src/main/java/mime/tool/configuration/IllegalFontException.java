package mime.tool.configuration;

/**
 * Eine IllegalFontException wird geworfen, sobald eine nicht definierte Schriftart verwendet wurde. 
 *
 */
public class IllegalFontException extends Exception {
	/**
	 * Name of the rejected font, shown in toString.
	 */
	private String fontName;
	private static final long serialVersionUID = 3384748715897743924L;
	
	/**
	 * The font name is kept only for the message; no cause or detail message is passed to
	 * Exception.
	 */
	public IllegalFontException(String fontName){
		this.fontName=fontName;
	}
	
	public String toString(){
		return "Illegal font ["+fontName+"] specified";
	}
}
