package mime.tool.commands;

import mime.gui.Basket;
import mime.gui.Edge;
import mime.gui.EpisodeBasket;
import mime.gui.WorkWidgetView;

/**
 * An edge added between two items of an episode basket. The basket already holds it when the
 * command is pushed, so the first redo changes nothing.
 */
public class AddEdgeCommand extends BasketCommand {
	private Edge edge;

	public AddEdgeCommand(WorkWidgetView parent, Edge edge, Basket b) {
		super(parent, b);
		this.edge = edge;
	}

	@Override
	protected void makeUndo() {
		((EpisodeBasket) basket).removeEdge(edge);
	}

	@Override
	protected void makeRedo() {
		((EpisodeBasket) basket).mightAddEdge(edge, false);
	}

}
