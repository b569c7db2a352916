package mime.gui;

import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mime.gui.inputdialog.GenericDialog;
import mime.mining.TransactionDb;
import mime.tool.Pair;
import mime.tool.io.DatabaseProperties;

/**
 * Used in GlobalWidget to connect buttons
 * to functions that need to be executed
 */
public class GlobalWidgetMenu extends QWidget {

    /**
     * Parent of this widget
     */
    private GlobalWidget parent;
    /**
     * MainWidget on which the worksheet widgets are contained
     */
    private MainWidget mainWidget;
    /**
     * Layout of this widget
     */
    private QHBoxLayout layout;
    /**
     * Button that will close all workwidget view tabs
     */
    private QPushButton closeAllButton;
    /**
     * Button that will open a window to compare two worksheets
     */
    private QPushButton compareButton;

    /**
     * Create a new GlobalWidgetMenu
     * @param parent parent of this menu
     * @param mainWidget MainWidget of the application
     */
    public GlobalWidgetMenu(GlobalWidget parent, MainWidget mainWidget) {
        this.parent = parent;
        this.mainWidget = mainWidget;
        // Passing this widget to the layout installs it as this widget's layout, so the buttons
        // added below become its children.
        this.layout = new QHBoxLayout(this);
        closeAllButton = new QPushButton("Close all");
        // Qt Jambi finds the slot by the name in this string, so renaming closeAllButtonClicked
        // must be matched here.
        closeAllButton.clicked.connect(this, "closeAllButtonClicked()");
        compareButton = new QPushButton("Compare worksheets");
        compareButton.clicked.connect(this, "compareButtonClicked()");

        layout.addWidget(closeAllButton);
        layout.addWidget(compareButton);    
    }
    
    /**
     * Executes when the closeAll button has been clicked.
     * Closes all tabs on the MainWidget
     */
    private void closeAllButtonClicked() {
        mainWidget.closeAllTabs();
    }

    /**
     * Get all compatible worksheets that are loaded on the mainwidget.
     * Compatible worksheets are worksheets from the same database
     * @return compatible worksheet
     */
    private Map<DatabaseProperties, LinkedList<Pair<WorkWidget,String>>> getCompatibleWorksheets() {
        // Groups enabled worksheet tabs by the equals and hashCode of their DatabaseProperties.
        // Tabs that are not WorkWidgets are skipped, and within each list tabs keep their tab
        // order.
        Map<DatabaseProperties, LinkedList<Pair<WorkWidget,String>>> compatibleWorksheets = new HashMap();
        for (int i = 0; i < mainWidget.getTabWidget().count(); i++) {
            if (mainWidget.getTabWidget().widget(i) instanceof WorkWidget) {
                WorkWidget workWidget = (WorkWidget)mainWidget.getTabWidget().widget(i);
                
                // Disabled worksheets are never offered for comparison.
                if (workWidget.isEnabled()) {
                    DatabaseProperties databaseProperties = workWidget.getWorkWidgetView().getDb().getDatabaseProperties();
                    if (! compatibleWorksheets.containsKey(databaseProperties)) {
                        LinkedList<Pair<WorkWidget, String>> list = new LinkedList<Pair<WorkWidget, String>>();
                        // The tab label is kept with the widget because the chooser dialog shows
                        // labels and later finds widgets again by label.
                        list.add(new Pair<WorkWidget, String>(workWidget, mainWidget.getTabWidget().tabText(i)));
                        compatibleWorksheets.put(databaseProperties, list);
                    } else {
                        compatibleWorksheets.get(databaseProperties).add(new Pair<WorkWidget, String>(workWidget, mainWidget.getTabWidget().tabText(i)));
                    }  
                }
            }
        }
        return compatibleWorksheets;
    }
    
    /**
     * If for a database there's only one worksheet open
     * that one can be omitted
     * @param compatibleWorksheets List of compatible worksheets to prepare
     */
    private void prepareCompatibleWorksheets(Map<DatabaseProperties, LinkedList<Pair<WorkWidget,String>>> compatibleWorksheets) {
        // Loops over a copy of the entry set so that removing from the map inside the loop cannot
        // throw ConcurrentModificationException.
        for (Map.Entry<DatabaseProperties, LinkedList<Pair<WorkWidget, String>>> entry: new HashSet<Map.Entry<DatabaseProperties, LinkedList<Pair<WorkWidget, String>>>>(compatibleWorksheets.entrySet())) {
            // A database with one open worksheet has nothing to compare against. For example, tabs
            // A and B on one database and C on another leave only the A/B group.
            if (entry.getValue().size() < 2) compatibleWorksheets.remove(entry.getKey());
        }
    }
    
