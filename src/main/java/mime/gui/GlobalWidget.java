/*
 * Shows one table row per worksheet tab, next to a measure bar and under a toolbar menu. Each row
 * holds the database filename, the item count, two rule counts and one column per active global
 * measure. Measure values come from the shared cache map that the global measure calculator fills,
 * and cells still missing show "..." until a later refresh. setGlobalMeasures rebuilds the columns
 * and passes the list to the status bar and the calculator, refresh restarts the calculator and
 * redraws, and saveGlobalOverview writes the same figures to a text file, computing the measures
 * directly.
 */
package mime.gui;

import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QMainWindow;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QTableWidget;
import com.trolltech.qt.gui.QTableWidgetItem;
import com.trolltech.qt.gui.QToolBar;
import com.trolltech.qt.gui.QWidget;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mime.mining.measure.global.GlobalMeasure;
import mime.tool.Verbose;
import mime.tool.caching.Cache;
import mime.tool.threading.GlobalMeasuresCalculator;

/**
 * Widget to show the different global values.
 */
public class GlobalWidget extends QMainWindow {
	/**
	 * Filled lazily by getInstance; the public constructor does not set it.
	 */
	private static GlobalWidget globalWidget = null;
	
	private MainWidget parent;
	private List<String> headers = new ArrayList<String>();
	private List<String> side = new ArrayList<String>();
	private QTableWidget overview = new QTableWidget(0, 3);
	private ArrayList<GlobalMeasure> activeMeasures = new ArrayList<GlobalMeasure>();
	/**
	 * Shared with Cache, mapping each worksheet view to its computed value per measure.
	 * refreshText only reads it.
	 */
	private Map<WorkWidgetView, HashMap<GlobalMeasure, Double>> values = Cache.getGlobalValues();
	private MeasureBar measureBar;
	private QWidget centralWidget;
	private QToolBar toolBar;
	private GlobalWidgetMenu globalWidgetMenu;
	
	public static GlobalWidget getInstance(){ //Not necessarily thread-safe?
		if (globalWidget != null)  return globalWidget;
		globalWidget = new GlobalWidget();
		return globalWidget;
	}
	
	/**
	 * Default constructor
	 */
	public GlobalWidget() {
		parent = MainWidget.getInstance();
		
		QHBoxLayout layout = new QHBoxLayout();
		
		//Basic headers
		resetStandardHeaders();
		overview.setEditTriggers(new QAbstractItemView.EditTrigger[]{QAbstractItemView.EditTrigger.NoEditTriggers}); //No edit
		overview.setSelectionMode(QAbstractItemView.SelectionMode.NoSelection); //No selection
		overview.setUpdatesEnabled(true);
		
		activeMeasures = new ArrayList<GlobalMeasure>();
		
		refresh();
		
		centralWidget = new QWidget();
		
		Boolean[] compactVisibility = {false, false, false, false};
		measureBar = new MeasureBar(parent, compactVisibility, true);
		layout.addWidget(overview);
		layout.addWidget(measureBar);
		// The table takes all extra width while the measure bar keeps its own size.
		layout.setStretchFactor(measureBar, 0);
		layout.setStretchFactor(overview, 1);
		centralWidget.setLayout(layout);
		
		//Toolbar initialization
		globalWidgetMenu = new GlobalWidgetMenu(this, parent);
		
		toolBar = addToolBar("Tools");
		toolBar.setContentsMargins(0, 0, 0, 0);
		toolBar.setFloatable(false);
		toolBar.setMovable(false);
	
		toolBar.addWidget(globalWidgetMenu);
		
		setCentralWidget(centralWidget);
		
	}
	
	public MeasureBar getMeasureBar() {
		return measureBar;
	}
	
	/**
	 * Returns 4, the count of standard columns, which setGlobalMeasures uses as the index of the
	 * first measure column.
	 */
	private int resetStandardHeaders() {
		headers.clear();
		headers.add("Datafile");
		headers.add("# Items");
		headers.add("# Itemsets/Rules");
		headers.add("# Itemsets/Rules (first level)");
		
		overview.setHorizontalHeaderLabels(headers);
		
		return 4;
	}
	
