package mime.tool.commands;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;

/**
 * Drops a whole itemset into one basket; the basket items are created once so undo and redo act on
 * the same objects.
 */
public class DropItemsetInBasketCommand extends BasketCommand {

	private LinkedList<Integer> itemIds;
	private LinkedList<BasketItem> items;

	public DropItemsetInBasketCommand(WorkWidgetView parentWidget,
			LinkedList<Integer> itemIds, Basket basket) {
		super(parentWidget, basket);
		this.itemIds = itemIds;
		initialize();
	}

	private void initialize() {
		items = new LinkedList<BasketItem>();
		for (int id : itemIds) {
			items.add(parent.getDb().getItemById(id).createBasketItem());
		}
	}

	@Override
	protected void makeUndo() {
		for (BasketItem item : items) {
			basket.removeItem(item, true);
		}
	}

	@Override
	protected void makeRedo() {
		for (BasketItem item : items) {
			// A basket whose rule has sub-rules gets each item as a new sub-rule instead of a
			// direct item.
			if (!basket.getRule().hasSubRules()) {
				item.setBasket(basket);
				basket.addItem(item);
			} else {
				parent.dirtyGroupInfo();
				Rule r = basket.getRule();
				r.addSubRule(new Rule(parent, new ItemSet(), new ItemSet(new Item[] { item })));
				parent.redrawSubRules(r);
			}
		}
	}
}
