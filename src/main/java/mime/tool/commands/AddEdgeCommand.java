package mime.tool.commands;

import mime.gui.Basket;
import mime.gui.Edge;
import mime.gui.WorkWidgetView;

/**
 * Undo and redo are both empty, so pushing this command records an undo step that changes nothing
 * in the basket or its rule.
 */
public class AddEdgeCommand extends BasketCommand {
	private Edge edge;

	public AddEdgeCommand(WorkWidgetView parent, Edge edge, Basket b) {
		super(parent, b);
		this.edge = edge;
		initialize();
	}


	private void initialize() {
	}

	@Override
	protected void makeUndo() {
	}


	@Override
	protected void makeRedo() {
	}

}
