/*
 * Drops several items onto one side of a rule as one undoable step. The first item goes into the
 * target basket through a DropItemInBasketCommand. Each further item yields a copy of the rule
 * whose matching side gets that one item. All of this is prepared in the constructor; undo and
 * redo only take the copies off the screen or put them back right below the original rule, then
 * hand over to the single-item command.
 */
package mime.tool.commands;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;

public class DropItemsInBasketCommand extends BasketCommand {

	private LinkedList<Integer> itemIds;

	/**
	 * Screen position of the dropped-on rule; the copies always occupy the rows starting at index
	 * + 1.
	 */
	private int index = -1;
	private LinkedList<Rule> rules = null;
	private DropItemInBasketCommand command = null;

	public DropItemsInBasketCommand(WorkWidgetView parentWidget,
			LinkedList<Integer> itemIds, Basket basket) {
		super(parentWidget, basket);
		this.itemIds = itemIds;
		initialize();
	}

	private void initialize() {
		TransactionDb db = parent.getDb();
		Rule rule = basket.getRule();
		// Identity comparison decides which side of every copy receives its item.
		boolean isLHS = rule.getLHS() == basket;
		BasketItem item;
		Rule rl = null;
		Basket copyBasket = null;
		rules = new LinkedList<Rule>();
		for (int i = 1; i < itemIds.size(); i++) {
			rl = new Rule(rule);
			copyBasket = isLHS ? rl.getLHS() : rl.getRHS();
			// A null side fails instanceof and is skipped.
			if (copyBasket instanceof Basket) {
				// An item already on that side adds no copy, so rules can hold fewer than
				// itemIds.size() - 1 rules: for ids 7, 3, 5 dropped on a side already holding 3,
				// only the copy with 5 is kept.
				if (!copyBasket.getItems().containsId(itemIds.get(i))) {
					item = db.getItemById(itemIds.get(i)).createBasketItem();
					if (!copyBasket.getRule().hasSubRules()) {
						item.setBasket(copyBasket);
						copyBasket.addItem(item);
					} else {
						parent.dirtyGroupInfo();
						Rule r = copyBasket.getRule();
						r.addSubRule(new Rule(parent, new ItemSet(),
								new ItemSet(new Item[] { item })));
						parent.redrawSubRules(r);
					}

					rules.add(rl);
				}
			}
		}
		index = parent.getRulesOnScreen().indexOf(rule);
		command = new DropItemInBasketCommand(parent, itemIds.get(0),
				this.basket);
	}

	@Override
	protected void makeUndo() {
		parent.removeRules(index + 1, rules.size());
		for (Rule rl : rules) {
			rl.reduceVisibleItems(parent.getCompact());
		}
		command.undo();
	}

	@Override
	protected void makeRedo() {
		parent.addRules(index + 1, rules);
		for (Rule rl : rules) {
			rl.reduceVisibleItems(parent.getCompact());
		}
		command.redo();
	}
}
