/*
 * Drops a set of items at a screen point so that they form one rule side. When the point yields no
 * rule with a free slot, the constructor builds a new rule with an empty left side and the items
 * on the right, and records where to insert it. Otherwise it builds one basket to put on the side
 * under the point. Undo and redo choose their branch from index, which stays -1 in that second
 * case.
 */
package mime.tool.commands;

import com.trolltech.qt.core.QPointF;

import java.util.LinkedList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.mining.TransactionDb;
import mime.tool.BasketFactory;

public class DropItemsetOnPositionCommand extends PositionCommand {

	private LinkedList<Integer> itemIds;

	private Basket basket;
	private Rule rule = null;
	private int index = -1;
	private boolean isLHS;
	// The left side before the last redo, given back by undo
	private Basket oldLHS;

	public DropItemsetOnPositionCommand(WorkWidgetView parentWidget,
			LinkedList<Integer> itemIds, QPointF pos) {
		super(parentWidget, pos);
		this.itemIds = itemIds;
		initialize();
	}

	private void initialize() {
		rule = parent.getRule(pos);
		TransactionDb db = parent.getDb();
		// A null rule, a grouped rule, or a rule with only its left side filled takes the new-rule
		// path.
		if (rule == null
				|| rule.hasSubRules()
				|| (!rule.getLHS().empty() && rule.getRHS().empty())) {
			// lhsBasket is the empty left side; the items form the right side.
			Basket basket = BasketFactory.createBasket(parent, db);
			Basket lhsBasket = BasketFactory.createBasket(parent, db);
			index = parent.findIndex(pos);
			BasketItem item;
			for (Integer id : itemIds) {
				item = db.getItemById(id).createBasketItem();
				item.setBasket(basket);
				basket.addItem(item);
			}
			rule = new Rule(parent, lhsBasket, basket);
		}
		else {
			isLHS = parent.isLHS(rule, pos);
			basket = BasketFactory.createBasket(parent, db);
			BasketItem item;
			for (Integer id : itemIds) {
				item = db.getItemById(id).createBasketItem();
				item.setBasket(basket);
				basket.addItem(item);
			}
		}
	}

	@Override
	public void makeUndo() {
		// Set only on the new-rule path, so this removes the inserted rule.
		if (index != -1)
			parent.removeRule(index);
		else if (isLHS) {
			rule.setLHS(oldLHS);
			rule.dirty();
		}
		else {
			// Reverses the right-side drop of redo: the former right side, moved left there,
			// returns to the right.
			rule.setRHS(rule.getLHS());
			rule.setLHS(oldLHS);
			rule.dirty();
		}
	}

	@Override
	public void makeRedo() {
		oldLHS = rule.getLHS();
		if (index != -1)
			parent.addRule(index, rule);
		else if (isLHS) {
			rule.setLHS(basket);
			rule.dirty();
		}
		else {
			rule.setLHS(rule.getRHS());
			rule.setRHS(basket);
			rule.dirty();
		}
		rule.reduceVisibleItems(parent.getCompact());
	}
}
