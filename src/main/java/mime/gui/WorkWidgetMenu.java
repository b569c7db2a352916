/*
 * Builds the one-row toolbar above a worksheet: selection controls, a Tools menu, a
 * compact-graphics switch and a query field, laid out left to right with a stretch in the middle.
 * Most controls forward their signals by slot name to the owning WorkWidget. The bar itself keeps
 * the Copy to and Move to menus in step with the main window's tabs, runs queries as the query
 * text changes and flips the Expand all label. While a long task runs, showProgressBar disables
 * every recorded control and adds a busy bar and Cancel button, which removeProgressBar takes away
 * again.
 */
package mime.gui;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QCompleter;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPlastiqueStyle;
import com.trolltech.qt.gui.QProgressBar;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QSpacerItem;
import com.trolltech.qt.gui.QWidget;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedList;
import java.util.List;

import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.tool.Query;
import mime.tool.QueryList;

public class WorkWidgetMenu extends MenuBar {

	/**
	 * Owning worksheet; every menu action and button is connected to slots on it by name, so
	 * renaming a slot there silently breaks the link.
	 */
	private WorkWidget parent;
	/**
	 * Source of the tab widget that fillButtonMenu scans for copy and move targets.
	 */
	private MainWidget mainWidget;

	private QHBoxLayout layout;

	private QCheckBox selectAllCheckBox;
	private QPushButton invertSelectionButton;

	private QPushButton toolsButton;
	private QMenu toolsButtonMenu;
		private QMenu deleteButtonMenu;
		private QAction expandAllAction;
		/**
		 * False while the action reads "Expand all"; true once it has been switched to "Collapse
		 * all".
		 */
		private boolean expandAllToggle;
		private QMenu subsetButtonMenu;
		private QMenu rulesButtonMenu;
		private QMenu copyButtonMenu;
		private QMenu moveButtonMenu;

	private QCheckBox compactGraphicsCheckBox;

	private QLabel queryLabel;
	private QueryList queryList;
	private QLineEdit queryLineEdit;
	private QPushButton queryViewButton;
	private QueryView queryView;

	private QProgressBar progressBar;
	private QPushButton cancelButton;

	/**
	 * Controls that showProgressBar disables and removeProgressBar re-enables; the progress bar
	 * and Cancel button are left out so Cancel stays usable.
	 */
	private List<QWidget> widgets;


