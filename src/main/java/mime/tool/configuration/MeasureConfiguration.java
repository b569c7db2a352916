package mime.tool.configuration;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import mime.gui.WorkDock;
import mime.tool.Verbose;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * Enthaelt eine Liste von Measures, die bei der Messung als intensiv betrachtet werden sollen.&#124;
 * Default: Relative Area
 * 
 */
public class MeasureConfiguration {
	// Singleton-Pattern
	private static MeasureConfiguration instance=null;
	
	private XMLConfiguration xml;
	
	private ArrayList<String> intensiveMeasures;
	
	/**
	 * Laedt eine Instanziierung der Konfiguration.
	 * @return Instanziierte Konfiguration
	 */
	public static MeasureConfiguration getInstance(){
		// Unsynchronized lazy singleton, same rule as in Configuration.
		return (instance!=null) ? instance : (instance = new MeasureConfiguration());
	}
	
	/**
	 * Erzeugt die Konfiguration.
	 */
	private MeasureConfiguration(){

	}
	
	/**
	 * Setzt die XML-Konfiguration und initiiert anschliessend die Einladevorgaenge.
	 * @param xml XMLConfiguration
	 */
	public void setXMLConfiguration(XMLConfiguration xml){
		this.xml=xml;
		initialize();
	}
	
	/**
	 * Laesst die Konfiguration laden.
	 */
	public void initialize(){
		// Starts empty on every load; with no measures section the list stays empty and WorkDock
		// is not updated.
		intensiveMeasures = new ArrayList<String>();
		// Einlesen
		
		if(xml!=null){
			HierarchicalConfiguration.Node root = xml.getRoot();
			if(root.getChildrenCount("measures") != 0){
				// Intensive Masseinheiten
				readIntensiveMeasures((HierarchicalConfiguration.Node) root.getChildren("measures").get(0));
				// WorkDock receives this same list object, not a copy made here.
				WorkDock.setIntensiveMeasures(intensiveMeasures);
			}
		}
		
		// Log-Ausgabe
		Verbose.println("==============================================");
		Verbose.println("Intensive measures: "+intensiveMeasures);
		Verbose.println("==============================================");
	}
	
	/**
	 * Liest die intensiven Measures ein.
	 * @param node
	 */
	@SuppressWarnings("unchecked")
	private void readIntensiveMeasures(HierarchicalConfiguration.Node node){
		if(node.getChildrenCount("intensive") != 0){
			// Only the first intensive element is read; its measure children are taken in file
			// order.
			List<HierarchicalConfiguration.Node> help = ((HierarchicalConfiguration.Node) node.getChildren("intensive").get(0)).getChildren("measure");
			for(int cnt=0; cnt<help.size(); cnt++)
				intensiveMeasures.add((String) (help.get(cnt)).getValue());
		}
	}
	
	/**
	 * Liefert die Measures
	 * @return
	 */
	public ArrayList<String> getIntensiveMeasures(){
		return intensiveMeasures;
	}
	
	/**
	 * The default marks only the measure "Relative Area" as intensive.
	 */
	public static void writeDefaultConfiguration(PrintStream output){
		output.println("\t<measures>");
		output.println("\t\t<intensive>");
		output.println("\t\t\t<measure>Relative Area</measure>");
		output.println("\t\t</intensive>");
		output.println("\t</measures>");
	}
}
