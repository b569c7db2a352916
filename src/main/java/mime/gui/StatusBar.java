/*
 * Shows one rich-text label in the main window's status bar that joins the global measure values
 * of the current worksheet with counts of transactions, items, rules, itemsets and episodes. The
 * single instance is built on first request and starts the background measure calculator thread at
 * once. Per-view measure values live in a map taken from the cache; updateMeasures drops the
 * affected entries and restarts the calculator so it can fill them in again. Counts are retaken
 * from the current view's database and rule tree, and updateMeasureText renders whatever is stored
 * at that moment. addWorkWidgetView must run for a view before its text is drawn or its measures
 * dropped, since both read that view's map directly.
 */
package mime.gui;

import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QStatusBar;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import mime.mining.measure.global.GlobalMeasure;
import mime.tool.caching.Cache;
import mime.tool.threading.GlobalMeasuresCalculator;

/**
 * a status bar showing statistics about the database and the mining session
 */
public class StatusBar extends QStatusBar {
	
	/**
	 * ALL drops every active measure and recounts, ORDERINGUPDATED drops only order-sensitive
	 * measures and keeps the counts, and TABCHANGED keeps stored values and only recounts.
	 */
	public enum ChangeType {ALL, ORDERINGUPDATED, TABCHANGED}; 
	
	private static StatusBar statusBar = null;
	public static StatusBar getInstance() {
		// The first call builds the bar, starting the calculator thread and keeping the main
		// widget found then as the parent for all later calls.
		return null != statusBar ? statusBar : (statusBar = new StatusBar());
	}

	private MainWidget parent;
	private GlobalMeasuresCalculator globalMeasuresCalculator;
	private ArrayList<GlobalMeasure> activeMeasures = new ArrayList<GlobalMeasure>();
	/**
	 * Keyed by worksheet view; a measure missing from a view's map counts as not yet computed and
	 * is shown as "...".
	 */
	private HashMap<WorkWidgetView, HashMap<GlobalMeasure, Double>> values = Cache.getGlobalValues();
	
	private QLabel measuresLabel;
	
	/**
	 * These counts are shown as last recounted or set, not read live from the database.
	 */
	private int nrOfTransactions = 0;
	private int nrOfItems = 0;
	private int nrOfItemsets = 0;
	private int nrOfFirstLevelItemsets = 0;
	private int nrOfRules = 0;
	private int nrOfEpisodes = 0;
	
	private StatusBar() {
		parent = MainWidget.getInstance();
		globalMeasuresCalculator = GlobalMeasuresCalculator.getInstance();
		// The calculator runs on its own thread from construction on; setGlobalMeasures and
		// restartComputation steer it afterwards.
		MainWidget.createThread(globalMeasuresCalculator).start();
		measuresLabel = new QLabel();
		addWidget(measuresLabel);
	}
	
	public void addWorkWidgetView(WorkWidgetView view) {
		HashMap<GlobalMeasure, Double> map = new HashMap<GlobalMeasure, Double>();
		// Putting a fresh map replaces any earlier one for the same view, losing its stored
		// values.
		values.put(view, map);
	}
	
	public void setGlobalMeasures(ArrayList<GlobalMeasure> measures) {
		// The same list object goes to the calculator, so the bar and the calculator work from one
		// list.
		activeMeasures = measures;
		globalMeasuresCalculator.setGlobalMeasures(activeMeasures);
	}
	
	/**
	 * update the measurement labels in the context of the current worksheet from stored database summary
	 */
	public void updateMeasureText() {
		// Without a current worksheet, or when it has no database, the label is simply emptied.
		if (null != parent.getCurrentWorksheet() && null != parent.getCurrentWorksheet().getDb()) {
			HashMap<GlobalMeasure, Double> globalValues = values.get(parent.getCurrentWorksheet());

			removeLabels();
			String text = "&nbsp;&nbsp;&nbsp;";
			if (null != activeMeasures) {
				for (GlobalMeasure measure : activeMeasures) {
					Double val = globalValues.get(measure);
					String valString;
					if (null != val) {
						valString = String.valueOf(val);
						// For example 1234.0 of an integer measure shows "1234", 0.125 of a
						// percentage measure shows "12.5%", and any other measure shows Double's
						// default text such as "0.125".
						if (measure.isInteger()) {
							valString = String.format("%d", val.intValue());
						} else if (measure.isPercentage()){
							valString = MessageFormat.format("{0,number,#.##%}", val);
						}
					} else {
						valString =  "...";
					}
					// With auto refresh off, every measure shows "-" whatever its stored value.
					text += "<b>" + measure.getName() + ": </b> <i>" + (parent.isAutoRefresh() ? valString : "-") + "</i>" +
					"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
				}
			}
			
			text += "<b>Transactions:</b> <i>" + nrOfTransactions + "</i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			text += "<b>Items:</b> <i>" + nrOfItems + "</i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			text += "<b>Rules:</b> <i>" + nrOfRules + "</i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			text += "<b>Itemsets:</b> <i>" + nrOfItemsets + "</i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			text += "<b>Itemsets (first level):</b> <i>" + nrOfFirstLevelItemsets +  "</i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			text += "<b>Episodes:</b> <i>" + nrOfEpisodes +  "</i>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			measuresLabel.setText(text);
		} else {
			measuresLabel.setText("");
		}
	}

