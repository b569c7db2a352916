package mime.tool.configuration;

import java.io.PrintStream;

import mime.gui.Basket;
import mime.gui.Limiter;
import mime.gui.WorkDock;
import mime.gui.items.Item;
import mime.tool.Verbose;

import org.apache.commons.configuration.HierarchicalConfiguration.Node;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * This class provides Information about the <Text> Part in GUI. This class is based on
 * the Singleton-Pattern. The textsettings are read from the XML configuration.
 * 
 */
public class TextConfiguration {

	/**
	 * The only instance of this object
	 */
	private static TextConfiguration instance = null;
	
	/**
	 * The XML-Document of the configuration
	 */
	private XMLConfiguration xml;
	
	/**
	 * The font for the textoutput
	 */
	private Fonts font;
	
	/**
	 * The size of the textoutput
	 */
	private int size;
	
	/**
	 * The number of decimals, which will be used for the output of numbers (measures, ranking, etc.)
	 */
	private int decimals;
	
	/**
	 * Returns the only instance of this object
	 * @return the only instance
	 */
	public static TextConfiguration getInstance() {
		return instance != null ? instance : (instance = new TextConfiguration());
	}
	
	/**
	 * The name must match a Fonts constant exactly, because valueOf is case-sensitive. On any
	 * failure, the current font is kept. A missing font element is reported with an empty name.
	 */
	private void readFont(Node startingPoint) throws IllegalFontException {
		if(startingPoint.getChildrenCount("font") != 0) {
			String fnt = (String)((Node)startingPoint.getChildren("font").get(0)).getValue();
			try {
				this.font = Fonts.valueOf(fnt);
			} catch(IllegalArgumentException iae) {
				throw new IllegalFontException(fnt);
			}
		} else {
			throw new IllegalFontException("");
		}
	}

	/**
	 * If size is missing, the current value is kept. Text that is not a number throws a
	 * NumberFormatException, which initialize catches.
	 */
	private void readSize(Node startingPoint) throws NumberFormatException {
		if(startingPoint.getChildrenCount("size") != 0) {
			this.size = Integer.valueOf((String)((Node)startingPoint.getChildren("size").get(0)).getValue());
		}
	}
	
	/**
	 * Same rules as readSize: if decimals is missing, the value is unchanged, and a
	 * NumberFormatException reaches initialize.
	 */
	private void readDecimals(Node startingPoint) {
		if(startingPoint.getChildrenCount("decimals") != 0) {
			this.decimals = Integer.valueOf((String)((Node)startingPoint.getChildren("decimals").get(0)).getValue());
		}
	}
	
	/**
	 * The hidden contructor for the Singleton-Pattern
	 */
	private TextConfiguration() {
		// These defaults apply whenever the document or its text node is missing.
		this.font = Fonts.Helvetica;
		this.size = 10;
		this.decimals = 4; //default value is 4
	}
	
	/**
	 * Must be called to set the XML-Document
	 * @param xml The XML-Document if the MIME-tool
	 */
	public void setXMLConfiguration(XMLConfiguration xml) {
		this.xml = xml;
		initialize();
	}
	
	/**
	 * Must be called to initialize the Values of this class
	 */
	public void initialize() {
		// Even with no document or no text node, the current values are still pushed to the GUI
		// below.
		Node root = null;
		if(xml != null) {
			
			//we have the document
			root = xml.getRoot();
			
			//get the text node
			if(root.getChildrenCount("text") != 0) {
				Node textSettings = (Node)root.getChildren("text").get(0);
				
				//1. get font
				try {
					readFont(textSettings);
				} catch(IllegalFontException ie) {
					ie.printStackTrace();
				}
				
				//2. get size
				try {
					readSize(textSettings);
				} catch(NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				
				//3. get decimals
				try {
					readDecimals(textSettings);
				} catch(NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		}
		
		//initialize GUI with values
		Limiter.setDecimals(this.decimals);
		
		// For an enum, toString gives the constant's name.
		WorkDock.setFont(this.font.toString());
		WorkDock.setSize(this.size);
		WorkDock.setDecimals(this.decimals);
		
		Basket.setTextOnlyModeSize(this.size);
		
		Item.setFont(this.font.toString());
		Item.setSize(this.size);
		Item.setDecimals(this.decimals);
		
		//write infos
		Verbose.println("==============================================");
		Verbose.println("Font: " + this.font);
		Verbose.println("Size: " + this.size);
		Verbose.println("Decimals: " + this.decimals);
		Verbose.println("==============================================");
	}
	
	/**
	 * Writes a default configuration-block of the text to the given stream
	 * @param out The stream in which the default configuration will be written
	 */
	public static void writeDefaultConfiguration(PrintStream out) {
		out.println("\t<text>");
		// Unless Fonts has a constant named exactly "Courrier", reading this default reports
		// IllegalFontException and keeps the previous font.
		out.println("\t\t<font>Courrier</font>");
		out.println("\t\t<size>18</size>");
		out.println("\t\t<decimals>4</decimals>");
		out.println("\t</text>");
	}
}