	public WorkWidgetMenu(WorkWidget parentEl) {
		super(parentEl);
		parent = parentEl;
		this.mainWidget = parent.getMainWidget();

		widgets = new LinkedList<QWidget>();

		layout = new QHBoxLayout(this);
		layout.setContentsMargins(0, 0, 0, 0);
		layout.setSpacing(0);

		// Expanding spacer placed after the Tools button so the compact-graphics box and query
		// field are pushed to the right edge.
		QSpacerItem spacerItem1 = new QSpacerItem(0, 0, QSizePolicy.Policy.Expanding, QSizePolicy.Policy.Expanding);
		QPlastiqueStyle plastiqueStyle = new QPlastiqueStyle();

			// TODO remove (?) plastic style?
			selectAllCheckBox = new QCheckBox("Select all", this);
			selectAllCheckBox.clicked.connect(parent, "selectAllClicked()");
			invertSelectionButton = new QPushButton("Invert", this);
			invertSelectionButton.setStyle(plastiqueStyle);
			invertSelectionButton.setContentsMargins(0, 0, 0, 0);
			invertSelectionButton.clicked.connect(parent, "invertSelectionClicked()");
			toolsButton = new QPushButton("Tools", this);
			toolsButton.setContentsMargins(0, 0, 0, 0);
			toolsButton.setStyle(plastiqueStyle);
				toolsButtonMenu = new QMenu(this);
					deleteButtonMenu = new QMenu(this);
					deleteButtonMenu.setTitle("Delete");
						addToMenu(deleteButtonMenu, "Delete selected", parent, "deleteSelectedClicked()");
						addToMenu(deleteButtonMenu, "Delete subsets", parent, "removeSubsetsClicked()");
						addToMenu(deleteButtonMenu, "Delete non-subsets", parent, "removeNonSubsetsClicked()");
						addToMenu(deleteButtonMenu, "Delete supersets", parent, "removeSupersetsClicked()");
						addToMenu(deleteButtonMenu, "Delete non-supersets", parent, "removeNonSupersetsClicked()");
						addToMenu(deleteButtonMenu, "Delete duplicates", parent, "removeDuplicatesClicked()");
					toolsButtonMenu.addMenu(deleteButtonMenu);
					addToMenu(toolsButtonMenu, "Group selected", parent, "groupSelectedClicked()");
					// Created directly, not through addToMenu, because expandAllToggle needs this
					// reference to change its text later.
					expandAllAction = new QAction("Expand all", this); 
					expandAllAction.triggered.connect(parent, "expandAllClicked()");
					toolsButtonMenu.addAction(expandAllAction);
					expandAllToggle = false;
					addToMenu(toolsButtonMenu, "Expand selected", parent, "expandSelectedClicked()");
					addToMenu(toolsButtonMenu, "Collapse selected", parent, "collapseSelectedClicked()");
					toolsButtonMenu.addSeparator();
					addToMenu(toolsButtonMenu, "Best extension of basket", parent, "bestExtensionOfBasketClicked()");
					addToMenu(toolsButtonMenu, "Generate closed itemsets", parent, "generateClosedItemsetsClicked()");
					subsetButtonMenu = new QMenu(this);
					subsetButtonMenu.setTitle("Subset");
						addToMenu(subsetButtonMenu, "Generate subsets", parent, "generateSubsetsClicked()");
						addToMenu(subsetButtonMenu, "Generate subsets (equal value)", parent, "generateSubsetsEqualValueClicked()");
						addToMenu(subsetButtonMenu, "Generate subsets (higher or equal value)", parent, "generateSubsetsHigherOrEqualValueClicked()");
						addToMenu(subsetButtonMenu, "Generate subsets (lower value)", parent, "generateSubsetsLowerValueClicked()");
						addToMenu(subsetButtonMenu, "Generate subsets (number of items)", parent, "generateSubsetsNumberOfItemsClicked()");
					toolsButtonMenu.addMenu(subsetButtonMenu);
					rulesButtonMenu = new QMenu(this);
					rulesButtonMenu.setTitle("Rules");
						addToMenu(rulesButtonMenu, "Generate rules", parent, "generateRulesClicked()");
						addToMenu(rulesButtonMenu, "Generate rules (equal value)", parent, "generateRulesEqualValueClicked()");
						addToMenu(rulesButtonMenu, "Generate rules (higher or equal value)", parent, "generateRulesHigherOrEqualValueClicked()");
						addToMenu(rulesButtonMenu, "Generate rules (lower value)", parent, "generateRulesLowerValueClicked()");
						addToMenu(rulesButtonMenu, "Generate rules (number of items)", parent, "generateRulesNumberOfItemsClicked()");
					toolsButtonMenu.addMenu(rulesButtonMenu);
					toolsButtonMenu.addSeparator();
					addToMenu(toolsButtonMenu, "Save to png", parent, "saveToPng()");
					toolsButtonMenu.addSeparator();
					copyButtonMenu = new QMenu(this);
					copyButtonMenu.setTitle("Copy to");
					toolsButtonMenu.addMenu(copyButtonMenu);
					// Both target menus must exist before the constructor's final fill calls,
					// which clear and repopulate them.
					moveButtonMenu = new QMenu(this);
					moveButtonMenu.setTitle("Move to");
					toolsButtonMenu.addMenu(moveButtonMenu);
				toolsButton.setMenu(toolsButtonMenu);
			compactGraphicsCheckBox = new QCheckBox("Compact graphics", this);
			compactGraphicsCheckBox.clicked.connect(parent, "compactGraphicsClicked()");
			// Created without a parent; adding it to the layout places it inside this bar.
			queryLabel = new QLabel("Query:");
			queryLineEdit = new QLineEdit(this);
			queryLineEdit.setStyle(plastiqueStyle);
			// Connected to this class, not the worksheet, so every keystroke is parsed here before
			// the worksheet is asked to filter.
			queryLineEdit.textChanged.connect(this, "queryLineEditTextChanged()");
			// Completion list comes from the known query types, so typing offers their names.
			QCompleter completer = new QCompleter(Query.QueryType.getQueries());
			queryLineEdit.setCompleter(completer);

		layout.addWidget(selectAllCheckBox);
		layout.addSpacing(5);
		layout.addWidget(invertSelectionButton);
		layout.addSpacing(20);
		layout.addWidget(toolsButton);
		layout.addSpacerItem(spacerItem1);
		layout.addWidget(compactGraphicsCheckBox);
		layout.addSpacing(20);
		layout.addWidget(queryLabel);
		layout.addWidget(queryLineEdit);

		// Only these six controls are toggled by setWidgetsEnabled.
		widgets.add(selectAllCheckBox);
		widgets.add(invertSelectionButton);
		widgets.add(toolsButton);
		widgets.add(compactGraphicsCheckBox);
		widgets.add(queryLabel);
		widgets.add(queryLineEdit);

		fillMoveButtonMenu();
		fillCopyButtonMenu();
	}


