/*
 * Abstract scene item that stands in for another Item, set through setParent, and forwards
 * transaction ids, grouped items and colors to it, so setParent must run before any of those
 * calls. Mouse handling drags the widget's current selection, opens a right-click menu whose color
 * and ungroup actions go onto the active undo stack, and toggles selection on Ctrl+click.
 */
package mime.gui.items;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QColorDialog;
import com.trolltech.qt.gui.QDrag;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QRadialGradient;

import java.util.LinkedList;

import mime.gui.MainWidget;
import mime.gui.MeasureBar;
import mime.gui.SourceWidget;
import mime.mining.TidList;
import mime.mining.measure.Measure;
import mime.tool.Verbose;
import mime.tool.commands.ChangeMainColorCommand;
import mime.tool.commands.ChangeSubColorCommand;
import mime.tool.commands.UngroupItemsCommand;

public abstract class SourceItem extends Item {
    protected SourceWidget parent;
    protected static int width = 20;
    protected static int height = 20;
    protected boolean integerFormat = false;
    protected QRectF boundingRect;
    /**
     * Shared by all source items and rebuilt only by updateGradient, so they stay null until that
     * has run once.
     */
    protected static QRadialGradient RADIAL_GRADIENT;
    protected static QLinearGradient LINEAR_GRADIENT;

    /**
     * The item whose data this one shows; the menu, tooltip and delegating getters all dereference
     * it.
     */
    protected Item parentItem = null;

    public static void setWidth(int w) {
        GraphicItem.width = w;
    }

    public static int getWidth () {
        return GraphicItem.width;
    }
    
    public void setUseIntegerFormat(boolean use) {
    	integerFormat = use;
    }

    public static void setHeight(int h) {
        GraphicItem.height = h;
    }

    public static int getHeight () {
        return GraphicItem.height;
    }

    /**
     * With the default 20x20 size the radial gradient gets radius (20+20)/2 = 20 and center and
     * focal point (5, 6), because 20/3 is integer division; the linear one runs diagonally from
     * (0,0) to (20,20).
     */
    public static void updateGradient() {

        RADIAL_GRADIENT = new QRadialGradient(width, height, (width+height)/2);
        RADIAL_GRADIENT.setCenter(width/4, height/3);
        RADIAL_GRADIENT.setFocalPoint(width/4, height/3);

        LINEAR_GRADIENT = new QLinearGradient(0,0,width, height);

    }

    public SourceItem() {
        super();
    }

    public SourceItem(int id, String name) {
        super(id,name);
    }

    @Override
    public QRectF boundingRect() {
        return this.boundingRect;
    }

    public void mouseMoveEvent (QGraphicsSceneMouseEvent event) {

        // Every drag move starts a new drag for the whole selection; exec() returns only once the
        // drop finishes or is cancelled, and its result is just logged.
        LinkedList selectedItems = parent.getSelectedGraphicItems();        

        QDrag drag = new QDrag(event.widget());

        drag.setMimeData(getMimeData(this,selectedItems));       
        drag.setPixmap(getPixmap(this,selectedItems,width,height));

        Verbose.println("Round" + toString() + ": "  + drag.exec());

    }


    public void dropEvent(QGraphicsSceneDragDropEvent event) {
        Verbose.println("DROP IN NODE");
    }

    @Override
    public int getRequiredDistance() {
        // Default width 20 gives a spacing of 40.
        return width + 20;
    }

    @Override
    public void mousePressEvent(QGraphicsSceneMouseEvent event) {
        if (event.button() == Qt.MouseButton.RightButton) {

            QMenu menu = new QMenu();
            // Actions are bound by slot signature, so these strings must match the private method
            // names below.
            menu.addAction("Change Main Color", this, "mainColorChange()");
            menu.addAction("Change Sub Color", this, "subColorChange()");
            if ( parentItem.groupedItems != null )
                menu.addAction("Undo grouping", this, "undoGrouping()");


            menu.popup(event.screenPos());
            // Ignoring the event leaves the press unconsumed after the menu is shown.
            event.ignore();
        } else if (event.button() == Qt.MouseButton.LeftButton && event.modifiers().isSet(Qt.KeyboardModifier.ControlModifier)) {
            // Ctrl+click toggles the selection
            selected = !selected;
            this.update();
        }
    }

    private void mainColorChange() {
        QColor c = QColorDialog.getColor(parentItem.getMainColor(), null, "Choose main color");

        // A cancelled dialog gives an invalid color, so nothing is pushed and the undo history
        // stays unchanged.
        if (c.isValid()) {
            MainWidget.getUndoGroupInstance().activeStack().push(new ChangeMainColorCommand(parent, this, c));
        }
    }

    private void subColorChange() {
        QColor c = QColorDialog.getColor(parentItem.getSubColor(), null, "Choose sub color");

        if (c.isValid()) {
            MainWidget.getUndoGroupInstance().activeStack().push(new ChangeSubColorCommand(parent, this, c));
        }
    }

    private void undoGrouping() {
        // Done as a command so that ungrouping the parent item can be undone.
        MainWidget.getUndoGroupInstance().activeStack().push( new UngroupItemsCommand(parent, parent.getDb(), parentItem) );
    }

    public void setParent(Item i) {
        parentItem = i;
    }

    public Item getParent() {
        return parentItem;
    }
    
    @Override
    public TidList getTransactionIds () {
    	// Delegated so the source item reports the data of the item it represents.
    	return parentItem.getTransactionIds();
    }
    
	@Override
	public LinkedList<Item> getGroupedItems() {		
		return parentItem.getGroupedItems();
	}
	
	public String generateTooltip() {
		String tooltip = parentItem.name;
		if (parentItem.groupedItems != null)
		{
			// The default measure comes from the first tab of the current worksheet's tool tabs,
			// which is cast to MeasureBar.
			Measure m = ((MeasureBar)(parent.getParent().getCurrentWorksheet().getToolTabWidget().widget(0))).getDefaultMeasure();
			
			tooltip += "\nGrouped items : ";
			for (Item i : parentItem.groupedItems) {
				// Each grouped item is ranked alone; for a parent "A" grouping b and c under an
				// integer measure "supp" this yields "A\nGrouped items : b [supp=3], c [supp=5],
				// ", otherwise the value is formatted with decimals places.
				tooltip += i.getName() + " [" + m.getName() + "=" + (m.isInteger() ? (int) (m.rank(new Item[]{i})[0]) : String.format("%." + decimals + "f",m.rank(new Item[]{i})[0])) +  "], ";
			}
			// Drop the trailing ", "
			tooltip = tooltip.substring(0, tooltip.length()-2);
		}
		return tooltip;
	}
	
}
