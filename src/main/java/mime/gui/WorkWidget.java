/*
 * Builds a worksheet window that pairs a menu toolbar with a rule view and forwards the menu's
 * actions to that view. The constructor puts the menu in a movable toolbar limited to the top or
 * bottom edge, makes the view the central widget, and starts the window disabled. Extra named
 * menus each get their own toolbar row, are kept by name, and are disabled while a progress bar
 * shows. Generation actions run on new threads and hand status-bar updates back through
 * invokeAndWait, while removal actions run on the calling thread. Copy and move push undoable
 * commands, and for "New worksheet" they first clone the current database.
 */
package mime.gui;

import clusteringgui.bindings.GraphWidget;

import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QMainWindow;
import com.trolltech.qt.gui.QPlastiqueStyle;
import com.trolltech.qt.gui.QToolBar;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mime.mining.TransactionDb;
import mime.tool.QueryList;
import mime.tool.commands.CopyRulesCommand;
import mime.tool.commands.DeleteRulesCommand;
import mime.tool.commands.GenerateSubsetsCommand.Option;
import mime.tool.commands.SelectRulesCommand;

/**
 * This is a worksheet in the main window.
 *
 */
public class WorkWidget extends QMainWindow{
	//Main layout and gui for the application worksheet
	private QWidget centralWidget;
	private MainWidget mainWidget;	
	private WorkWidgetMenu workWidgetMenu;
	private WorkWidgetView workWidgetView;
	
	//Main toolbar, and the extra menus that are added to the worksheet when they are needed.
	private QToolBar toolBar;
	/**
	 * The map is keyed by menu name. Adding a name twice replaces the map entry, so only the
	 * latest toolbar is found by getMenu or removed by removeExtraMenus.
	 */
	private HashMap<String, QToolBar> toolBars;

	public WorkWidget(SourceWidget sourceWidget, MainWidget mainWindow){
		super(mainWindow);
		this.mainWidget = mainWindow;
		this.setEnabled(false);

		workWidgetMenu = new WorkWidgetMenu(this);
		workWidgetView = new WorkWidgetView(sourceWidget, mainWindow, this);
		this.toolBars = new HashMap<String, QToolBar>();

		//Main toolbar holding the worksheet menu
		toolBar = addToolBar("Tools");
		toolBar.setContentsMargins(0,0,0,0);
		toolBar.setFloatable(false);
		toolBar.setMovable(true);
		toolBar.setAllowedAreas(new Qt.ToolBarArea[]{Qt.ToolBarArea.TopToolBarArea, Qt.ToolBarArea.BottomToolBarArea});
		toolBar.addWidget(workWidgetMenu);
		toolBar.setStyle(new QPlastiqueStyle());

		QVBoxLayout layout = new QVBoxLayout();
		layout.setContentsMargins(0,0,0,0);
		layout.addWidget(workWidgetView);
		centralWidget = new QWidget();
		centralWidget.setLayout(layout);
		setCentralWidget(centralWidget);
		
	}

	/**
	 * Adds a new menu in its own toolbar
	 * @param name name of the new menu
	 * @param menu the widget containing the new menu
	 */
	public void addMenu(String name, QWidget menu){
		// The toolbar break puts each added menu on a new row below the earlier toolbars.
		this.addToolBarBreak();
		QToolBar toolBar = addToolBar(name);
		toolBar.setContentsMargins(0,0,0,0);
		toolBar.setFloatable(false);
		toolBar.setMovable(true);
		toolBar.setAllowedAreas(new Qt.ToolBarArea[]{Qt.ToolBarArea.TopToolBarArea, Qt.ToolBarArea.BottomToolBarArea});
		toolBar.addWidget(menu);
		toolBar.setStyle(new QPlastiqueStyle());

		toolBars.put(name, toolBar);
	}

	/**
	 * @return a named menu that was added with WorkWidget.addMenu, or null if no such menu exists
	 */
	public QWidget getMenu(String name){
		// This relies on the menu widget being the toolbar's last child. If that child is not a
		// QWidget, the cast throws a ClassCastException.
		return (toolBars.containsKey(name)?
				(QWidget)toolBars.get(name).children().get(toolBars.get(name).children().size()-1) : null);
	}

	/**
	 * Removes all added menus
	 */
	public void removeExtraMenus(){
		for(Map.Entry<String, QToolBar> e : toolBars.entrySet()){
			this.removeToolBar(e.getValue());
		}
		// The map is cleared after removal, so getMenu then returns null and the progress-bar
		// methods skip the removed toolbars.
		toolBars.clear();
	}
	
	
	public void updateMenus(){
		for(Map.Entry<String, QToolBar> e : toolBars.entrySet()){
			List<QObject> c = e.getValue().children();	
			// Only menus that are MenuBar instances get refreshed; any other widget is skipped.
			if(c.get(c.size()-1) instanceof MenuBar){
				((MenuBar)(c.get(c.size()-1))).updateMenu();
			}
		}
	}

