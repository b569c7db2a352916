/*
 * Toolbar widget that filters and manipulates the nodes drawn by the MainWidget's source widget.
 * The max, min, top and search controls each push a limit into the source widget and then call
 * invokeRedraw, which fetches the graphic items again and draws them. An unchecked box resets its
 * limit to an unbounded value: positive infinity, negative infinity or Integer.MAX_VALUE. The copy
 * buttons turn items of the source database into rules of the current worksheet, and the group
 * button names the selected items and groups them through an undoable command.
 */
package mime.gui;

import clusteringgui.bindings.GraphWidget;

import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSizePolicy;
import com.trolltech.qt.gui.QSpacerItem;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QWidget;

import java.util.LinkedList;

import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.TransactionDb;
import mime.tool.BasketFactory;
import mime.tool.commands.GroupItemsCommand;

/**
 * Functionality for showing and hiding nodes from the 
 * graph visualization in the worksheet.
 * 
 */
public class Limiter extends QWidget{
    
    /**
     * Number of decimals shown in the min and max spinners.
     */
    private static int decimals;

    /**
     * The constructor copies this value into both spinners, so only Limiters built after the call
     * are affected; for example, setDecimals(3) followed by new Limiter(...) gives spinners
     * showing three decimals.
     */
    public static void setDecimals(int decimals){
        Limiter.decimals = decimals;
    }
    private MainWidget parent;
    private QCheckBox maxBox;
    private QCheckBox minBox;
    private QDoubleSpinBox maxSpinner;
    private QDoubleSpinBox minSpinner;
    private QCheckBox topBox;
    private QSpinBox topSpinner;
    private QLineEdit searchBox;
    private QPushButton copyAllDownButton;
    private QPushButton copySelectedDownButton;
    private QPushButton groupButton;
    private QPushButton showTaxonomyButton;

    public Limiter(MainWidget parent){
        // A layout owns each spacer item added to it, so this one is used for the first gap only
        // and every later gap gets its own new QSpacerItem.
        QSpacerItem space = new QSpacerItem(0, 0, QSizePolicy.Policy.Expanding);
        this.parent = parent;
        QHBoxLayout layout = new QHBoxLayout();
        maxBox = new QCheckBox("Max: ");
        maxBox.toggled.connect(this, "maxBoxToggled()");
        layout.addWidget(maxBox);
        maxSpinner = new QDoubleSpinBox();
        // The max spinner starts at 1 and the min spinner keeps the default of 0, so checking Max
        // without editing the spinner gives an upper bound of 1.
        maxSpinner.setValue(1);
        maxSpinner.setSingleStep(0.1);
        // Both bounds are unbounded in each direction, so any measure value, including a negative
        // one, can be entered as a limit.
        maxSpinner.setMinimum(Double.NEGATIVE_INFINITY);
        maxSpinner.setMaximum(Double.POSITIVE_INFINITY);
        maxSpinner.setDecimals(decimals);
        maxSpinner.setSizePolicy(QSizePolicy.Policy.Expanding,QSizePolicy.Policy.Fixed);
        maxSpinner.valueChanged.connect(this, "maxSpinnerValueChanged()");
        layout.addWidget(maxSpinner);
        layout.addSpacerItem(space);
        minBox = new QCheckBox("Min: ");
        minBox.toggled.connect(this, "minBoxToggled()");
        layout.addWidget(minBox);
        minSpinner = new QDoubleSpinBox();
        minSpinner.setDecimals(decimals);
        minSpinner.setSingleStep(0.1);
        minSpinner.setMinimum(Double.NEGATIVE_INFINITY);
        minSpinner.setMaximum(Double.POSITIVE_INFINITY);
        minSpinner.setSizePolicy(QSizePolicy.Policy.Expanding,QSizePolicy.Policy.Fixed);
        minSpinner.valueChanged.connect(this, "minSpinnerValueChanged()");
        layout.addWidget(minSpinner);
        layout.addSpacerItem(new QSpacerItem(0, 0, QSizePolicy.Policy.Expanding));
        topBox = new QCheckBox("Top");
        topBox.toggled.connect(this, "topBoxToggled()");
        layout.addWidget(topBox);
        topSpinner = new QSpinBox();
        // The maximum is raised before the value is set, because QSpinBox defaults to a maximum of
        // 99 and would clamp 100 down to 99.
        topSpinner.setMaximum(Integer.MAX_VALUE);
        topSpinner.setValue(100);
        topSpinner.setSizePolicy(QSizePolicy.Policy.Expanding,QSizePolicy.Policy.Fixed);
        topSpinner.valueChanged.connect(this, "topSpinnerValueChanged()");
        layout.addWidget(topSpinner);
        layout.addSpacerItem(new QSpacerItem(0, 0, QSizePolicy.Policy.Expanding));
        searchBox = new QLineEdit();
        // The limit is applied on every keystroke, and each one causes a full fetch and redraw.
        searchBox.textChanged.connect(this, "searchTextChanged()");
        layout.addWidget(searchBox);
        layout.addSpacerItem(new QSpacerItem(0, 0, QSizePolicy.Policy.Expanding));
        
        // buttons for copying items into the worksheet as rules
        copyAllDownButton = new QPushButton("Copy all");
        copyAllDownButton.clicked.connect(this, "copyAllNodes()");
        layout.addWidget(copyAllDownButton);
        
        copySelectedDownButton = new QPushButton("Copy selected");
        copySelectedDownButton.clicked.connect(this, "copySelectedNodes()");
        layout.addWidget(copySelectedDownButton);
        
        // button for grouping the selected nodes
        groupButton = new QPushButton("Group");
        groupButton.clicked.connect(this, "groupSelectedNodes()");
        layout.addWidget(groupButton);
        
        this.setLayout(layout);
    }
    