    /**
     * Executes when the compare button has been clicked.
     * Opens the WorkSheetChooserDialog to choose what two worksheets need to be compared.
     */
    private void compareButtonClicked() {
        Map<DatabaseProperties, LinkedList<Pair<WorkWidget,String>>> compatibleWorksheets = getCompatibleWorksheets();
        prepareCompatibleWorksheets(compatibleWorksheets);
        
        // The map is empty when no database has two or more enabled worksheets open.
        if (compatibleWorksheets.size() == 0) {
            GenericDialog dialog = new GenericDialog("Error");
            dialog.addWarningMessage("Can not compare worksheets, no compatible worksheet are open");
            dialog.exec();
        } else {
            WorksheetChooserDialog dialog = new WorksheetChooserDialog(mainWidget, compatibleWorksheets);
            // The dialog is accepted only by its Ok button.
            if (dialog.exec() == QDialog.DialogCode.Accepted.value()) {
                WorkWidget main = dialog.getWorksheet1();
                WorkWidget other = dialog.getWorksheet2();
                // The worksheet 1 choice is always passed first.
                PatternComparisonWidget comparisonWidget = new PatternComparisonWidget(main, other);
                comparisonWidget.showMaximized();
            }
        }   
    }
    
    /**
     * Dialog that allows a user to choose what two worksheets need to be compared.
     */
    private class WorksheetChooserDialog extends QDialog {
        
        /**
         * MainWidget of the application
         */
        private MainWidget mainWidget;
        /**
         * List of compatible worksheets
         */
        private Map<DatabaseProperties, LinkedList<Pair<WorkWidget,String>>> databasePropertiesList;
        
        //layouts 
        
        private QGridLayout gridLayout;
        private QHBoxLayout horizontalLayout;
        private QVBoxLayout verticalLayout;
        
        //widgets
        
        private QLabel worksheet1Label;
        private QComboBox worksheet1ComboBox;
        private QLabel worksheet2Label;
        private QComboBox worksheet2ComboBox;
        private QPushButton okButton;
        private QPushButton cancelButton;
        
        /**
         * Creates a new WorksheetChooser
         * @param mainWidget MainWidget of the application
         * @param databasePropertiesList compatible worksheet grouped by database
         */
        public WorksheetChooserDialog(MainWidget mainWidget, Map<DatabaseProperties, LinkedList<Pair<WorkWidget,String>>> databasePropertiesList) {
            // The map is only read here. Combo box 1 lists every worksheet in it, and combo box 2
            // is rebuilt from the open tabs.
            this.mainWidget = mainWidget;
            this.databasePropertiesList = databasePropertiesList;
            
            /* Create layouts */
            verticalLayout = new QVBoxLayout(this);
            gridLayout = new QGridLayout();
            horizontalLayout = new QHBoxLayout();
            
            /* Create widgets */
            
            worksheet1Label = new QLabel("Worksheet 1:");
            worksheet1ComboBox = new QComboBox();
            // Items are added before the signal is connected. Otherwise adding the first item
            // would fire currentIndexChanged and the handler would use worksheet2ComboBox while it
            // is still null.
            worksheet1ComboBox.addItems(getWorksheet1Items());
            worksheet1ComboBox.currentIndexChanged.connect(this, "worksheet1ComboBoxCurrentIndexChanged()");
            // After addItems the current index is already 0, so no signal fires here. That is why
            // combo box 2 is filled explicitly below.
            worksheet1ComboBox.setCurrentIndex(0);
            worksheet2Label = new QLabel("Worksheet 2:");
            worksheet2ComboBox = new QComboBox();
            // This must come after combo box 1 is filled because it reads combo box 1's current
            // text.
            worksheet2ComboBox.addItems(getWorksheet2Items());
            okButton = new QPushButton("Ok");
            okButton.clicked.connect(this, "accept()");
            cancelButton = new QPushButton("Cancel");
            cancelButton.clicked.connect(this, "reject()");
            
            /* Add widgets to layouts */
            
            int index = 0;
            // The post-increment puts each label in the same row as its combo box: row 0, then row
            // 1.
            gridLayout.addWidget(worksheet1Label, index, 0);
            gridLayout.addWidget(worksheet1ComboBox, index++, 1);
            gridLayout.addWidget(worksheet2Label, index, 0);
            gridLayout.addWidget(worksheet2ComboBox, index++, 1);
            
            horizontalLayout.addWidget(okButton);
            horizontalLayout.addWidget(cancelButton);
            
            verticalLayout.addLayout(gridLayout);
            verticalLayout.addLayout(horizontalLayout);  
        }
        