	public WorkWidgetView getWorkWidgetView(){
		return workWidgetView;
	}

	public WorkWidgetMenu getWorkWidgetMenu(){
		return workWidgetMenu;
	}
	
	public MainWidget getMainWidget(){
		return this.mainWidget;
	}

	public void workSheetsUpdated(){
		workWidgetMenu.workSheetsUpdated();
	}

	public void selectAllClicked(){
		// The view follows the checkbox state as it stands after the click.
		workWidgetView.setSelectAll(workWidgetMenu.selectAllIsChecked());
	}

	public void invertSelectionClicked(){
		// The select-all box is cleared when the view reports a change.
		if(workWidgetView.invertSelection()){
			workWidgetMenu.setSelectAllChecked(false);
		}
	}

	public void deleteSelectedClicked(){
		// The select-all box is cleared only when the view reports that it deleted something.
		if(workWidgetView.deleteSelectedRules()){
			workWidgetMenu.setSelectAllChecked(false);
		}
	}

	public void groupSelectedClicked(){
		workWidgetView.group();
	}

	public void expandAllClicked(){
		// The view is asked for the opposite of the current toggle state, and the toggle flips
		// only when the view reports a change. This keeps the button in step with the view.
		if(workWidgetView.setExpandedAll(!workWidgetMenu.expandAllToggleState())){
			workWidgetMenu.expandAllToggle();
		}
	}

	public void expandSelectedClicked(){
		workWidgetView.setFullyExpandedSelected(true);
	}

	public void collapseSelectedClicked(){
		workWidgetView.setFullyExpandedSelected(false);
	}