	public WorkWidget getParent() {
		return parent;
	}


	/**
	 * Each action is owned by this bar and fires the slot named by its string on obj; the string
	 * must match the target's signature exactly, e.g. "deleteSelectedClicked()".
	 */
	private void addToMenu(QMenu menu, String text, Object obj, String slot) {
		QAction action = new QAction(text, this);
		action.triggered.connect(obj, slot);
		menu.addAction(action);
	}


	/**
	 * Two worksheets count as compatible when their databases report equal properties, so rules
	 * can only be copied or moved between worksheets built on matching data.
	 */
	private boolean compatibleWorksheets(WorkWidget otherWorkWidget) {
		TransactionDb db1 = parent.getWorkWidgetView().getDb();
		TransactionDb db2 = otherWorkWidget.getWorkWidgetView().getDb();
		return db1.getDatabaseProperties().equals(db2.getDatabaseProperties());
	}


	/**
	 * Adds one action per other enabled worksheet tab whose database is compatible; tabs that are
	 * not WorkWidgets, this worksheet itself and disabled ones are skipped, and nothing is added
	 * while this worksheet is disabled. Each action is titled with the tab text and carries the
	 * target WorkWidgetView as data, which the worksheet's triggered slot reads to find the
	 * destination.
	 */
	private void fillButtonMenu(QMenu menu) {
		for (int i = 0; i < mainWidget.getTabWidget().count(); i++) {
			if (mainWidget.getTabWidget().widget(i) instanceof WorkWidget) {
				if ((mainWidget.getTabWidget().widget(i) != parent) && parent.isEnabled() && (mainWidget.getTabWidget().widget(i).isEnabled()) && compatibleWorksheets((WorkWidget)mainWidget.getTabWidget().widget(i))) {
					QAction action = new QAction(mainWidget.getTabWidget().tabText(i), parent);
					action.setData(((WorkWidget)mainWidget.getTabWidget().widget(i)).getWorkWidgetView());
					menu.addAction(action);
					System.out.println("add menu"+action);
				}
			}
		}
	}


	/**
	 * The string data sets this entry apart from the target actions, whose data is a view; the
	 * receiving slot can tell from it that a new worksheet is wanted.
	 */
	private QAction createNewWorksheetAction() {
		QAction action = new QAction("New worksheet", parent);
		action.setData("New worksheet");
		return action;
	}


	private void fillMoveButtonMenu() {
		// Clearing and disconnecting before refilling keeps exactly one triggered connection;
		// without the disconnect, each rebuild would add another and one click would move the
		// rules several times.
		moveButtonMenu.clear();
		moveButtonMenu.disconnect(parent);
		fillButtonMenu(moveButtonMenu);
		// The separator is added only when worksheet entries exist, so "New worksheet" never sits
		// under a lone separator.
		if (moveButtonMenu.actions().size() > 0) {
			moveButtonMenu.addSeparator();
		}
		moveButtonMenu.addAction(createNewWorksheetAction());
		// The menu-level triggered signal passes the clicked QAction to the slot, so one
		// connection serves every entry.
		moveButtonMenu.triggered.connect(parent, "moveToWorksheetTriggered(QAction)");
		moveButtonMenu.setEnabled(true);
	}


