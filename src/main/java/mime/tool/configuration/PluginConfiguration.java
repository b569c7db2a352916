package mime.tool.configuration;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mime.tool.InputType;
import mime.tool.OperatingSystem;
import mime.tool.Verbose;

import org.apache.commons.configuration.HierarchicalConfiguration.Node;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * This class provides Information about the plugins for MIME
 * which are set in the XML configuration. This class is based on
 * the Singleton-Pattern.
 * 
 */
public class PluginConfiguration {

	/**
	 * The only instance of this object
	 */
	private static PluginConfiguration instance;
	
	/**
	 * The programs configuration file
	 */
	private XMLConfiguration xml;
	
	/**
	 * The file-extensions which will be treaded as executables
	 */
	private ArrayList<String> extensions;
	
	/**
	 * The pathes, where global plugins can be found
	 */
	private ArrayList<String> globalPluginDirs;
	
	/**
	 * The pathes, where grouper-plugins can be found
	 */
	private ArrayList<String> grouperPluginDirs;
	
	/**
	 * The grouper-plugins
	 */
	private LinkedList<Plugin> grouperPlugins;
	
	/**
	 * The pathes, where measure-plugins can be found
	 */
	private ArrayList<String> measurePluginDirs;
	
	/**
	 * The pathes, where miner-plugins can be found
	 */
	private ArrayList<String> minerPluginDirs;
	
	/**
	 * The miner-plugins
	 */
	private LinkedList<Plugin> minerPlugins;
	
	/**
	 * Returns the only instance of this object
	 * @return the only instance
	 */
	public static PluginConfiguration getInstance() {
		// Created lazily on first call. The check and the assignment are not synchronized.
		return instance != null ? instance : (instance = new PluginConfiguration());
	}
	
	/**
	 * Reads the executable extensions
	 * @param startingPoint The plugins node
	 * @throws NoExtensionsException If no extensions are specified
	 */
	@SuppressWarnings("unchecked")
	private void readExtensions(Node startingPoint) throws NoExtensionsException {
		// Only the first executable-extensions block is read; later blocks are ignored.
		if(startingPoint.getChildrenCount("executable-extensions") != 0) {
			Node extensionsBlock = (Node)startingPoint.getChildren("executable-extensions").get(0);
			if(extensionsBlock.getChildrenCount("extension") != 0) {
				for(Node extension : (List<Node>)extensionsBlock.getChildren("extension")) {
					// Appends to the list that initialize created. Each call to initialize starts
					// with a fresh list, so entries are not duplicated.
					extensions.add((String)extension.getValue());
				}
			} else
				throw new NoExtensionsException();
		} else {
			throw new NoExtensionsException();
		}
	}

	/**
	 * Reads the directories of the global plugins
	 * @param startingPoint The plugins node
	 * @throws NoPluginsException If no directories are specified
	 */
	@SuppressWarnings("unchecked")
	private void readGlobalPluginDirs(Node startingPoint) throws NoPluginsException {
		if(startingPoint.getChildrenCount("global-plugins") != 0) {
			// Only the first global-plugins block is read. Each dir value is taken as a String.
			Node globalPluginsBlock = (Node)startingPoint.getChildren("global-plugins").get(0);
			if(globalPluginsBlock.getChildrenCount("dir") != 0) {
				for(Node dir : (List<Node>)globalPluginsBlock.getChildren("dir")) {
					globalPluginDirs.add((String)dir.getValue());
				}
			} else
				throw new NoPluginsException("global");
		} else {
			throw new NoPluginsException("global");
		}
	}

