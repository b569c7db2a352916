package mime.tool.commands;

import mime.gui.EpisodeBasket;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;

/**
 * Fills the ghost item of an episode basket with a dropped item; the ghost keeps its code, so its
 * edges stay. Undo turns it back into the ghost.
 */
public class ReplaceGhostByItemCommand extends BasketCommand {
	private long ghostCode;
	private BasketItem item;
	private boolean hasGhost;

	public ReplaceGhostByItemCommand(WorkWidgetView parent, long ghostCode, int itemId, EpisodeBasket b) {
		super(parent, b);
		this.ghostCode = ghostCode;
		// Created once, so a redo after undo puts back the same basket item.
		this.item = parent.getDb().getItemById(itemId).createBasketItem();
		// A ghost that was already filled cannot be filled again: the command then does nothing.
		hasGhost = b.getGhostItem() != null && b.getGhostItem().getCode() == ghostCode;
	}

	@Override
	protected void makeUndo() {
		if (hasGhost)
			((EpisodeBasket) basket).replaceItemByGhost(ghostCode);
	}

	@Override
	protected void makeRedo() {
		if (hasGhost)
			((EpisodeBasket) basket).replaceGhostByItem(item);
	}
}