	/**
	 * Same rebuild as fillMoveButtonMenu, but routed to copyToWorksheetTriggered.
	 */
	private void fillCopyButtonMenu() {
		copyButtonMenu.clear();
		copyButtonMenu.disconnect(parent);
		fillButtonMenu(copyButtonMenu);
		if (copyButtonMenu.actions().size() > 0) {
			copyButtonMenu.addSeparator();
		}
		copyButtonMenu.addAction(createNewWorksheetAction());
		copyButtonMenu.triggered.connect(parent, "copyToWorksheetTriggered(QAction)");
		copyButtonMenu.setEnabled(true);
	}


	/**
	 * Rebuilds both target menus from the current tabs, picking up worksheets added, removed,
	 * renamed or enabled since the last fill.
	 */
	public void workSheetsUpdated() {
		fillCopyButtonMenu();
		fillMoveButtonMenu();
	}


	public boolean selectAllIsChecked() {
		return selectAllCheckBox.isChecked();
	}


	public void setSelectAllChecked(boolean checked) {
		selectAllCheckBox.setChecked(checked);
	}


	/**
	 * Flips the label and the flag together; from the start state false, one call shows "Collapse
	 * all" and sets the flag true, and a second call restores both.
	 */
	public void expandAllToggle() {
		if (expandAllToggle) {
			expandAllAction.setText("Expand all");
		} else {
			expandAllAction.setText("Collapse all");
		}

		expandAllToggle = !expandAllToggle;
	}


	/**
	 * Reports the flag after any flips, so true means the label currently reads "Collapse all".
	 */
	public boolean expandAllToggleState() {
		return expandAllToggle;
	}


	/**
	 * An empty field removes the query view; other text is parsed, and the worksheet runs it only
	 * when parsing yields at least one query, so half-typed text that parses to nothing leaves the
	 * previous result shown.
	 */
	public void queryLineEditTextChanged() {
		if (queryLineEdit.text().equals("")) {
			parent.removeQueryView();
		} else {
			QueryList query = QueryList.parseString(queryLineEdit.text());
			if (query.size() != 0) {
				parent.runQueryOnView(query);
			}
		}
	}


	/**
	 * Applies to the recorded controls only; the Tools submenus follow the Tools button's state.
	 */
	private void setWidgetsEnabled(boolean enabled) {
		for (QWidget widget : widgets) {
			widget.setEnabled(enabled);
		}
	}


	/**
	 * Any existing bar is removed first so at most one bar and Cancel pair is ever in the layout.
	 */
	public void showProgressBar() {
		if (progressBar != null) {
			removeProgressBar();
		}
		setWidgetsEnabled(false);
		progressBar = new QProgressBar(this);
		// With minimum and maximum both 0, QProgressBar shows a busy indicator instead of a
		// percentage.
		progressBar.setMinimum(0);
		progressBar.setMaximum(0);

		QPlastiqueStyle plastiqueStyle = new QPlastiqueStyle();
		cancelButton = new QPushButton("Cancel", this);
		cancelButton.setStyle(plastiqueStyle);
		cancelButton.clicked.connect(parent, "cancelClicked()");

		// Appended after the query field, so the bar and Cancel appear at the right end of the
		// row.
		layout.addWidget(progressBar);
		layout.addWidget(cancelButton);

		progressBar.show();
	}


	/**
	 * Detaching both widgets with setParent(null) takes them out of this bar; nulling the fields
	 * makes a second call do nothing, including leaving the controls' enabled state alone.
	 */
	public void removeProgressBar() {
		if (progressBar != null) {
			progressBar.hide();
			layout.removeWidget(progressBar);
			progressBar.setParent(null);
			progressBar = null;

			cancelButton.hide();
			layout.removeWidget(cancelButton);
			cancelButton.setParent(null);
			cancelButton = null;

			setWidgetsEnabled(true);
		}
	}


