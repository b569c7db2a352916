package mime.tool.configuration;

/**
 * Eine MissingParameterException wird geworfen sobald ein definierter Wert nicht auffindbar ist.
 * 
 */
public class MissingParameterException extends Exception {
	private static final long serialVersionUID = -3963878827047688014L;
	private String parameterName;
	
	/**
	 * Instanzieriung
	 * @param name Name des Parameters
	 */
	public MissingParameterException(String name){
		// Only the name is kept, for use in toString.
		this.parameterName=name;
	}
	
	@Override
	public String toString(){
		// Used as the printed text when the exception is logged.
		return "No parameter with name "+parameterName+" can be found";
	}
}