    /**
     * Fetch new graphic items and draw them
     */
    private void invokeRedraw() {
        // With a basket selected in the current worksheet, the fetch is scoped to that basket's
        // rule, the basket and the worksheet's measure, and nodes are drawn only if the fetch
        // returns true; without a selection, everything is fetched and drawn unconditionally.
        if (parent.getCurrentWorksheet().getSelectedBasket() != null) {
            if (parent.getSourceWidget().fetchGraphicItems(parent.getCurrentWorksheet().getSelectedBasket().getRule(),
                                                           parent.getCurrentWorksheet().getSelectedBasket(),
                                                           parent.getCurrentWorksheet().getMeasure())) {
                parent.getSourceWidget().drawNodes();
            }
        } else {
            parent.getSourceWidget().fetchGraphicItems();
            parent.getSourceWidget().drawNodes();
        }
    }
    
    public void maxBoxToggled(){
        if(maxBox.isChecked()){
            parent.getSourceWidget().setMax(maxSpinner.value());
        }
        else{
            // An unchecked Max means no upper cut-off, because every finite value is below
            // positive infinity.
            parent.getSourceWidget().setMax(Double.POSITIVE_INFINITY);
        }
        invokeRedraw();
    }
    
    public void maxSpinnerValueChanged(){
        // Spinner edits are ignored while the box is unchecked; the current spinner value is
        // applied when the box is later checked.
        if(maxBox.isChecked()){
            parent.getSourceWidget().setMax(maxSpinner.value());
            invokeRedraw();
        }
    }
    
    public void minBoxToggled(){
        if(minBox.isChecked()){
            parent.getSourceWidget().setMin(minSpinner.value());
        }
        else{
            // An unchecked Min means no lower cut-off.
            parent.getSourceWidget().setMin(Double.NEGATIVE_INFINITY);
        }
        invokeRedraw();
    }
    
    public void minSpinnerValueChanged(){
        if(minBox.isChecked()){
            parent.getSourceWidget().setMin(minSpinner.value());
            invokeRedraw();
        }
    }
    
    public void topBoxToggled(){
        if(topBox.isChecked()){
            parent.getSourceWidget().setTop(topSpinner.value());
        }
        else{
            // Integer.MAX_VALUE as the top count means that, in practice, no node is cut off by
            // rank.
            parent.getSourceWidget().setTop(Integer.MAX_VALUE);
        }
        invokeRedraw();
    }
    
    public void topSpinnerValueChanged(){
        if(topBox.isChecked()){
            parent.getSourceWidget().setTop(topSpinner.value());
            invokeRedraw();
        }
    }
    
    public void searchTextChanged(){
        // The search text is passed on unchanged, including an empty string when the box is
        // cleared.
        parent.getSourceWidget().setSearchText(searchBox.text());
        invokeRedraw();
    }
    
