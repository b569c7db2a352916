package weka.associations;

import java.sql.Time;
import java.util.Enumeration;

import mime.tool.Verbose;

import weka.core.Capabilities;
import weka.core.Capabilities.Capability;
import weka.core.FastVector;
import weka.core.Instances;
import weka.core.Option;
import weka.core.OptionHandler;
import weka.core.RevisionUtils;
import weka.core.TechnicalInformation;
import weka.core.TechnicalInformation.Field;
import weka.core.TechnicalInformation.Type;
import weka.core.TechnicalInformationHandler;
import weka.core.Utils;

/**
 * Class performing Long Tilings with overlap, finding the
 * largest k long itemsets
 * <p>
 *
 */

public class TilingOverlap extends AbstractAssociator
        implements OptionHandler, CARuleMiner, TechnicalInformationHandler {


    /** for serialization */
    static final long serialVersionUID = 3277498842319212687L;

    /** The number of large tiles */
    protected int m_K;

    /** The large tiles; the first entry holds the support values */
    protected FastVector[] m_largeTiles;

    /** The instances (without class). */
    protected Instances m_instances;

    /** The instances (only class). */
    protected Instances m_onlyClass;

    /** Class index for class based association rules. */
    protected int m_classIndex;

    /**
     * Returns an instance of a TilingOverlap object. Member variables are
     * set to their default values.
     */
    public TilingOverlap() {

        resetOptions();
    }


    public void resetOptions() {
        m_K = 5;
    }


    /**
     * Returns default capabilities of the classifier.
     *
     * @return the capabilities of this classifier
     */
    public Capabilities getCapabilities() {
        Capabilities result = super.getCapabilities();
        result.enable(Capability.BINARY_ATTRIBUTES);

        // class
        result.enable(Capability.NO_CLASS);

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
        TechnicalInformation        result;
        TechnicalInformation        additional;

        result = new TechnicalInformation(Type.INPROCEEDINGS);
        result.setValue(Field.AUTHOR, "R. Agrawal and R. Srikant");
        result.setValue(Field.TITLE, "Fast Algorithms for Mining Association Rules in Large Databases");
        result.setValue(Field.BOOKTITLE, "20th International Conference on Very Large Data Bases");
        result.setValue(Field.YEAR, "1994");
        result.setValue(Field.PAGES, "478-499");
        result.setValue(Field.PUBLISHER, "Morgan Kaufmann, Los Altos, CA");
        
        additional = result.add(Type.INPROCEEDINGS);
        additional.setValue(Field.AUTHOR, "Bing Liu and Wynne Hsu and Yiming Ma");
        additional.setValue(Field.TITLE, "Integrating Classification and Association Rule Mining");
        additional.setValue(Field.BOOKTITLE, "Fourth International Conference on Knowledge Discovery and Data Mining");
        additional.setValue(Field.YEAR, "1998");
        additional.setValue(Field.PAGES, "80-86");
        additional.setValue(Field.PUBLISHER, "AAAI Press");

        return result;
    }


    /**
     * Method which generates all large tiles.
     *
     * @param instances set of instances from which the association rules are determined
     * @throws Exception if rules can't be built successfully
     */
    public void buildAssociations(Instances instances) throws Exception {

        Verbose.println("Action starts at: " + new Time(System.currentTimeMillis()));

        // Forces the last attribute to be the class before the capabilities check.
        instances.setClassIndex(instances.numAttributes() - 1);

        // can associator handle the data?
        getCapabilities().testWithFail(instances);

        m_instances = instances;        

        // The database reads m_instances directly, with every attribute including the class one
        // set above.
        TilingOverlapDatabase ltmdb = new TilingOverlapDatabase(m_instances);

        // Call LTM algorithm to find tiles
        m_largeTiles = ltmdb.CallTiling(m_K);

        // Print tiles and total number
        Verbose.println(toString());
        Verbose.println("Action ends at: " + new Time(System.currentTimeMillis()));
    }


    /**
     * Method which mines for long itemsets.
     *
     * @param instances the instances to be used for generating the associations
     * @throws Exception if rules can't be built successfully
     */
    public FastVector[] mineCARs(Instances instances) throws Exception {

        // Build large itemsets
        buildAssociations(instances);
        return m_largeTiles;
    }


    /**
     * Get a reference to the instances without class.
     *
     * @return instances without class
     */
    public Instances getInstancesNoClass() {
        return m_instances;
    }


    /**
     * Get a reference to the class.
     *
     * @return instances with only class
     */
    public Instances getInstancesOnlyClass() {

        return m_onlyClass;
    }


    /**
     * Returns an enumeration describing the available options.
     *
     * @return an enumveration of all the available options
     */
    public Enumeration<?> listOptions() {

        String string1 = "\tThe required number of rules. (default = " +
                m_K + ")";

        FastVector result = new FastVector(1);
        result.addElement(new Option(string1,"N", 1, "-N <required number of rules output>"));
        return result.elements();
    }


    /**
     * Parses a given list of options. <p/>
     *
     <!-- options-start -->
     * Valid options are: <p/>
     * 
     * <pre> -N &lt;required number of rules output&gt;
     *  The required number of rules. (default = 5)</pre>
     * 
     <!-- options-end -->
     *
     * @param options the list of options as an array of strings
     * @throws Exception if an option is not supported 
     */
    public void setOptions(String[] options) throws Exception {

        // Resets first, so an absent -N restores the default 5 rather than keeping the previous
        // value.
        resetOptions();

        String optionString;

        optionString = Utils.getOption('N', options);
        if (optionString.length() != 0) {
            // A non-numeric value throws NumberFormatException out of setOptions.
            m_K = Integer.parseInt(optionString);
        }
        
    }


    /**
     * Gets the current settings of this object.
     *
     * @return an array of strings suitable for passing to setOptions
     */
    public String[] getOptions() {

        // Pads the unused slots with empty strings to a fixed length of 20.
        String[] options = new String[20];
        int current = 0;

        options[current++] = "-N";  options[current++] = "" + m_K;

        while (current < options.length) {
            options[current++] = "";
        }

        return options;
    }


    /**
     * Returns a description of the association rules as a string.
     *
     * @return a description of the association rules as a string
     */
    public String toString() {

        StringBuffer text = new StringBuffer();

        text.append("\nTiling with overlap\n=======\n\n");
        // Slot 0 of m_largeTiles holds the supports, so it does not count as a tile. Calling this
        // before buildAssociations throws, because m_largeTiles is null.
        text.append("Number of tiles: " +
                Integer.toString(m_largeTiles.length-1) + '\n');

        // Print itemsets
        text.append("\nGenerated sets of large itemsets:\n");

        FastVector supports = m_largeTiles[0];

        for (int i = 1; i < m_largeTiles.length; i++) {

            FastVector currentTile = m_largeTiles[i];

            // Print item sets
            text.append(currentTile.size() + ": ");
            for (int j = 0; j < currentTile.size(); j++) {

                // Items are attribute indexes into m_instances.
                text.append(m_instances.attribute(((Integer)currentTile.
                        elementAt(j)).intValue()).name() + " ");
            }
            // Tile i pairs with support i - 1, because the supports in slot 0 are stored without
            // the offset.
            text.append("(" + supports.elementAt(i - 1) + ")\n");
        }

        return text.toString();
    }


    /**
     * Returns metric string.
     *
     * @return metric string
     */
    public String metricString(){

        return  "metric string";
    }


    public void setClassIndex(int index) {
        m_classIndex = index;
    }

    public String numRulesTipText() {
        return "Number of rules to find.";
    }


    public int getNumRules() {
        return m_K;
    }


    public void setNumRules(int updatedNumRules) {
        m_K = updatedNumRules;
    }

    /**
     * Returns the revision string.
     *
     * @return            the revision
     */
    public String getRevision() {
        return RevisionUtils.extract("$Revision: 1.0 $");
    }

    /**
     * Main method for running an associator from command line.
     *
     * @param args        the options
     */

    public static void main(String[] args) {

        // Set variable
        Associator scheme;

        scheme = new TilingOverlap();

        runAssociator(scheme, args);
    }
}
