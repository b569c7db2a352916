package mime.tool.commands;

import com.trolltech.qt.gui.QUndoCommand;

import mime.gui.SourceWidget;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

/**
 * Undoes the grouping of source items into a grouped item; undo groups them again under the same
 * item.
 */
public class UngroupItemsCommand extends QUndoCommand {
	private SourceWidget sourceWidget;
	private TransactionDb db;
	private Item groupedItem;

	public UngroupItemsCommand(SourceWidget sourceWidget, TransactionDb db, Item groupedItem) {
		this.sourceWidget = sourceWidget;
		this.db = db;
		this.groupedItem = groupedItem;
	}

	@Override
	public void undo() {
		// Not a MiMECommand, so no worksheet refresh runs; only the source view is redrawn after
		// each change to the db.
		db.groupItems(groupedItem);
		sourceWidget.invokeRedraw();
	}

	@Override
	public void redo() {
		db.undoGrouping(groupedItem);
		sourceWidget.invokeRedraw();
	}
}
