/*
 * Adds a whole set of items to one basket as a single undoable step. The constructor only turns
 * the ids into basket items. Each redo either puts them into the basket or, when the basket's rule
 * is a group, wraps each item in a new subrule of that group and records it in subRules, so that
 * undo removes exactly those.
 */
package mime.tool.commands;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;

public class DropItemsetInBasketCommand extends BasketCommand {

	private LinkedList<Integer> itemIds;
	private LinkedList<BasketItem> items;
	private LinkedList<Rule> subRules = new LinkedList<Rule>();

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
		// Subrules made by redo for a group are taken out again; otherwise the items are.
		for (Rule sub : subRules) {
			removeAddedSubRule(sub);
		}
		if (subRules.isEmpty())
			for (BasketItem item : items) {
				basket.removeItem(item, true);
			}
		// Emptied so the next redo records only the subrules it creates itself.
		subRules.clear();
	}

	@Override
	protected void makeRedo() {
		for (BasketItem item : items) {
			// The group check is made again for each item, on the state at redo time.
			if (!basket.getRule().hasSubRules()) {
				item.setBasket(basket);
				basket.addItem(item);
			} else {
				parent.dirtyGroupInfo();
				Rule r = basket.getRule();
				Rule sub = new Rule(parent, new ItemSet(), new ItemSet(new Item[] { item }));
				subRules.add(sub);
				r.addSubRule(sub);
				parent.redrawSubRules(r);
			}
		}
	}
}
