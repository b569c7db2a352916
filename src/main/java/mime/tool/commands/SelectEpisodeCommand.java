package mime.tool.commands;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.WorkWidgetView;

/**
 * Selects an episode basket; undo selects again the basket that was selected before, or none.
 */
public class SelectEpisodeCommand extends WorkWidgetCommand {
	private EpisodeBasket basket;
	private Basket previous;

	public SelectEpisodeCommand(WorkWidgetView parent, EpisodeBasket basket) {
		super(parent);
		this.basket = basket;
		// Read at build time and possibly null, so undo restores the selection from before the
		// command.
		this.previous = parent.getSelectedBasket();
	}

	@Override
	protected void makeUndo() {
		parent.selectBasket(previous);
	}

	@Override
	protected void makeRedo() {
		parent.selectBasket(basket);
		basket.toggleSelected(true);
	}

	// selectBasket lays out and refreshes the views itself.
	@Override
	protected void postUndo() {
		parent.sceneUpdate();
	}

	@Override
	protected void postRedo() {
		parent.sceneUpdate();
	}
}
