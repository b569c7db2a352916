package mime.tool.commands;

import java.util.ArrayList;
import java.util.LinkedList;

import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * Drops several items on a ghost: the first fills the ghost itself, every further item fills the
 * ghost in a copy of the basket's rule shown right below it.
 */
public class ReplaceGhostByItemsCommand extends BasketCommand {
	private int index;
	private LinkedList<Rule> rules = new LinkedList<Rule>();
	private ReplaceGhostByItemCommand command;

	public ReplaceGhostByItemsCommand(WorkWidgetView parent, long ghostCode, ArrayList<Integer> itemIds, EpisodeBasket b) {
		super(parent, b);
		Rule rule = b.getRule();
		boolean isLHS = rule.getLHS() == b;
		// The copies are made before the original ghost is filled.
		for (int i = 1; i < itemIds.size(); i++) {
			// Copies with no ghost on that side are dropped, so fewer than itemIds.size() - 1
			// copies may be shown.
			Rule rl = new Rule(rule);
			EpisodeBasket side = (EpisodeBasket) (isLHS ? rl.getLHS() : rl.getRHS());
			if (side.getGhostItem() != null) {
				side.replaceGhostByItem(parent.getDb().getItemById(itemIds.get(i)).createBasketItem());
				rules.add(rl);
			}
		}
		// The row is taken once; undo and redo assume the rule still stands there.
		index = parent.getGlobalIndex(rule);
		// itemIds must hold at least one id, since the first one always fills the original ghost.
		command = new ReplaceGhostByItemCommand(parent, ghostCode, itemIds.get(0), b);
	}

	@Override
	protected void makeUndo() {
		// Copies leave before the ghost comes back, the reverse of redo.
		parent.removeRules(index + 1, rules.size());
		command.undo();
	}

	@Override
	protected void makeRedo() {
		parent.addRules(index + 1, rules);
		for (Rule rl : rules)
			rl.reduceVisibleItems(parent.getCompact());
		command.redo();
	}
}