	/**
	 * Reads the directories of the grouper plugins
	 * @param startingPoint The plugins node
	 * @throws NoPluginsException If no directories are specified
	 */
	@SuppressWarnings("unchecked")
	private void readGroupPluginDirs(Node startingPoint) throws NoPluginsException {
		// Thrown with the text "group", although the element is named grouper-plugins.
		if(startingPoint.getChildrenCount("grouper-plugins") != 0) {
			Node grouperPluginsBlock = (Node)startingPoint.getChildren("grouper-plugins").get(0);
			if(grouperPluginsBlock.getChildrenCount("dir") != 0) {
				for(Node dir : (List<Node>)grouperPluginsBlock.getChildren("dir")) {
					grouperPluginDirs.add((String)dir.getValue());
				}
			} else
				throw new NoPluginsException("group");
		} else {
			throw new NoPluginsException("group");
		}
	}

	/**
	 * Reads the directories of the measure plugins
	 * @param startingPoint The plugins node
	 * @throws NoPluginsException If no directories are specified
	 */
	@SuppressWarnings("unchecked")
	private void readMeasurePluginDirs(Node startingPoint) throws NoPluginsException {
		if(startingPoint.getChildrenCount("measure-plugins") != 0) {
			Node measurePluginsBlock = (Node)startingPoint.getChildren("measure-plugins").get(0);
			if(measurePluginsBlock.getChildrenCount("dir") != 0) {
				for(Node dir : (List<Node>)measurePluginsBlock.getChildren("dir")) {
					measurePluginDirs.add((String)dir.getValue());
				}
			} else
				throw new NoPluginsException("measure");
		} else {
			throw new NoPluginsException("measure");
		}
	}

	/**
	 * Reads the directories of the miner plugins
	 * @param startingPoint The plugins node
	 * @throws NoPluginsException If no directories are specified
	 */
	@SuppressWarnings("unchecked")
	private void readMinerPluginDirs(Node startingPoint) throws NoPluginsException {
		if(startingPoint.getChildrenCount("miner-plugins") != 0) {
			Node minerPluginsBlock = (Node)startingPoint.getChildren("miner-plugins").get(0);
			if(minerPluginsBlock.getChildrenCount("dir") != 0) {
				for(Node dir : (List<Node>)minerPluginsBlock.getChildren("dir")) {
					minerPluginDirs.add((String)dir.getValue());
				}
			} else
				throw new NoPluginsException("miner");
		} else {
			throw new NoPluginsException("miners");
		}
	}
	
	/**
	 * Reads the parameters of a plugin and adds them to it
	 * @param paramsBlock The params node of the plugin
	 * @param plugin The plugin the parameters are added to
	 * @throws MissingParameterException If a parameter is incomplete or input or output is missing
	 */
	@SuppressWarnings("unchecked")
	private void readParameters(Node paramsBlock, Plugin plugin) throws MissingParameterException {
		// Stays empty while the parameter set is complete. Any other value becomes the exception
		// text.
		String paramError = "";
		if(paramsBlock.getChildrenCount("param") != 0) {
			for(Node currentParam : (List<Node>)paramsBlock.getChildren("param")) {
				// Every param needs both a name and a type child. The flag attribute is optional.
				if(currentParam.getChildrenCount("name") == 0) {
					throw new MissingParameterException("parametername");
				}
				if(currentParam.getChildrenCount("type") == 0) {
					throw new MissingParameterException("parametertype");
				}
				
				String flag = "";
				if(currentParam.getAttributeCount("flag") != 0) {
					// Only the first flag attribute is used.
					flag = (String)((Node)currentParam.getAttributes("flag").get(0)).getValue();
				}
				
				//now add the parameter
				plugin.addParameter((String)((Node)currentParam.getChildren("name").get(0)).getValue(),
									InputType.getInputType((String)((Node)currentParam.getChildren("type").get(0)).getValue()),
									flag);
			}
			
			// Checked after all parameters are added, ignoring case as Plugin.addParameter does. On
			// failure, readPlugin passes the exception on and the half-filled plugin is dropped.
			Boolean hasInput = plugin.containsParameter("Input");
			Boolean hasOutput = plugin.containsParameter("Output");
			if(!hasInput && !hasOutput)
				paramError = "input and output";
			else if(!hasInput)
				paramError = "input";
			else if(!hasOutput)
				paramError = "output";
			if(!paramError.equals("")) {
				throw new MissingParameterException(paramError);
			}
		} else {
			// A params block with no param at all counts as missing both input and output.
			throw new MissingParameterException("input and output");
		}
	}
	