        /**
         * Executes when the index of worksheet1 has been changed
         */
        @SuppressWarnings("unused")
        private void worksheet1ComboBoxCurrentIndexChanged() {
            // Clearing first stops names that matched the previous worksheet 1 from staying in the
            // list.
            worksheet2ComboBox.clear();
            worksheet2ComboBox.addItems(getWorksheet2Items());
        }
        
        /**
         * Get the items in the worksheet 1 combo box
         * @return list of items in worksheet1 combo box
         */
        private List<String> getWorksheet1Items() {
            List list = new LinkedList<String>();
            // Names from every database are listed together, in HashMap iteration order, which is
            // unspecified.
            for (Map.Entry<DatabaseProperties, LinkedList<Pair<WorkWidget, String>>> entry: databasePropertiesList.entrySet()) {
                for (Pair<WorkWidget,String> pair: entry.getValue()) {
                    //add only the names
                    list.add(pair.getSecond());
                }
            }
            return list;
        }
        
        /**
         * Test if the two worksheets are comparable.
         * They are comparable if they compare two worksheets with the same database
         * @param worksheet1 worksheet1
         * @param worksheet2 worksheet2
         * @return true if the two worksheets are comparable, false otherwise
         */
        private boolean compatibleWorksheets(WorkWidget worksheet1, WorkWidget worksheet2) {
            TransactionDb db1 = worksheet1.getWorkWidgetView().getDb();
            TransactionDb db2 = worksheet2.getWorkWidgetView().getDb();
            
            // This uses the same equality that getCompatibleWorksheets groups by.
            return db1.getDatabaseProperties().equals(db2.getDatabaseProperties());
        }
        
        /**
         * Get a workwidget instance by its name
         * @param worksheetName name of the worksheet
         * @return worksheet with the name
         */
        private WorkWidget getWorksheetWidget(String worksheetName) {
            // Duplicate tab labels resolve to the first matching tab. Returns null if no tab has
            // that label.
            for (int j = 0; j < mainWidget.getTabWidget().count(); j++) {
                if (mainWidget.getTabWidget().tabText(j).equals(worksheetName)) {
                    return (WorkWidget)mainWidget.getTabWidget().widget(j);
                }
            }
            return null;
        }
        
        /**
         * Get the items in the worksheet 2 combo box
         * @return names of the worksheets compatible with worksheet 1
         */
        private List<String> getWorksheet2Items() {
            WorkWidget worksheet1Widget = getWorksheetWidget(worksheet1ComboBox.currentText());
            List<String> list = new LinkedList<String>();
            for (int i = 0; i < mainWidget.getTabWidget().count(); i++) {
                // Compared by identity, so worksheet 1 itself never appears in the second list.
                if (mainWidget.getTabWidget().widget(i) instanceof WorkWidget && 
                    mainWidget.getTabWidget().widget(i) != worksheet1Widget) {
                    
                    // Only enabled worksheets on the same database as worksheet 1 are offered.
                    if (worksheet1Widget.isEnabled() && ((WorkWidget)mainWidget.getTabWidget().widget(i)).isEnabled()) {
                        if (compatibleWorksheets(worksheet1Widget, (WorkWidget)mainWidget.getTabWidget().widget(i))) {
                            list.add(mainWidget.getTabWidget().tabText(i));
                        }
                    }
                    
                }
            }
            return list;
        }
        
        /**
         * Get worksheet 1
         * @return the worksheet selected as worksheet 1
         */
        public WorkWidget getWorksheet1() {
            // Resolved from the current tab label at call time, not stored when the choice is
            // made.
            return getWorksheetWidget(worksheet1ComboBox.currentText());
        }
        
        /**
         * Get worksheet 2
         * @return the worksheet selected as worksheet 2
         */
        public WorkWidget getWorksheet2() {
            return getWorksheetWidget(worksheet2ComboBox.currentText());
        }
    }  
}