	/**
	 * recount the statistics of the current worksheet and restart the
	 * {@link GlobalMeasuresCalculator} instance
	 */
	public void updateMeasuresList() {
		WorkWidgetView view = parent.getCurrentWorksheet();
		// Needs a current worksheet; a view without a database gets zero transactions and items,
		// while the rule counts are still taken from its rules.
		nrOfTransactions = null == view.getDb() ? 0 : view.getDb().size();
		nrOfItems = null == view.getDb() ? 0 : view.getDb().countItems();
		nrOfRules = rules(view);
		nrOfItemsets = itemsets(view);
		nrOfFirstLevelItemsets = firstLevelItemsets(view);
		nrOfEpisodes = episodes(view);

		// The counts are set before the restart, and the text redrawn right after shows stored
		// values with "..." for any still pending.
		globalMeasuresCalculator.setComputeAll(false);
		globalMeasuresCalculator.restartComputation();
		updateMeasureText();
	}

	/**
	 * drop the stored values of the measures affected by the change, so that
	 * the restarted computation fills them in again; a tab change only
	 * recounts and refreshes the text
	 */
	public void updateMeasures(ChangeType changeType) {		
		WorkWidgetView view = parent.getCurrentWorksheet();
		// A tab change keeps stored values and only recounts and redraws for the newly current view.
		if (!changeType.equals(ChangeType.TABCHANGED)) {
			for (GlobalMeasure measure : activeMeasures) {
				if (changeType.equals(ChangeType.ALL) || 
						(changeType.equals(ChangeType.ORDERINGUPDATED) && 
								measure.isOrderSensitive())) {
					// With ORDERINGUPDATED and two active measures of which only the first is
					// order sensitive, only the first is removed, so only it shows "..." until
					// recomputed.
					values.get(view).remove(measure);
				}
			}
			globalMeasuresCalculator.setComputeAll(false);
			globalMeasuresCalculator.restartComputation();
		}
		// The counts are those of the current worksheet, so a tab change takes them anew.
		if (!changeType.equals(ChangeType.ORDERINGUPDATED)) {
			// Runs for ALL and TABCHANGED, so the figures match the view that is current now.
			nrOfTransactions = null == view.getDb() ? 0 : view.getDb().size();
			nrOfItems = null == view.getDb() ? 0 : view.getDb().countItems();
			nrOfRules = rules(view);
			nrOfItemsets = itemsets(view);
			nrOfFirstLevelItemsets = firstLevelItemsets(view);
			nrOfEpisodes = episodes(view);				
		} 

		updateMeasureText();
	}
	
	public void updateMeasures() {
		// Treats any unspecified change as ALL, dropping every stored value and recounting.
		updateMeasures(ChangeType.ALL);
	}
	
	/**
	 * compute the number of rules
	 */
	public int rules(WorkWidgetView view) {
		int rules = 0;
		// Walks the flattened, recursively expanded rule tree and counts entries with a non-empty
		// left-hand side; together with itemsets and episodes this splits every entry of that
		// tree, so the three counts add up to its size.
		for (Rule rule : view.getRules().getFlatSubRules().getRecursiveRules())
			if (!rule.getLHS().empty()) rules++;
		return rules;
	}
	
	/**
	 * compute the number of itemsets
	 */
	public int itemsets(WorkWidgetView view) {
		int itemsets = 0;
		// An itemset here is an entry with an empty left-hand side whose right-hand side is not an
		// EpisodeBasket.
		for (Rule rule : view.getRules().getFlatSubRules().getRecursiveRules())
			if (!(rule.getRHS() instanceof EpisodeBasket) && rule.getLHS().empty()) itemsets++;
		return itemsets;
	}

	/**
	 * compute the number of itemsets without drill down
	 */
	public int firstLevelItemsets(WorkWidgetView view) {
		int itemsets = 0;
		// Only the view's top-level rules are walked, without flattening or recursion, so nested
		// entries are not counted.
		for (Rule rule : view.getRules())
			if (!(rule.getRHS() instanceof EpisodeBasket) && rule.getLHS().empty()) itemsets++;
		return itemsets;
	}

	/**
	 * compute the number of episodes
	 */
	public int episodes(WorkWidgetView view) {
		int episodes = 0;
		for (Rule rule : view.getRules().getFlatSubRules().getRecursiveRules())
			if (rule.getLHS().empty() && rule.getRHS() instanceof EpisodeBasket) episodes++;
		return episodes;
	}
	
	public void removeLabels() {
		// Only clears the text; updateMeasureText rebuilds it in full.
		measuresLabel.setText("");
	}
	
	public ArrayList<GlobalMeasure> getActiveMeasures() { 
		return activeMeasures; 
	}
	
	public int getTransactions() {
		return nrOfTransactions;
	}
	
	/**
	 * Like the other setters, the value shows on the next redraw and is overwritten by the next
	 * recount.
	 */
	public void setTransactions(int transactions) {
		nrOfTransactions = transactions;
	}
	
	public int getNrOfItems() {
		return nrOfItems;
	}

	public void setNrOfItems(int nrOfItems) {
		this.nrOfItems = nrOfItems;
	}
	
	public int getNrOfItemsets() {
		return nrOfItemsets;
	}

	public void setNrOfItemsets(int nrOfItemsets) {
		this.nrOfItemsets = nrOfItemsets;
	}

	public int getNrOfRules() {
		return nrOfRules;
	}

	public void setNrOfRules(int nrOfRules) {
		this.nrOfRules = nrOfRules;
	}
	
	public int getNrOfEpisodes() {
		return nrOfEpisodes;
	}

	public void setNrOfEpisodes(int nrOfEpisodes) {
		this.nrOfEpisodes = nrOfEpisodes;
	}

}
