/*
 * Groups source items into one named item of the transaction database as an undoable step,
 * redrawing the source widget after every change.
 */
package mime.tool.commands;

import com.trolltech.qt.gui.QUndoCommand;

import java.util.LinkedList;

import mime.gui.SourceWidget;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

public class GroupItemsCommand extends QUndoCommand {

	private SourceWidget sourceWidget;
	private TransactionDb db;
	private LinkedList<Item> itemsToGroup;
	private String name;
	private Item groupedItem = null;

	/**
	 * Creates the command; the items are grouped on the first redo
	 */
	public GroupItemsCommand(SourceWidget sourceWidget, TransactionDb db,
			LinkedList<Item> itemsToGroup, String name) {
		this.sourceWidget = sourceWidget;
		this.db = db;
		this.itemsToGroup = itemsToGroup;
		this.name = name;
	}

	@Override
	public void undo() {
		db.undoGrouping(groupedItem);
		sourceWidget.invokeRedraw();
	}

	@Override
	public void redo() {
		// The first redo creates the grouped item; later redos regroup that same object, so undo
		// and redo always refer to it.
		if (groupedItem == null) {
			groupedItem = db.groupItems(itemsToGroup, name);
		}
		else {
			db.groupItems(groupedItem);
		}
		sourceWidget.invokeRedraw();
	}
}