	/**
	 * Reads a single plugin
	 * @param pluginBlock The plugin node
	 * @return The plugin
	 * @throws MissingParameterException If a required part of the plugin is missing
	 */
	private Plugin readPlugin(Node pluginBlock) throws MissingParameterException {
		// Command and name are checked before the plugin is built, so no partial plugin exists
		// when either is missing.
		if(pluginBlock.getChildrenCount("command") == 0) {
			throw new MissingParameterException("command");
		}
		if(pluginBlock.getChildrenCount("name") == 0) {
			throw new MissingParameterException("name");
		}
		
		//now create the plugin
		Plugin plugin = new Plugin((String)((Node)pluginBlock.getChildren("command").get(0)).getValue(),
				(String)((Node)pluginBlock.getChildren("name").get(0)).getValue())
		;
		
		//handlestrings is optional
		if(pluginBlock.getChildrenCount("handlestrings") != 0) {
			// Boolean.parseBoolean gives true only for "true" in any case. Any other text,
			// including null, gives false.
			plugin.setCanHandleStrings(Boolean.parseBoolean(
					(String)((Node)pluginBlock.getChildren("handlestrings").get(0)).getValue()
			));
		}
		
		//params is required
		if(pluginBlock.getChildrenCount("params") != 0) {
			// Only the first params block is read.
			readParameters((Node)pluginBlock.getChildren("params").get(0), plugin);
		} else {
			throw new MissingParameterException("params");
		}
		return plugin;
	}
	
	/**
	 * Reads the miner plugins
	 * @param startingPoint The plugins node
	 * @throws NoPluginsException If no miner plugins are specified
	 */
	@SuppressWarnings("unchecked")
	private void readMinerPlugins(Node startingPoint) throws NoPluginsException {
		// Reads miner-plugins again, independently of readMinerPluginDirs.
		if(startingPoint.getChildrenCount("miner-plugins") != 0) {
			Node minerPluginsBlock = (Node)startingPoint.getChildren("miner-plugins").get(0);
			if(minerPluginsBlock.getChildrenCount("plugin") != 0) {
				for(Node miner : (List<Node>)minerPluginsBlock.getChildren("plugin")) {
					// A plugin missing a required part is reported and skipped; the remaining
					// plugins are still read.
					try {
						minerPlugins.add(readPlugin(miner));
					} catch(MissingParameterException mpe) {
						mpe.printStackTrace();
					}
				}
			} else
				throw new NoPluginsException("miner");
		} else {
			throw new NoPluginsException("miners");
		}
	}
	
	/**
	 * The hidden contructor for the Singleton-Pattern
	 */
	private PluginConfiguration() {
	}
	
	/**
	 * Must be called to set the Documents-Object
	 * @param xml The XML-Document if the MIME-tool
	 */
	public void setXMLConfiguration(XMLConfiguration xml) {
		// Runs initialize again. This replaces every list, so lists obtained earlier from the
		// getters keep their old contents.
		this.xml = xml;
		initialize();
	}
	
