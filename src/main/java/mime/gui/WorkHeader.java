package mime.gui;

import java.util.Comparator;

import mime.mining.measure.Measure;
import mime.tool.RuleComparator;

/**
 * The WorkHeader class contains the information of a WorkHeader
 * @ingroup rule
 */
public class WorkHeader {
    private RuleComparator ruleComparator;
    private Measure measure;
    private String title;
    private int width;
    private boolean active;
    /**
     * Starts false for every header.
     */
    private boolean sort;

    /**
     * Constructor for quality measures
     * @param	Measure measure
     * @param   int	width
     * @param   boolean active
     */
    public WorkHeader(Measure measure, int width, boolean active) {
        this.measure = measure;
        this.width = width;
        this.title = measure.getName();
        this.active = active;
        this.sort = false;
    }

    /**
     * Constructor for standard headers (Itemset)
     * @param	String title
     * @param   int width
     * @param   boolean active
     */
    public WorkHeader(String title, int width, boolean active) {
        this.title = title;
        this.width = width;
        this.active = active;
        this.sort = false;

        // Only the Itemset header gets a comparator. For any other header the comparator stays
        // null.
        if (title.equals("Itemset")) {
            ruleComparator = new RuleComparator();
        }
    }

    /**
     * Return the header title
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the measure
     * @param measure
     */
    public void setMeasure(Measure measure) {
        this.measure = measure;
    }

    /**
     * Return the width
     * @return int
     */
    public int getWidth() {
        return width;
    }

    /**
     * Sets the width
     * @param int width
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Return the measure
     * @return Measure
     */
    public Measure getMeasure() {
        return measure;
    }

    /**
     * Sets the title
     * @param String title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Return active
     * @return boolean active
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Sets active
     * @param boolean active
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Return the string notation
     */
    @Override
    public String toString() {
        // Includes the object identity, so two headers with equal titles print differently.
        return super.toString() + " " + title;
    }

    /**
     * Set the sorters
     * @param order
     */
    public void setSort(boolean order) {
        sort = order;
    }

    /**
     * Get the sorters
     */
    public boolean getSort() {
        return sort;
    }

    /**
     * Returns the rulecomparator
     * @return RuleComparator
     */
    public RuleComparator getComparator() {
        return ruleComparator;
    }

    /**
     * Gets the comparator
     */
    public Comparator<Rule> comparator() {
        ruleComparator.sortOrder();

        return ruleComparator.getComparator();
    }    
}