	@SuppressWarnings("unchecked")
	/**
	 * Refreshes the data (and computes the measure 
	 * values for which they cannot be found in the cache)
	 * and reloads the displayed data
	 */
	public void refreshText(){
		Verbose.println("Refresh");
		
		side.clear();
		QTabWidget tabWidget = parent.getTabWidget();
		
		int rowCount = 0;
		// Each worksheet tab gets the next row, wherever the overview tab stands.
		for (int i=0; i<tabWidget.count(); i++) {
			if (!(tabWidget.widget(i) instanceof WorkWidget)) continue;
			WorkWidgetView workWidgetView = ((WorkWidget)tabWidget.widget(i)).getWorkWidgetView();
			HashMap<GlobalMeasure, Double> map = values.get(workWidgetView);
			side.add(tabWidget.tabText(i));
			// Columns 0 to 3 hold the standard figures, followed by one column per active measure
			// in list order, matching the headers set by setGlobalMeasures.
			if (workWidgetView.isEnabled() && workWidgetView.getDb() != null){
				Verbose.println("File: " + workWidgetView.getDb().getDatabaseFilename());
				int col = 0;
				overview.setItem(rowCount, col++, new QTableWidgetItem(workWidgetView.getDb().getDatabaseFilename()));
				overview.setItem(rowCount, col++, new QTableWidgetItem(String.valueOf(workWidgetView.getDb().getItems().size())));
				// Column 2 counts all rules after flattening sub-rules recursively; column 3
				// counts only the top-level ones.
				overview.setItem(rowCount, col++, new QTableWidgetItem(String.valueOf(workWidgetView.getRules().getFlatSubRules().getRecursiveRules().size())));
				overview.setItem(rowCount, col++, new QTableWidgetItem(String.valueOf(workWidgetView.getRules().size())));
				for (GlobalMeasure gm: activeMeasures){
					Double doubleValue = map.get(gm);
					String value = null;
					// Integer measures are truncated, so 3.7 shows "3". Percentage measures get at
					// most two decimals, so 0.1234 shows "12.34%". Others print as
					// Double.toString, and the integer test wins if both flags are set.
					if (doubleValue != null) {
						value = String.valueOf(doubleValue);
						if (gm.isInteger())
							value = String.format("%d",doubleValue.intValue());
						else if (gm.isPercentage())
							value = MessageFormat.format("{0,number,#.##%}", doubleValue);
					}
					else value = "...";
					overview.setItem(rowCount, col++, new QTableWidgetItem(value));
				}
			}
			else {
				// A disabled or unloaded worksheet fills only column 0 of its row.
				overview.setItem(rowCount, 0, new QTableWidgetItem("Not loaded"));
				
			}
			rowCount++;
		}
		// Trimming to rowCount drops rows left over from closed tabs. With no worksheets the
		// columns go too, until setGlobalMeasures sets them again.
		overview.setRowCount(rowCount);
		if(rowCount==0) overview.setColumnCount(0);
		
		Verbose.println(side);
		overview.setVerticalHeaderLabels(side);
		overview.resizeColumnsToContents();
	}
	
	/**
	 * Switches the shared calculator to compute every measure and restarts it, then redraws from
	 * whatever values are already cached.
	 */
	public void refresh(){
		GlobalMeasuresCalculator.getInstance().setComputeAll(true);
		GlobalMeasuresCalculator.getInstance().restartComputation();
		refreshText();
		refreshText(); //FIXME to update display when measure values were not yet available
	}
	
	/**
	 * Sets which measures are active, i.e. which measures should be displayed
	 * @param activeMeasures Measures for which the value should be displayed (and calculated)
	 */
	public void setGlobalMeasures(ArrayList<GlobalMeasure> activeMeasures){
		// Stores the caller's list without copying it, and the same list goes to the status bar
		// and the calculator.
		this.activeMeasures = activeMeasures;
		parent.getStatusBar().setGlobalMeasures(activeMeasures);
		
		int nr = resetStandardHeaders();
		// The column count grows with each measure, so two measures give 4 + 2 = 6 columns, with
		// their names appended after the standard headers.
		for (GlobalMeasure gm : activeMeasures){
			overview.setColumnCount(nr+1);
			headers.add(gm.getName());
			nr++;
		}
		overview.setColumnCount(nr);
		overview.setHorizontalHeaderLabels(headers);
		
		//Setting global measures for the global measure calculator
		GlobalMeasuresCalculator.getInstance().setGlobalMeasures(activeMeasures);
	}
	
	/**
	 * Saves the global measures of the different tabs
	 * @param filename Filename to save to
	 */
	public void saveGlobalOverview(String filename){
		
		// Writes one block per enabled worksheet with a database, computing values directly rather
		// than from the cache.
		// Nothing is written if the file cannot be opened.
		try {
			// PrintStream truncates any existing file of that name.
			PrintStream output = new PrintStream(filename);
			QTabWidget tabWidget = parent.getTabWidget();
			for (int i=0; i<tabWidget.count(); i++) {
				if (!(tabWidget.widget(i) instanceof WorkWidget)) continue;
				WorkWidgetView workWidgetView = ((WorkWidget)tabWidget.widget(i)).getWorkWidgetView();
				if (workWidgetView.isEnabled() && workWidgetView.getDb() != null){
					output.println(workWidgetView.getDb().getDatabaseFilename());
					output.println("#items = " + workWidgetView.getDb().getItems().size());
					output.println("#itemsets/rules = " + workWidgetView.getRules().getFlatSubRules().getRecursiveRules().size());
					output.println("#itemsets/rules (first level) = " + workWidgetView.getRules().size());
					for (GlobalMeasure gm: activeMeasures){
						// Points the measure object at this worksheet's database before ranking.
						// After the loop it stays set to the last worksheet written.
						gm.setDb(workWidgetView.getDb());
						double doubleValue;
						// Highest-level measures rank the top-level itemsets, and the rest rank
						// the recursively flattened ones, matching the two rule counts written
						// above.
						if (gm.isHighestLevelMeasure())
							doubleValue = gm.getRank(Basket.itemsets(workWidgetView.getRules()));
						else
							doubleValue = gm.getRank(Basket.itemsets(workWidgetView.getRules().getFlatSubRules().getRecursiveRules()));
						String value = String.valueOf(doubleValue);
						// Same formatting as the table, with the cast truncating integer values.
						if (gm.isInteger())
							value = String.format("%d",(int)doubleValue);
						else if (gm.isPercentage())
							value = MessageFormat.format("{0,number,#.##%}", doubleValue);
						
						output.println(gm.getName() + " = " + value);
					}
					// Two blank lines separate worksheet blocks.
					for (int j=0; j<2; j++) {
						output.println();
					}
				}
			}
			output.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

}
