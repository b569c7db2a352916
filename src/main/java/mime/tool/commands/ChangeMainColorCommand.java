/*
 * Undoable change of one item's main colour. The old colour is read from the shared render
 * properties at construction.
 */
package mime.tool.commands;

import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QUndoCommand;

import mime.gui.SourceWidget;
import mime.gui.items.Item;
import mime.gui.renderer.ItemRenderPropertiesList;

public class ChangeMainColorCommand extends QUndoCommand {
	private SourceWidget parent = null;
	private Item item = null;
	private QColor oldColor, newColor;

	public ChangeMainColorCommand(SourceWidget parent, Item item, QColor color) {
		this.parent = parent;
		this.item = item;
		this.oldColor = ItemRenderPropertiesList.getInstance().get(item).getMainColor();
		this.newColor = color;
	}

	@Override
	public void undo() {
		// The colour is written both to the shared render properties and to the item. The source
		// widget is then redrawn and the current worksheet's scene updated, so both views show it.
		ItemRenderPropertiesList.getInstance().get(item).setMainColor(oldColor);
		item.setMainColor(oldColor);
		parent.invokeRedraw();
		parent.getParent().getCurrentWorksheet().scene().update();
	}

	@Override
	public void redo() {
		ItemRenderPropertiesList.getInstance().get(item).setMainColor(newColor);
		item.setMainColor(newColor);
		parent.invokeRedraw();
		parent.getParent().getCurrentWorksheet().scene().update();
	}
}
