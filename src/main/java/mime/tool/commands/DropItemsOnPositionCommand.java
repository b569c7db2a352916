package mime.tool.commands;

import com.trolltech.qt.core.QPointF;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.mining.TransactionDb;
import mime.tool.BasketFactory;

/**
 * Drops several items at a point: either each item becomes a new rule of its own, or the rule
 * under the point gets the first item and copies get the rest.
 */
public class DropItemsOnPositionCommand extends PositionCommand {

	private LinkedList<Integer> itemIds;

	private Rule rule = null;
	private LinkedList<Rule> rules = null;
	private int index = -1;
	private boolean isLHS;

	private DropItemOnPositionCommand command = null;

	public DropItemsOnPositionCommand(WorkWidgetView parentWidget,
			LinkedList<Integer> itemIds, QPointF pos) {
		super(parentWidget, pos);
		this.itemIds = itemIds;
		initialize();
	}

	private void initialize() {
		rule = parent.getRule(pos);
		TransactionDb db = parent.getDb();
		rules = new LinkedList<Rule>();
		// Nothing under the point, a grouped rule, or a rule with both sides filled: new rules are
		// inserted at the drop position, as DropItemOnPositionCommand does for one item.
		if (rule == null
				|| rule.hasSubRules()
				|| (!rule.getLHS().empty() && !rule.getRHS().empty()))	{
			index = parent.findIndex(pos);
			Basket basket;
			BasketItem item;
			for (Integer id : itemIds) {
				basket = BasketFactory.createBasket(parent, db);
				Basket lhsBasket = BasketFactory.createBasket(parent, db);
				item = db.getItemById(id).createBasketItem();
				item.setBasket(basket);
				basket.addItem(item);
				rule = new Rule(parent, lhsBasket, basket);
				rules.add(rule);
			}
		}
		else {
			index = parent.getRulesOnScreen().indexOf(rule);
			isLHS = parent.isLHS(rule, pos);
			Basket basket;
			BasketItem item;
			Rule rl;
			// Item 0 goes to the rule under the point through the single-item command; each
			// further item replaces one side of a copy.
			for (int i=1;i<itemIds.size();i++) {
				rl = new Rule(rule);
				basket = BasketFactory.createBasket(parent, db);
				item = db.getItemById(itemIds.get(i)).createBasketItem();
				item.setBasket(basket);
				basket.addItem(item);
				if (isLHS) {
					rl.setLHS(basket);
					rl.dirty();
				}
				else {
					// Dropping on the right side moves the current right side to the left, so the
					// new item becomes the consequent; a filled left side with an empty right side
					// stays, as in DropItemOnPositionCommand.
					if (!rl.getRHS().empty())
						rl.setLHS(rl.getRHS());
					if (rl.getRHS() instanceof EpisodeBasket) {
					
					}
					rl.setRHS(basket);
					rl.dirty();
				}
				rules.add(rl);
			}
			command = new DropItemOnPositionCommand(parent, itemIds.get(0), pos);
		}
	}

	@Override
	public void makeUndo() {
		// A null command means the rules stand alone at index; otherwise they follow the target
		// rule.
		if (command == null) {
			parent.removeRules(index, rules.size());
		}
		else {
			parent.removeRules(index+1, rules.size());
			command.undo();
		}
	}

	@Override
	public void makeRedo() {
		if (command == null) {
			parent.addRules(index, rules);
		}
		else {
			parent.addRules(index+1, rules);
			command.redo();
		}
		for (Rule rl : rules) {
			rl.reduceVisibleItems(parent.getCompact());
		}
	}

}