	public void bestExtensionOfBasketClicked() {
		// The work runs off the GUI thread. invokeAndWait blocks the worker until the status bar
		// has updated on the GUI thread. A false result leaves the status bar untouched.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(workWidgetView.bestExtensionOfBasket()){
					QApplication.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							mainWidget.updateStatusBar();	
						}
					});
				}
			}
		}).start();
	}

	public void generateClosedItemsetsClicked() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(workWidgetView.generateClosedItemsets()){
					QApplication.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							mainWidget.updateStatusBar();	
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Shared by the five subset actions, which differ only in the Option they pass.
	 */
	private void generateSubsets(final Option opt){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(workWidgetView.generateSubsets(opt)){
					QApplication.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							mainWidget.updateStatusBar();	
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Shared by the five rule actions, which differ only in the Option they pass.
	 */
	private void generateRules(final Option opt){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(workWidgetView.generateRules(opt)){
					QApplication.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							mainWidget.updateStatusBar();	
						}
					});
				}
			}
		}).start();
	}

	public void generateSubsetsClicked(){
		generateSubsets(Option.ALL);
	}
	
	public void generateSubsetsEqualValueClicked(){
		generateSubsets(Option.EQUALVALUE);
	}
	
	public void generateSubsetsHigherOrEqualValueClicked(){
		generateSubsets(Option.HIGHEROREQUALVALUE);
	}
	
	public void generateSubsetsLowerValueClicked(){
		generateSubsets(Option.LOWERVALUE);
	}
	
	public void generateSubsetsNumberOfItemsClicked(){
		generateSubsets(Option.NUMBEROFITEMS);
	}
	
	public void generateRulesClicked(){
		generateRules(Option.ALL);
	}
	
	public void generateRulesEqualValueClicked(){
		generateRules(Option.EQUALVALUE);
	}
	
	public void generateRulesHigherOrEqualValueClicked(){
		generateRules(Option.HIGHEROREQUALVALUE);
	}
	
	public void generateRulesLowerValueClicked(){
		generateRules(Option.LOWERVALUE);
	}
	
	public void generateRulesNumberOfItemsClicked(){
		generateRules(Option.NUMBEROFITEMS);
	}

	public void removeSubsetsClicked(){
		// This flag of 0, and 1 in removeNonSubsetsClicked, is the only difference between those
		// two actions, and both run on the GUI thread.
		if(workWidgetView.removeSubsets(0)){
			mainWidget.updateStatusBar();
		}	
	}

	public void removeNonSubsetsClicked(){
		if(workWidgetView.removeSubsets(1)){
			mainWidget.updateStatusBar();
		}	
	}

	public void removeSupersetsClicked(){
		if(workWidgetView.removeSupersets(0)){
			mainWidget.updateStatusBar();
		}	
	}

	public void removeNonSupersetsClicked(){
		if(workWidgetView.removeSupersets(1)){
			mainWidget.updateStatusBar();
		}	
	}

	public void removeDuplicatesClicked(){
		if(workWidgetView.removeDuplicates()){
			mainWidget.updateStatusBar();
		}	
	}

	public void copyToWorksheetTriggered(QAction action){
		// An empty selection does nothing.
		Rules selectedRules = workWidgetView.getSelectedRules();
		if(selectedRules.size() > 0){
			// The action's data picks the target. For an existing view, the copy is pushed onto
			// that view's own undo stack.
			if(action.data() instanceof WorkWidgetView){
				((WorkWidgetView)action.data()).getUndoStack().push(new CopyRulesCommand((WorkWidgetView)action.data(), selectedRules));
			}
			else if(action.data() instanceof String && ((String)action.data()).equals("New worksheet")){
				TransactionDb db = mainWidget.getCurrentWorksheet().getDb();     
				Class<? extends TransactionDb> c = db.getClass();
				try {
					// The database is cloned through a public constructor that takes the
					// database's own class. If that constructor is missing or fails, the stack
					// trace is printed and no tab is created, because the clone happens before
					// addNewWorkTab.
					TransactionDb newDb = c.getConstructor(c).newInstance(mainWidget.getCurrentWorksheet().getDb());
					// The order matters. The new tab must be current before setDb and before the
					// command is pushed, so that getCurrentWorksheet and the active undo stack
					// refer to the new sheet. workWidgetView still refers to the source sheet.
					mainWidget.addNewWorkTab();
					mainWidget.addExtraMenus(newDb);
					mainWidget.getCurrentWorksheet().setDb(newDb);
					mainWidget.activateWorksheet();
					MainWidget.getUndoGroupInstance().activeStack().push(new CopyRulesCommand(mainWidget.getCurrentWorksheet(), selectedRules));
					// The source rules are deselected through an undoable command with false, on
					// the source sheet's stack.
					workWidgetView.getUndoStack().push(new SelectRulesCommand(workWidgetView, selectedRules, false));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void moveToWorksheetTriggered(QAction action){
		Rules selectedRules = workWidgetView.getSelectedRules();
		if(selectedRules.size() > 0){
			if(action.data() instanceof WorkWidgetView){
				// A move is a copy plus a delete recorded as two undo entries. The copy goes on
				// the undo group's active stack and the delete on this view's stack.
				MainWidget.getUndoGroupInstance().activeStack().push(new CopyRulesCommand((WorkWidgetView)action.data(), selectedRules));
				workWidgetView.getUndoStack().push(new DeleteRulesCommand(mainWidget.getCurrentWorksheet(), selectedRules));
			}
			else if(action.data() instanceof String && ((String)action.data()).equals("New worksheet")){
				TransactionDb db = mainWidget.getCurrentWorksheet().getDb();     
				Class<? extends TransactionDb> c = db.getClass();
				try {
					TransactionDb newDb = c.getConstructor(c).newInstance(mainWidget.getCurrentWorksheet().getDb());
					mainWidget.addNewWorkTab();
					mainWidget.addExtraMenus(newDb);
					mainWidget.getCurrentWorksheet().setDb(newDb);
					mainWidget.activateWorksheet();
					MainWidget.getUndoGroupInstance().activeStack().push(new CopyRulesCommand(mainWidget.getCurrentWorksheet(), selectedRules));
					// After the switch, the current worksheet is the new one, so the delete
					// targets workWidgetView, the source.
					workWidgetView.getUndoStack().push(new DeleteRulesCommand(workWidgetView, selectedRules));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void rulesChanged(){
		// After the rules change, the select-all box is cleared and the query line edit's change
		// handler runs again.
		workWidgetMenu.setSelectAllChecked(false);
		workWidgetMenu.queryLineEditTextChanged();
	}

	public void showProgressBar(){
		// The extra toolbars are disabled while the progress bar shows, and removeProgressBar
		// enables them again.
		for(Map.Entry<String, QToolBar> e : toolBars.entrySet()){
			e.getValue().setEnabled(false);
		}
		workWidgetMenu.showProgressBar();
	}

	public void removeProgressBar(){
		workWidgetMenu.removeProgressBar();
		for(Map.Entry<String, QToolBar> e : toolBars.entrySet()){
			e.getValue().setEnabled(true);
		}
	}

	public void cancelClicked() {
		// Cancelling is passed to the main widget along with this sheet.
		mainWidget.cancel(this);
	}

	public void alternativeLayoutClicked() {
		Rules selectedRules = workWidgetView.getSelectedRules();
			
			// Only the first selected rule is opened, in a new maximized GraphWidget that also
			// gets the database size.
			if(selectedRules.size() != 0){
				new GraphWidget(selectedRules.get(0), workWidgetView.getDb().size()).showMaximized();
			}
	}

	public void runQueryOnView(QueryList queryList) {
		workWidgetView.runQuery(queryList);
		// Rules are repositioned after the query so the view reflects its result before the status
		// bar refreshes.
		workWidgetView.positionRules();
		mainWidget.updateStatusBar();
	}
	
	public void removeQueryView(){
		workWidgetView.removeQueryView();
		workWidgetView.positionRules();
		mainWidget.updateStatusBar();
	}

	public void saveToPng(){
		workWidgetView.saveToPng();
	}
	
	public void compactGraphicsClicked(){
		// The compact setting is read from the menu's checkbox on each click.
		workWidgetView.reduceVisibleItems(workWidgetMenu.getCompactGraphicsCheckedState());
	}
}
