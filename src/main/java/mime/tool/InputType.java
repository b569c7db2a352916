package mime.tool;

/**
 * An enum constructing the possible dialog inputs.
 * 
 */
public enum InputType {
	INTEGER, DOUBLE, BOOLEAN, STRING;

	/**
	 * Return the corresponding dialoginputtype for the given string.
	 * 
	 * @param string the string whose type is requested
	 * @return the dialog input type
	 */
	public static InputType getInputType(String string) {
		// Matching ignores case, so "integer" and "Integer" both match; unknown strings return
		// null.
		if (string.equalsIgnoreCase(INTEGER.name()))
			return INTEGER;
		else if (string.equalsIgnoreCase(DOUBLE.name()))
			return DOUBLE;
		else if (string.equalsIgnoreCase(BOOLEAN.name()))
			return BOOLEAN;
		else if (string.equalsIgnoreCase(STRING.name()))
			return STRING;
		else
			return null;
	}
}
