package mime.tool.configuration;

import java.io.FileNotFoundException;
import java.io.PrintStream;

import mime.tool.Verbose;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Diese Klasse beschreibt eine Konfiguration zur Verwendung in der Software.</br>
 * Hierzu wird eine gegebene Konfigurationsdatei eingelesen und entsprechend interpretiert.
 * 
 */
public class Configuration {
	// Singleton-Pattern
	private static Configuration instance=null;
	
	// Konfigurationsdatei
	private String filename;
	private XMLConfiguration xml;
	
	// Einzelne Konfigurationsteile
	private ItemConfiguration itemConfig;
	private MeasureConfiguration measureConfig;
	private PluginConfiguration pluginConfig;
	private TextConfiguration textConfig;
	
	/**
	 * Erzeugt eine neue Konfiguration falls notwendig und liefert die Instanz.
	 * @return Die Konfiguration
	 */
	public static Configuration getInstance(){
		// Lazily creates the single instance on first call; the check and assignment are not
		// synchronized, so the first call must not race with another thread.
		return (instance!=null) ? instance : (instance = new Configuration());
	}
	
	/**
	 * Initialisiert eine Konfiguration.
	 */
	private Configuration(){
	}
	
	/**
	 * Setzt die zu lesende Konfigurationsdatei.
	 * @param filename Pfad zur Konfigurationsdatei
	 */
	public void setConfigFile(String filename){
			this.filename=filename;
			try {
				// If loading fails the stack trace is printed and xml keeps its previous value
				// (null on first use); initialize then runs every part with no XML and keeps
				// defaults.
				xml = new XMLConfiguration(this.filename);
			} catch (ConfigurationException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Initialisiert alle Konfigurationsteile.
	 */
	public void initialize(){
		// Verbose is switched on only while the parts load, so their log blocks are printed once
		// at start-up and later Verbose output stays silent.
		Verbose.verbose = true;
		// Each part reads its own section of the same xml; setXMLConfiguration triggers the read,
		// so setConfigFile must be called before this.
		itemConfig = ItemConfiguration.getInstance();
		itemConfig.setXMLConfiguration(xml);
		measureConfig = MeasureConfiguration.getInstance();
		measureConfig.setXMLConfiguration(xml);
		pluginConfig = PluginConfiguration.getInstance();
		pluginConfig.setXMLConfiguration(xml);
		textConfig = TextConfiguration.getInstance();
		textConfig.setXMLConfiguration(xml);
		Verbose.verbose = false;
	}
	
	/**
	 * Liefert die Item-Konfiguration.
	 * @return Item-Konfiguration
	 */
	public ItemConfiguration getItemConfiguration(){
		return itemConfig;
	}
	
	public MeasureConfiguration getMeasureConfiguration(){
		return measureConfig;
	}
	
	public PluginConfiguration getPluginConfiguration(){
		return pluginConfig;
	}
	
	public TextConfiguration getTextConfiguration(){
		return textConfig;
	}
	
	public void writeToFile(){
		
	}
	
	/**
	 * Writes a complete settings file made of each part's default section; the section order here
	 * need not match the order used in initialize.
	 */
	public static void writeDefaultConfiguration(String fileName){
		try {
			PrintStream output = new PrintStream(fileName);
			output.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>");
			output.println("<settings>");
			
			ItemConfiguration.writeDefaultConfiguration(output);
			TextConfiguration.writeDefaultConfiguration(output);
			PluginConfiguration.writeDefaultConfiguration(output);
			MeasureConfiguration.writeDefaultConfiguration(output);
			
			output.println("</settings>");
			output.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
	}
}
