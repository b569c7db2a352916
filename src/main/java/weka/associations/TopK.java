package weka.associations;

import java.sql.Time;
import java.util.Enumeration;

import mime.tool.Verbose;

import weka.core.Capabilities;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.RevisionUtils;
import weka.core.TechnicalInformation;
import weka.core.TechnicalInformationHandler;
import weka.core.Utils;

/**
 *  Class for building and holding a large transaction-tile tiling. Implements CARuleMiner. 
 *
 */

public class TopK 
	extends AbstractAssociator 
	implements OptionHandler, CARuleMiner, TechnicalInformationHandler {
	
	/** for serialization */
	static final long serialVersionUID = 3277498842319212687L;

	/** Number of tiles */
	protected int m_K;	
	
	/** List of larges tiles found */
	protected FastVector [] m_largeTiles;

	/** the instances to run the tile generation algorithm on */
	protected Instances m_instances;
	
	/** the instances with no class attribute (transactions to build tiles for) */
	protected Instances m_onlyClass;
	
	protected int m_classIndex;
	
	/** Constructor */
	public TopK() {
		resetOptions();
	}

	/** Reset the optionhandler. Sets m_K, m_classIndex to default values */
	public void resetOptions() {
		// These defaults are also restored by setOptions before any option is parsed.
		m_K = 5;
		m_classIndex = -1;
	}
	
	/**
	 * Returns default capabilities of the classifier.
	 *
	 * @return      the capabilities of this classifier
	 */
	@Override
	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();
		result.enable(Capabilities.Capability.BINARY_ATTRIBUTES);
		result.enable(Capabilities.Capability.NO_CLASS);

		return result;
	}

	/**
	 * Returns an instance of a TechnicalInformation object, containing 
	 * detailed information about the technical background of this class,
	 * e.g., paper reference or book this class is based on.
	 * 
	 * @return the technical information about this class
	 */
	public TechnicalInformation getTechnicalInformation() {
		TechnicalInformation 	result;
		TechnicalInformation 	additional;

		result = new TechnicalInformation(TechnicalInformation.Type.INPROCEEDINGS);
		result.setValue(TechnicalInformation.Field.AUTHOR, "R. Agrawal and R. Srikant");
		result.setValue(TechnicalInformation.Field.TITLE, "Fast Algorithms for Mining Association Rules in Large Databases");
		result.setValue(TechnicalInformation.Field.BOOKTITLE, "20th International Conference on Very Large Data Bases");
		result.setValue(TechnicalInformation.Field.YEAR, "1994");
		result.setValue(TechnicalInformation.Field.PAGES, "478-499");
		result.setValue(TechnicalInformation.Field.PUBLISHER, "Morgan Kaufmann, Los Altos, CA");

		additional = result.add(TechnicalInformation.Type.INPROCEEDINGS);
		additional.setValue(TechnicalInformation.Field.AUTHOR, "Bing Liu and Wynne Hsu and Yiming Ma");
		additional.setValue(TechnicalInformation.Field.TITLE, "Integrating Classification and Association Rule Mining");
		additional.setValue(TechnicalInformation.Field.BOOKTITLE, "Fourth International Conference on Knowledge Discovery and Data Mining");
		additional.setValue(TechnicalInformation.Field.YEAR, "1998");
		additional.setValue(TechnicalInformation.Field.PAGES, "80-86");
		additional.setValue(TechnicalInformation.Field.PUBLISHER, "AAAI Press");

		return result;
	}

	/**
	 * Method that generates all large tile.
	 *
	 * @param data 							the data to be used
	 * @throws Exception 					if the generation of large tile is impossible
	 */
	public void buildAssociations(Instances data) throws Exception {
		
		Verbose.println("Action starts at: " + new Time(System.currentTimeMillis()));
		
		// set class index of instances
		data.setClassIndex(data.numAttributes() - 1);
		// can associator handle the data?
		getCapabilities().testWithFail(data);
		m_instances = data;
		// The result has the thresholds at index 0 and the tiles at 1..n.
		m_largeTiles = new LTMDatabase(m_instances).CallTopK(m_K);
		
		Verbose.println(this.toString());
		Verbose.println("Action ends at: " + new Time(System.currentTimeMillis()));
	}	
	
	/**
	 * Method that mines all Class Association Rules.
	 *
	 * @param instances				the instances to be used for generating the tile set.
	 * @return 						an array of String containing the tile number and tile class
	 * @throws Exception 			if rules can't be built successfully
	 */

	public FastVector[] mineCARs(Instances instances) throws Exception {
		buildAssociations(instances);
		return m_largeTiles;
	}

	/**
	 * Returns the instances the tiles were mined from.
	 * 
	 * @return the instances
	 */
	public Instances getInstancesNoClass() {
		return m_instances;
	}
	
	/**
	 * Returns the the transactions without class attribute.
	 *
	 * @return the transactions without class attribute.
	 */
	public Instances getInstancesOnlyClass() {
		return m_onlyClass;
	}
	
	/**
	 * Lists the command-line options for this Classifier.
	 * 
	 * @return 			an enumeration of all the available options.
	 */
	public Enumeration<?> listOptions() {
		String description = "\tNumber of tiles. (default = " + m_K + ")";
		FastVector vector = new FastVector(1);
		vector.addElement(new Option(description, "N", 1, "-N <required number of rules output>"));
		return vector.elements();
	}

	/**
	 * Main method for testing this class
	 *
	 * @param args			the array of options
	 */
	public static void main(String[] args) {
		runAssociator(new TopK(), args);
	}
	
	/**
	 * Parses a given list of options. Valid options are:<p>
	 * 
	 * -N number <br>
	 * The number of larges tile to find. (default 5) <p>
	 * 
	 * @param options		the list of options as an array of strings
	 * @throws Exception 	if an option is not supported
	 */
	public void setOptions(String[] options) throws Exception {
		resetOptions();

		String optionString;
		optionString = Utils.getOption('N', options);
		// An empty string means -N was absent, so the default stays. A non-numeric value throws
		// NumberFormatException.
		if (optionString.length() != 0) {
			m_K = Integer.parseInt(optionString);
		}
	}

	/**
	 * Gets the current option
	 * 
	 * @return 		an array of strings suitable for passing to setOptions
	 */
	public String[] getOptions() {
		// The array is padded to 20 entries with empty strings.
		String[] options = new String[20];
		int current = 0;

		options[current++] = "-N"; 	options[current++] = "" + m_K;
		while (current < options.length) {
			options[current++] = "";
		}
		return options;
	}
	
	/**
	 * returns a string representation for this tile generator
	 * 
	 * @return a String representation of the result
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append("\nTopK\n");
		result.append("=======\n\n");

		result.append("Number of tiles: " + Integer.toString(m_K) + '\n');
		result.append("\nGenerated sets of large itemsets:\n");

		// This requires buildAssociations to have run first. Tiles are printed from the last index
		// down, and the tile at index 'current' has its threshold at current-1.
		FastVector myThresholds = m_largeTiles[0];
		for (int current = m_largeTiles.length - 1; current > 0; current--) {
			result.append("size = " + myThresholds.elementAt(current-1) + ": ");
			FastVector tile = m_largeTiles[current];

			for (int j = 0; j < tile.size(); j++) {
				// Tile entries are attribute indices, which are mapped back to names here.
				result.append(m_instances.attribute((Integer)tile.elementAt(j)).name() + " ");
			}
			result.append("\n");
		}
		return result.toString();
	}

	/**
	 * returns metric type of the model as a string
	 *
	 * @return 				a string describing the metric type
	 */
	public String metricString() {
		/** TODO: Implement the metricString methode!!! */
		return "metric string";
	}

	/**
	 * Sets the index of the class attribute.
	 *
	 * @param classIndex	the index of the class attribute
	 */
	public void setClassIndex(int classIndex) {
		m_classIndex = classIndex;
	}

	/**
	 * Returns the tip text for this property
	 * @return 			tip text for this property suitable for
	 * 						displaying in the explorer/experimenter gui
	 */
	public String numRulesTipText() {
		return "Number of rules to find.";
	}

	/**
	 * Get the value of NumRules.
	 * @return 			Value of NumRules.
	 */
	public int getNumRules() {
		return m_K;
	}
	
	/**
	 * Set the value of NumRules.
	 * @param newK 	Value to assing to NumRules.
	 */
	public void setNumRules(int newK) {
		m_K = newK;
	}

	/**
	 * Returns the revision string.
	 * 
	 * @return		the revision
	 */
	public String getRevision() {
		return RevisionUtils.extract("$Revision: 1.0 $");
	}
}
