package mime.tool.configuration;

import java.util.ArrayList;

import mime.tool.InputType;

/**
 * A Plugin for MIME
 * 
 */
public class Plugin {
	private String command;
	private String commandName;
	private boolean canHandleStrings;
	private ArrayList<Parameter> parameters;
	/**
	 * Holds the parameters not named Input or Output, ignoring case. Only the two addParameter
	 * methods fill it.
	 */
	private ArrayList<Parameter> parametersNoInputOutput;
	
	/**
	 * Creates a new Plugin
	 * @param command The command
	 * @param commandName The name of the command
	 */
	public Plugin(String command, String commandName) {
		this.command = command;
		this.commandName = commandName;
		this.canHandleStrings = false;
		this.parameters = new ArrayList<Parameter>();
		this.parametersNoInputOutput = new ArrayList<Parameter>();
	}
	
	/**
	 * Creates a new Plugin
	 * @param command The command 
	 * @param commandName The name of the command
	 * @param canHandleStrings If this plugin can handle strings or just integers
	 */
	public Plugin(String command, String commandName, boolean canHandleStrings) {
		// The chained constructor creates both lists first; only canHandleStrings is then
		// overridden.
		this(command, commandName);
		this.canHandleStrings = canHandleStrings;
	}
	
	/**
	 * 
	 * @param name The name of the parameter
	 * @param type The type of the parameter
	 * @param flag The flag of the parameter
	 */
	public void addParameter(String name, InputType type, String flag) {
		Parameter parameter;
		// The same Parameter object goes into both lists.
		this.parameters.add(parameter = new Parameter(name, type, flag));
		// This test ignores case, as getIndex and containsParameter do.
		if(!name.equalsIgnoreCase("Input") &&
				!name.equalsIgnoreCase("Output")) {
			this.parametersNoInputOutput.add(parameter);
		}
	}
	
	/**
	 * 
	 * @param parameter A parameter
	 */
	public void addParameter(Parameter parameter) {
		this.parameters.add(parameter);
		if(!parameter.getName().equalsIgnoreCase("Input") &&
				!parameter.getName().equalsIgnoreCase("Output")) {
			this.parametersNoInputOutput.add(parameter);
		}
	}
	
	/**
	 * 
	 * @param parameterName A parametername  
	 * @return The index of the parameter (starting from zero) or -1 if the parameter is not in the list
	 */
	public int getIndex(String parameterName) {
		// Ignores case. With duplicate names, only the first position is returned.
		int i = 0;
		for(Parameter parameter : this.parameters) {
			if(parameter.getName().equalsIgnoreCase(parameterName)) {
				return i;
			}
			i++;
		}
		return -1;
	}
	
	/**
	 * Checks if a parameter is in the list
	 * @param parameterName The parametername
	 * @return <code>true</code> if the parameter is in the list	
	 */
	public boolean containsParameter(String parameterName) {
		return getIndex(parameterName) != -1;
	}
	
	/**
	 * 
	 * @return The command
	 */
	public String getCommand() {
		return command;
	}

	/**
	 * 
	 * @param command The command
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * 
	 * @return The name of the command
	 */
	public String getCommandName() {
		return commandName;
	}

	/**
	 * 
	 * @param commandName The name of the command
	 */
	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}
	
	/**
	 * 
	 * @return <code>true</code> if this plugin can handle strings, <code>false</code> otherwise
	 */
	public boolean canHandleStrings() {
		return this.canHandleStrings;
	}
	
	/**
	 * 
	 * @param canHandleStrings <code>true</code> if this plugin can handle strings, <code>false</code> otherwise
	 */
	public void setCanHandleStrings(boolean canHandleStrings) {
		this.canHandleStrings = canHandleStrings;
	}

	/**
	 * @return An ArrayList with the parameters of the plugin
	 */
	public ArrayList<Parameter> getParameters() {
		return parameters;
	}

	/**
	 * Returns the internal list itself, so changes a caller makes show up in this plugin.
	 */
	public ArrayList<Parameter> getParametersNoInputOutput() {
		return parametersNoInputOutput;
	}
	
	/**
	 * 
	 * @param parameters ArrayList of parameters
	 */
	public void setParameters(ArrayList<Parameter> parameters) {
		this.parameters = parameters;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Command: " + this.command
			+ ", Name: " + this.commandName
			+ ", canHandleStrings: " + this.canHandleStrings
			+ ", Params: " + this.parameters
		;
	}

	/**
	 * 
	 * Parameter (name and type) inner class of a plugin class
	 * 
	 */
	public class Parameter {
		/**
		 * This is a non-static inner class. Each Parameter keeps a reference to its Plugin, and
		 * code outside the class creates one with plugin.new Parameter(...).
		 */
		private String name;
		private InputType inputType;
		private String flag;
		
		/**
		 * 
		 * @param name The name of the parameter
		 * @param inputType The inputtype of the parameter
		 */
		public Parameter(String name, InputType inputType) {
			// An empty flag means no flag. toString leaves it out of the text.
			this(name, inputType, "");
		}
		
		/**
		 * 
		 * @param name The name of the parameter
		 * @param inputType The inputtype of the parameter
		 * @param flag The flag, which will be used by calling the executable
		 */
		public Parameter(String name, InputType inputType, String flag) {
			this.name = name;
			this.inputType = inputType;
			this.flag = flag;
		}
		
		/**
		 * 
		 * @return The name of the parameter
		 */
		public String getName() {
			return this.name;
		}
		
		/**
		 * 
		 * @return The inputtype of the parameter
		 */
		public InputType getInputType() {
			return this.inputType;
		}
		
		/**
		 * 
		 * @return The flag
		 */
		public String getFlag() {
			return flag;
		}
		
		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Calls equals on flag, so flag has to be non-null here.
			return "Name: " + this.name
				+ ", InputType: " + this.inputType
				+ (this.flag.equals("")?"":", Flag: " + this.flag);
		}
	}
}