	/**
	 * Must be called to initialize the Values of this class
	 */
	public void initialize() {
		//create the arrays
		this.extensions = new ArrayList<String>();
		// All lists are rebuilt on every call. With no document or no plugins node, they stay
		// empty.
		this.globalPluginDirs = new ArrayList<String>();
		this.grouperPluginDirs = new ArrayList<String>();
		this.grouperPlugins = new LinkedList<Plugin>();
		this.measurePluginDirs = new ArrayList<String>();
		this.minerPluginDirs = new ArrayList<String>();
		this.minerPlugins = new LinkedList<Plugin>();
		
		//check if a Document was set
		if(xml != null) {
			
			//we have the document
			Node root = xml.getRoot();
			
			//get the plugins node
			if(root.getChildrenCount("plugins") != 0) {
				// Only the first plugins node is used.
				Node plugins = (Node)root.getChildren("plugins").get(0);
				
				//1. get all extensions
				try {
					// Each step catches its own exception, so one missing section leaves only its
					// own list empty and the later steps still run.
					readExtensions(plugins);
				} catch(NoExtensionsException nee) {
					nee.printStackTrace();
				}
				
				//2. get the global plugin-directories
				try {
					readGlobalPluginDirs(plugins);
				} catch(NoPluginsException tnpe) {
					tnpe.printStackTrace();
				}
				
				//3. get the grouper plugin-directories
				try {
					readGroupPluginDirs(plugins);
				} catch(NoPluginsException tnpe) {
					tnpe.printStackTrace();
				}
				
				//4. get the measure plugin-directories
				try {
					readMeasurePluginDirs(plugins);
				} catch(NoPluginsException tnpe) {
					tnpe.printStackTrace();
				}
				
				//5. get the miner plugin-directories
				try {
					readMinerPluginDirs(plugins);
				} catch(NoPluginsException tnpe) {
					tnpe.printStackTrace();
				}
				
				
				//6. get the miner plugins
				try {
					readMinerPlugins(plugins);
				} catch(NoPluginsException mpe){
					mpe.printStackTrace();
				}
			
			}
		}
		
		//write infos about the plugins
		Verbose.println("==============================================");
		Verbose.println("Extensions: " + this.extensions);
		Verbose.println("Gobal Plugin Dirs: " + this.globalPluginDirs);
		Verbose.println("Grouper Plugin Dirs: " + this.grouperPluginDirs);
		Verbose.println("Grouper Plugins: " + this.grouperPlugins);
		Verbose.println("Measure Plugin Dirs: " + this.measurePluginDirs);
		Verbose.println("Miner Plugin Dirs: " + this.minerPluginDirs);
		
		Verbose.println("Miner Plugins: " + this.minerPlugins);
		Verbose.println("==============================================");
	}
	
	/**
	 * @return An ArrayList with Strings which represent the file-extensions
	 * which are executables
	 */
	public ArrayList<String> getExtensions() {
		return this.extensions;
	}
	
	/**
	 * @return An ArrayList with Strings which represent the directories
	 * where global plugins are saved
	 */
	public ArrayList<String> getGlobalPluginDirs() {
		return this.globalPluginDirs;
	}
	
	/**
	 * @return An ArrayList with Strings which represent the directories
	 * where grouper-plugins are saved
	 */
	public ArrayList<String> getGrouperPluginDirs() {
		return this.grouperPluginDirs;
	}
	
	/**
	 * @return A LinkedList with the grouper-plugins
	 */
	public LinkedList<Plugin> getGrouperPlugins() {
		return this.grouperPlugins;
	}
	
	/**
	 * @return An ArrayList with Strings which represent the directories
	 * where measure-plugins are saved
	 */
	public ArrayList<String> getMeasurePluginDirs() {
		return this.measurePluginDirs;
	}
	
	/**
	 * @return An ArrayList with Strings which represent the directories
	 * where miner-plugins are saved
	 */
	public ArrayList<String> getMinerPluginDirs() {
		return this.minerPluginDirs;
	}
	
	/**
	 * @return A LinkedList with the miner-plugins
	 */
	public LinkedList<Plugin> getMinerPlugins() {
		return this.minerPlugins;
	}
	
