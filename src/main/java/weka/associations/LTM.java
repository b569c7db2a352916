package weka.associations;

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
 * Large-tile miner that delegates to LTMDatabase. Minimum support is an absolute integer passed to
 * callLTM, unlike Eclat's fraction.
 */
public class LTM extends AbstractAssociator
  implements OptionHandler, CARuleMiner, TechnicalInformationHandler {

    /** for serialization */
    static final long serialVersionUID = 3277498842319212687L;
   
  
  /** The minimum support. */
  protected int m_minSupport;
    
  /**  The required number of rules  */
  protected int m_numRules;
  
  /** The large different tiles  */
  protected FastVector[] m_largeTiles;

  /** The training instances.  */
  protected Instances m_instances;

    /** The training instances with only class attrib. */
  protected Instances m_onlyClass;
  
  /** The class index of the training instances. */
  protected int m_classIndex; 


  /**
   * Creates a new LTM associator with default options.
   */

    public LTM() 
    { 
	super(); 
	resetOptions(); 
    }
    
    /**
     * Resets the options.
     */
    public void resetOptions() 
    {   
      m_numRules = 10;
      // Absolute count, not a fraction.
      m_minSupport = 5;
    }

    /**
     * Gets the capabilities of the associator.
     *
     * @return the capabilities of the associator
     */    
    public Capabilities getCapabilities() 
    {   
      Capabilities result = super.getCapabilities();
      result.enable(Capability.BINARY_ATTRIBUTES);
      result.enable(Capability.NO_CLASS);
      
      return result;
    }

    /**
     * Returns the technical information about the referenced papers.
     *
     * @return      the technical information
     */
    public TechnicalInformation getTechnicalInformation()
    {
	TechnicalInformation 	result;
	TechnicalInformation 	additional;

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
     * Generates all large tiles with at least the minimum support.
     *
     * @exception Exception if the tiles can't be generated successfully
     */
    public void buildAssociations(Instances instances) throws Exception 
    {
	// Certain DataSet characteristics are required

	// set class index
	instances.setClassIndex(instances.numAttributes()-1);

	// can associator handle the data?
	getCapabilities().testWithFail(instances);

	// remember the instances
	m_instances = instances;
	
	// Each entry is one tile given as attribute indices.
	m_largeTiles = new LTMDatabase(m_instances).callLTM(m_minSupport);

	Verbose.println(toString());

    }

    public FastVector[] mineCARs(Instances instances) throws Exception
    {
	buildAssociations(instances);
	return m_largeTiles;
    }

    /**
     * Returns the instances unchanged, even though their class index was set to the last
     * attribute.
     */
    public Instances getInstancesNoClass(){return m_instances;}
    /**
     * Always returns null here, since m_onlyClass is never assigned in this class.
     */
    public Instances getInstancesOnlyClass(){return m_onlyClass;}
    public Enumeration listOptions() 
    {
	
	String string1 = "\tThe required number of rules. "
	    +"(default = " + m_numRules + ")";
	String string2 ="\tThe minimum support for the itemsets\n";
     
	FastVector newVector = new FastVector(2);
	newVector.addElement(new Option(string1,"N",1,
	    "-N <required number of rules output>"));
	newVector.addElement(new Option(string2+
	    "\tMinimum support " +
	    "(default = 5)","M",1,"-M <for minimum support>"));
	
	return newVector.elements();
    }

    public void setOptions(String[] options) throws Exception 
    {
      String nString, mString;
      // Options left out of the arguments revert to their defaults.
      resetOptions();

      nString = Utils.getOption('N', options);
      mString = Utils.getOption('M', options);

      if (nString.length() != 0) 
      {
	m_numRules = Integer.parseInt(nString);
      }

      if (mString.length() != 0) 
      {
	// Parsed as an integer, so a fractional value such as 0.2 throws NumberFormatException.
	m_minSupport = Integer.parseInt(mString);
      }

    }

    public String [] getOptions() 
    {
	
	// Fixed length of 20, padded with empty strings after the four used slots.
	String [] options = new String [20];
	int current = 0;

	options[current++] = "-N";
	options[current++] = ""+m_numRules;
  
	options[current++] = "-M";
	options[current++] = ""+m_minSupport;

	while (current < options.length) 
	{
	  options[current++] = "";
	}
	return options;
    }
	
    public  String toString() 
    {
      StringBuffer text = new StringBuffer();

      text.append("\nLTM\n"+"=======\n\n");

      // Output the large tiles
      text.append("Minimum support: "+
	  Integer.toString(m_minSupport) + '\n');
      text.append("\nGenerated sets of large itemsets:\n");

      // Prints at most m_numRules tiles. With m_numRules 10 and 3 tiles, 3 are printed.
      int count=m_numRules;
      if (m_largeTiles.length < m_numRules){
      	count=m_largeTiles.length;
      }
      
      for(int i = 0; i < count; i++) 
      {
	FastVector currentItemSet = m_largeTiles[i];
	for (int j = 0; j < currentItemSet.size(); j++) 
	{
	    // Tile elements are attribute indices, resolved here to their names.
	    text.append(m_instances.attribute(
		((Integer)currentItemSet.elementAt(j)).intValue()).name() + " ");
	}
	text.append("\n"); 
      }
      return text.toString();
    
    }
    
    public String metricString(){
    	return "metric string";
    }
    
    /**
     * Stored only; buildAssociations always uses the last attribute as the class.
     */
    public void setClassIndex(int index)
    {
      m_classIndex = index;
    }
    

    ///////////////////////////////////// Accessing methods

    /**
     * Returns the tip text for this property
     * @return tip text for this property suitable for
     * displaying in the explorer/experimenter gui
     */
    public String numRulesTipText() 
    {
      return "Number of rules to find.";
    }

    /**
     * Gets the number of rules to find.
     * 
     * @return the number of rules to find
     */
    public int getNumRules() 
    {
      return m_numRules;
    }

    /**
     * Sets the number of rules to find.
     * 
     * @param numRules the number of rules to find
     */
    public void setNumRules(int numRules) 
    {
      m_numRules = numRules;
    }

    /**
     * Returns the tip text for this property
     * @return tip text for this property suitable for
     * displaying in the explorer/experimenter gui
     */
    public String minSupportTipText() 
    {

      return "The Minimum Support for a large tile.";
    }

    /**
     * Gets the minimum support.
     * 
     * @return the minimum support
     */
    public int getMinSupport() 
    {
      return m_minSupport;
    }

    /**
     * Sets the minimum support.
     * 
     * @param minSupport the minimum support
     */
    public void setMinSupport(int minSupport) 
    {
      m_minSupport = minSupport;
    }


    /**
     * Returns the revision string.
     * 
     * @return		the revision
     */
    public String getRevision() {
      return RevisionUtils.extract("$Revision: 1.0 $");
    }

    /**
     * Main method for testing this class.
     *
     * @param args the options
     */
    public static void main(String[] args) 
    {

	runAssociator(new LTM(),args);
    }

}