	private int[] getCounts() {
		Rules rules = parent.getWorkWidgetView().getRules();

		int[] results = new int[3];		// numItems, numRules, maxSize
		int maxSize = 0;
		for (Rule rule : rules) {
			int size;
			if ((size = rule.getLHS().getBasketSize()+rule.getRHS().getBasketSize()) > 1) {
				results[1]++;
			} else {
				results[0]++;
			}
			if (size > maxSize) {
				maxSize = size;
			}
		}
		results[0] += parent.getWorkWidgetView().getDb().getItems().size();

		results[2] = maxSize;

		return results;
	}


	private void buttonClicked() {
		//	testing graph visualisation
		try {
		FileOutputStream fos = new FileOutputStream("test.ct");
		PrintStream ps = new PrintStream(fos);

		ps.println("ficct-1.0");
		// numItems, numRules, maxSize
		int[] counts = getCounts();
		ps.println(""+counts[1]+" "+counts[0]+" "+counts[2]+" "+0);

		SupportMeasure supportMeasure = new SupportMeasure(parent.getWorkWidgetView().getDb());
		for (Rule rule : parent.getWorkWidgetView().getRules()) {
			int value = (int) ((Double) rule.getValue(supportMeasure, true)).doubleValue();
			if (rule.getLHS().getBasketSize() != 0) {
				ps.println(""+rule.getLHS().getItems().toString()+" "+rule.getRHS().getItems().toString()+" ("+value+","+value+")");
			} else {
				ps.println(""+rule.getRHS().getItems().toString()+" ("+value+","+value+")");
			}
		}
		for (Item item : parent.getWorkWidgetView().getDb().getItems()) {
			ps.println(""+item.getName()+" ("+item.getSupport()+","+item.getSupport()+")");
		}

		ps.close();

		// TODO cross-platform solution
		String command =
			"java "+
			"-Xdock:name=ScatterPlot -d32 -cp ./mime_lib_osx/PatVis.jar main.MainTest "+
			parent.getWorkWidgetView().getDb().getDatabaseFilename()+" test.ct";
		System.out.println(command);
		InputStream stdout = Runtime.getRuntime().exec(command).getInputStream();
  		InputStreamReader isr = new InputStreamReader(stdout);
  		BufferedReader br = new BufferedReader(isr);
  		String line = null;
  		while ( (line = br.readLine()) != null) {
    		System.out.println(line);
		}
   		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void debugClicked() {
		Rules rules = parent.getWorkWidgetView().getRules();
		Rules newRules = new Rules(parent.getWorkWidgetView());
		for (Rule rule : rules) {		// turn rules into itemsets (empty LHS)
			if (rule.getLHS().getBasketSize() == 0) {
				newRules.add(rule);
			} else {
				ItemSet itemSet = new ItemSet();
				itemSet.addAll(rule.getLHS().getItems());
				itemSet.addAll(rule.getRHS().getItems());
				newRules.add(new Rule(parent.getWorkWidgetView(), new ItemSet(), itemSet));
			}
		}
		GenericDialog genericDialog = new GenericDialog("test");
		int MAXSUPPORT = parent.getWorkWidgetView().getDb().size();
		genericDialog.addIntegerQuery("Support", "Support:", 25, 0, MAXSUPPORT, 1);
		if (genericDialog.exec() == QDialog.DialogCode.Accepted.value()) {
			int minSupport = genericDialog.getInteger("Support");
			SupportMeasure supportMeasure = new SupportMeasure(parent.getWorkWidgetView().getDb());
			for (int i = newRules.size()-1; i >= 0; i--) {
				if ((Double)newRules.get(i).getValue(supportMeasure, true) < minSupport) {
					newRules.remove(i);
				}
			}
		}

		parent.getWorkWidgetView().setRules(newRules);
		parent.getMainWidget().invokeRedraw(parent.getWorkWidgetView());
	}


	public boolean getCompactGraphicsCheckedState() {
		return compactGraphicsCheckBox.isChecked();
	}


	/**
	 * Left empty; this bar's menus change only through workSheetsUpdated and expandAllToggle.
	 */
	@Override
	public void updateMenu() {}


	public void queryViewButtonClicked() {
		if (queryView.isVisible()) {
			queryView.setVisible(false);
			queryViewButton.setText("Show QueryView");
		} else {
			queryView.setVisible(true);
			queryViewButton.setText("Hide QueryView");
		}
	}
}
