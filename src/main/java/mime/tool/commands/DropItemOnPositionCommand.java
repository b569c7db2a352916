package mime.tool.commands;

import com.trolltech.qt.core.QPointF;

import java.util.ArrayList;

import mime.gui.Basket;
import mime.gui.Edge;
import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.GhostBasketItem;
import mime.mining.TransactionDb;
import mime.tool.BasketFactory;

/**
 * Reuses a rule that has no subrules and an empty side; otherwise it builds a new rule at the
 * index of the drop position.
 */
public class DropItemOnPositionCommand extends PositionCommand {
	private Rule rule;
	private Basket basket;
	private BasketItem draggedItem;
	// The left side before the last redo, given back by undo
	private Basket oldLHS;
	private GhostBasketItem ghostItem;
	private ArrayList<Edge> ghostEdges;
	private boolean isLHS;
	private int itemId;
	private int index;
	
	
	public DropItemOnPositionCommand(WorkWidgetView parent, int itemId, QPointF pos) {
		super(parent, pos);
		this.basket = null;
		this.rule = null;
		this.index = -1;
		this.ghostItem = null;
		this.draggedItem = null;
		this.itemId = itemId;
		initialize();
	}


	private void initialize() {
		this.rule = parent.getRule(pos);
		TransactionDb db = parent.getDb();
		
		// If this drop occured on a rule without an LHS and/or RHS, then form this new rule
		if (rule != null && !rule.hasSubRules() && (rule.getLHS().empty() || rule.getRHS().empty())) {
			isLHS = parent.isLHS(rule, pos);
			// If this dragged item occured on the LHS of a rule, then modify this rule
			basket = BasketFactory.createBasket(parent, db);
			draggedItem = db.getItemById(itemId).createBasketItem();
			draggedItem.setBasket(basket);
			basket.addItem(draggedItem);
		} else {
			basket = BasketFactory.createBasket(parent, db);
			Basket lhsBasket = BasketFactory.createBasket(parent, db);
			
			// Otherwise, create a new rule
			index = parent.findIndex(pos);
			draggedItem = db.getItemById(itemId).createBasketItem();
			draggedItem.setBasket(basket);
			basket.addItem(draggedItem);
			// The dragged item's basket is passed as the rule's second side; the first side is an
			// empty basket.
			rule = new Rule(parent, lhsBasket, basket);
			// A new rule always takes the RHS branch, so undo and redo are decided by index != -1
			// first.
			isLHS = false;
		} 
	}

	public void makeUndo() {
		if (index != -1)
			parent.removeRule(index);
		else if (isLHS) {
			// For an episode basket, redo also added a copy of the item to the RHS, so undo
			// removes it from there.
			if (!(basket instanceof EpisodeBasket))
				rule.setLHS(oldLHS);
			else
				rule.getRHS().removeItem(draggedItem, false);
			rule.dirty();			
		} else {
			// Undo moves the LHS back to the RHS, or empties the RHS when redo kept a filled LHS, and
			// gives the dragged item a fresh basket so that the next redo starts from the same state.
			boolean moved = rule.getLHS() != oldLHS;
			rule.setRHS(moved ? rule.getLHS() : BasketFactory.createBasket(parent, parent.getDb()));
			rule.setLHS(oldLHS);
			// The ghost item taken out of the old RHS (or the kept LHS) during redo is put back,
			// without its edges.
			if (ghostItem != null)
				((EpisodeBasket) (moved ? rule.getRHS() : rule.getLHS())).addGhostItem(ghostItem, new ArrayList<Edge>());
			basket = BasketFactory.createBasket(parent, parent.getDb());
			draggedItem.setBasket(basket);
			basket.addItem(draggedItem);
			rule.dirty();
		}		
	}


	public void makeRedo() {
		oldLHS = rule.getLHS();
		if (index != -1)
			parent.addRule(index, rule);
		else if (isLHS) {
			if (!(basket instanceof EpisodeBasket)) 
				rule.setLHS(basket);
			else {
				// An episode basket that is empty gets the dragged item back; otherwise it becomes
				// the LHS and a copy of the item is added to the RHS.
				if (basket.empty())
					basket.addItem(draggedItem);
				else {
					rule.setLHS(basket);
					// Re-use the old basket item instead
					BasketItem bi = new BasketItem(draggedItem.getId(), draggedItem.getName(), draggedItem);
					bi.setBasket(rule.getRHS());
					bi.setCode(draggedItem.getCode());
					rule.getRHS().addItem(bi);
				}
			}
			rule.dirty();			
		} else {
			// A filled LHS with an empty RHS stays; otherwise the RHS moves to the LHS.
			if (!(basket instanceof EpisodeBasket))
			{
				if (!rule.getRHS().empty())
					rule.setLHS(rule.getRHS());
				rule.setRHS(basket);
			} else {
				// It was meant for the RHS, so move the current RHS to the LHS first
				if (!rule.getRHS().empty())
					rule.setLHS(rule.getRHS());
				if (basket.empty()) {
					draggedItem.setBasket(basket);
					basket.addItem(draggedItem);
				} 
				// The ghost item is kept for undo and taken off the LHS (the old RHS, if moved) before
				// its content is copied into the new basket.
				ghostItem = ((EpisodeBasket) rule.getLHS()).getGhostItem();
				if (ghostItem != null) {
					((EpisodeBasket) rule.getLHS()).removeGhostItem();
				}
				((EpisodeBasket) basket).copyEverything((EpisodeBasket) rule.getLHS());
				rule.setRHS(basket);
			}
			rule.dirty();
		}		
	}
}
