/*
 * Undoable change of one item's shape name. The old name is read from the shared render properties
 * when the command is built.
 */
package mime.tool.commands;

import com.trolltech.qt.gui.QUndoCommand;

import mime.gui.SourceWidget;
import mime.gui.items.Item;
import mime.gui.renderer.ItemRenderPropertiesList;

public class ChangeShapeCommand extends QUndoCommand {
	private SourceWidget parent = null;
	private Item item = null;
	private String oldShapeName, newShapeName;
	
	public ChangeShapeCommand(SourceWidget parent, Item item, String shapeName) {
		this.parent = parent;
		this.item = item;
		this.oldShapeName = ItemRenderPropertiesList.getInstance().get(item).getShapeName();
		this.newShapeName = shapeName;
	}

	@Override
	public void undo() {
		// The shape goes to the shared render properties and to the item. The source widget is
		// then redrawn and the current worksheet's scene updated, keeping both displays in step.
		ItemRenderPropertiesList.getInstance().get(item).setItemShape(oldShapeName);
		item.setShapeName(oldShapeName);
		parent.invokeRedraw();
		parent.getParent().getCurrentWorksheet().scene().update();		
	}

	@Override
	public void redo() {
		ItemRenderPropertiesList.getInstance().get(item).setItemShape(newShapeName);
		item.setShapeName(newShapeName);
		parent.invokeRedraw();
		parent.getParent().getCurrentWorksheet().scene().update();		
	}
	
}