	/**
	 * Writes a default configuration-block of the plugins to the given stream which is determined by
	 * the operating system
	 * @param out The stream in which the default configuration will be written
	 */
	public static void writeDefaultConfiguration(PrintStream out) {
		// Element names written here must match the names the read methods look for, or a saved
		// default would fail to load.
		String defaultPluginsDirName = getDefaultPluginsDirName();
		out.println("\t<plugins>");
		out.println("\t\t<executable-extensions>");
		// The extension is written as a glob, "*.exe", not as a bare suffix.
		out.println("\t\t\t<extension>*.exe</extension>");
		out.println("\t\t</executable-extensions>");
		out.println("\t\t<measure-plugins>");
		out.println("\t\t\t<dir>" + defaultPluginsDirName + "/measures" + "</dir>");
		out.println("\t\t</measure-plugins>");
		out.println("\t\t<miner-plugins>");
		out.println("\t\t\t<dir>" + defaultPluginsDirName + "/miners" + "</dir>");
		//by default the EclatGoethals-Miner will be used
		out.println("\t\t\t<plugin>");
		out.println("\t\t\t\t<command>" + defaultPluginsDirName + "/miners/eclat" + "</command>");
		out.println("\t\t\t\t<name>EclatGoethals</name>");
		out.println("\t\t\t\t<handlestrings>false</handlestrings>");
		out.println("\t\t\t\t<params>");
		out.println("\t\t\t\t\t<param>");
		out.println("\t\t\t\t\t\t<name>Input</name>");
		out.println("\t\t\t\t\t\t<type>String</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t\t<param>");
		out.println("\t\t\t\t\t\t<name>Support</name>");
		out.println("\t\t\t\t\t\t<type>Integer</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t\t<param>");
		out.println("\t\t\t\t\t\t<name>Output</name>");
		out.println("\t\t\t\t\t\t<type>String</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t</params>");
		out.println("\t\t\t</plugin>");
		out.println("\t\t\t<plugin>");
		out.println("\t\t\t\t<command>" + defaultPluginsDirName + "/miners/carpenter" + "</command>");
		out.println("\t\t\t\t<name>Carpenter</name>");
		out.println("\t\t\t\t<handlestrings>false</handlestrings>");
		out.println("\t\t\t\t<params>");
		out.println("\t\t\t\t\t<param flag=\"-m\">");
		out.println("\t\t\t\t\t\t<name>Minimum number of items</name>");
		out.println("\t\t\t\t\t\t<type>Integer</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t\t<param flag=\"-n\">");
		out.println("\t\t\t\t\t\t<name>Maximum number of items</name>");
		out.println("\t\t\t\t\t\t<type>Integer</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t\t<param flag=\"-s-\">");
		out.println("\t\t\t\t\t\t<name>Support</name>");
		out.println("\t\t\t\t\t\t<type>Integer</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t\t<param>");
		out.println("\t\t\t\t\t\t<name>Input</name>");
		out.println("\t\t\t\t\t\t<type>String</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t\t<param>");
		out.println("\t\t\t\t\t\t<name>Output</name>");
		out.println("\t\t\t\t\t\t<type>String</type>");
		out.println("\t\t\t\t\t</param>");
		out.println("\t\t\t\t</params>");
		out.println("\t\t\t</plugin>");
		out.println("\t\t</miner-plugins>");
		out.println("\t\t<grouper-plugins>");
		out.println("\t\t\t<dir>" + defaultPluginsDirName + "/groupers" + "</dir>");
		out.println("\t\t</grouper-plugins>");
		out.println("\t\t<global-plugins>");
		out.println("\t\t\t<dir>" + defaultPluginsDirName + "/global" + "</dir>");
		out.println("\t\t</global-plugins>");
		out.println("\t</plugins>");
	}
	
	/**
	 * Detects the operating system and returns the name of the
	 * plugins-directory which suits for the system
	 * @return The name of the plugins-directory which suits for the system
	 */
	public static String getDefaultPluginsDirName() {
		// Every branch below overwrites this value. Windows is tested first, so it wins if several
		// checks match. Unknown systems get "plugins".
		String defaultPluginsDirName = "plugins_linux";
		
		//detect the system
		if (OperatingSystem.isWindows()) {
			defaultPluginsDirName = "plugins_windows";
		} else if (OperatingSystem.isMac()) {
			defaultPluginsDirName = "plugins_osx";
		} else if (OperatingSystem.isLinux()) {
			defaultPluginsDirName = "plugins_linux";
		} else {
			defaultPluginsDirName = "plugins";
		}
		
		//finished
		return defaultPluginsDirName;
	}
}