    /** 
     * Group method that check if a name is already used
     * If the name is already used the user will be warned
     * 
     * @param nameAlreadyUsed Indicate if the name is already being used
     */
    private void groupSelectedNodes(boolean nameAlreadyUsed) {
    	GenericDialog dialog = new GenericDialog("Naming of the grouped items");
    	// The warning appears only when the method calls itself again after a name clash, never on
    	// the first prompt.
    	if (nameAlreadyUsed) {
    		dialog.addWarningMessage("Name already in use!!!");
    	}
        dialog.addTextQuery("GroupedItemName", "Name of the grouped items");
        // Cancelling the dialog ends the operation without grouping anything.
        if (dialog.exec() == QDialog.DialogCode.Accepted.value()) {
            String groupName = dialog.getString("GroupedItemName");
            LinkedList<Item> selectedItems = parent.getSourceWidget().getSelectedItems();
            // Check if name is already in use then rerun method
            if (parent.getSourceWidget().getDb().nameInUse(selectedItems, groupName)) {
            	groupSelectedNodes(true);
            } else {
	            // Add the grouping command to the undo stack
	            MainWidget.getUndoGroupInstance().activeStack().push(new GroupItemsCommand(parent.getSourceWidget(), parent.getSourceWidget().getDb() , selectedItems, groupName));
            }
        }
    }
    
    public void groupSelectedNodes(){
    	groupSelectedNodes(false);
    }
    
    /**
     * Copies every item of the source database, not only the nodes that pass the current filters,
     * and adds one rule per item.
     */
    public void copyAllNodes() {
        WorkWidgetView workWidget = parent.getCurrentWorksheet();
        TransactionDb currentDb = parent.getSourceWidget().getDb();
        Rules rules = new Rules(workWidget);
        
        for(Item item : currentDb.getItems()) {
        	// Each item gets two fresh baskets, so no basket is shared between rules.
        	Basket itemBasket = BasketFactory.createBasket(workWidget, currentDb);
        	Basket emptyBasket = BasketFactory.createBasket(workWidget, currentDb);

        	BasketItem basketItem = item.createBasketItem();
        	// The basket item and the basket are linked in both directions: the item records its
        	// basket and the basket holds the item.
        	basketItem.setBasket(itemBasket);
            itemBasket.addItem(basketItem);
            
            // Each rule pairs an empty basket with a basket holding just this item.
            rules.add(new Rule(workWidget, emptyBasket, itemBasket)); 
        }
        // All rules are handed to the worksheet in a single call after the loop.
        workWidget.addRules(rules);
    }
    
    public void copySelectedNodes() {
        WorkWidgetView workWidget = parent.getCurrentWorksheet();
        Rules rules = new Rules(workWidget);
        // The selection is read before the source widget fetches and redraws its nodes, so the
        // list holds what was selected when the button was pressed.
        LinkedList<Item> selectedItems = parent.getSourceWidget().getSelectedItems();
        parent.getSourceWidget().fetchGraphicItems();
        parent.getSourceWidget().drawNodes();
    	
        TransactionDb currentDb = parent.getSourceWidget().getDb();
        
        // make copy and initiate Rule
        for (Item item : selectedItems){
        	Basket itemBasket = BasketFactory.createBasket(workWidget, currentDb);
        	Basket emptyBasket = BasketFactory.createBasket(workWidget, currentDb);  
        	
        	BasketItem basketItem = item.createBasketItem();
            basketItem.setBasket(itemBasket);
            itemBasket.addItem(basketItem);
        	
        	rules.add(new Rule(workWidget, emptyBasket, itemBasket));
        }
        workWidget.addRules(rules);
        // Forces the source widget's scene to repaint after the nodes have been redrawn.
        parent.getSourceWidget().scene().update();
    }
    
    /**
     * Show the taxonomy graph of the items in the database
     */
    public void showTaxonomy() {
    	// The graph is built from all items of the source database together with the database
    	// size, and is opened in a separate maximized window.
    	GraphWidget graphWidget = new GraphWidget(parent.getSourceWidget().getDb().getItems(), parent.getSourceWidget().getDb().size());
    	graphWidget.showMaximized();
    }
}
