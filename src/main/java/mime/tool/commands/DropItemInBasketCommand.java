/*
 * Adds a database item, looked up by id, to a basket as an undoable step. If the basket's rule has
 * sub-rules, the item instead goes into a new sub-rule built from an empty item set and a set
 * holding only the item, and the group is redrawn.
 */
package mime.tool.commands;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;

public class DropItemInBasketCommand extends BasketCommand {
	private int itemId;
	private BasketItem item =null;
	private Rule subRule = null;

	public DropItemInBasketCommand(WorkWidgetView parent, int itemId, Basket b) {
		super(parent, b);
		this.itemId = itemId;
		initialize();
	}

	private void initialize() {
		// Created once, so repeated redo and undo move the same basket item object.
		item = parent.getDb().getItemById(itemId).createBasketItem();
	}


	protected void makeUndo() {
		if (subRule != null) {
			// Redo gave a group the item as a new subrule: take that subrule out again.
			removeAddedSubRule(subRule);
			// Cleared so a later undo after a redo without sub-rules takes the item out of the
			// basket instead.
			subRule = null;
		}
		else if (!(basket instanceof EpisodeBasket))
			basket.removeItem(item, false);
		else
			((EpisodeBasket) basket.getRule().getRHS()).removeItem(item, false);
	}

	protected void makeRedo() {
		if (!basket.getRule().hasSubRules()) {
			item.setBasket(basket);
			basket.addItem(item);
		} else {
			parent.dirtyGroupInfo();
			Rule rule = basket.getRule();
			// The new sub-rule is kept so that undo can remove it.
			rule.addSubRule(subRule = new Rule(parent, new ItemSet(), new ItemSet(new Item[]{item})));
			parent.redrawSubRules(rule);
		}
	}
}
