/*
 * Greedily extends a basket with the top-ranked items while the rule's measure stays at or above a
 * threshold. The search runs once, in the constructor, on a clone of the rule, so the real basket
 * is untouched until redo adds the collected items; undo removes them. canExpand gives the number
 * found, zero meaning no extension.
 */
package mime.tool.commands;

import java.util.LinkedList;
import java.util.List;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.measure.Measure;

public class BestExtensionCommand extends BasketCommand {
	private List<BasketItem> items;
	private double minimumThreshold;
	
	public  BestExtensionCommand(WorkWidgetView parent, Basket b, double minimumThreshold) {
		super(parent, b);
		this.minimumThreshold = minimumThreshold;
		initialize();
	}

	private void initialize() {
		this.items = new LinkedList<BasketItem>();
		Measure m = parent.getMeasure();
		// Clone the associated rule
		Rule r = new Rule(basket.getRule());
		// Picks the clone's side matching the side the basket holds in the real rule.
		Basket bClone = (basket.getRule().getRHS() == basket ? r.getRHS() : r.getLHS()); 
		
		// Stops at the threshold or when no item is left to rank.
		List<Item> ranked;
		while ((ranked = m.getRankedItemsNonThreaded(bClone.getRule(), bClone)).size() > 0) {
			Item i = ranked.get(0);
			BasketItem bi = i.createBasketItem();
			bi.setBasket(bClone);
			// The item is added to the clone before the value is read, so the one that drops the
			// value below the threshold stays in the clone but never enters items.
			bClone.addItem(bi);
			// If below threshold, quit
			if ((Double) r.getValue(m, true) >= minimumThreshold) {
				// Otherwise, add the item
				items.add(bi);
			} else
				break;			
		}
	}
	
	public int canExpand() {
		return items.size();
	}

	@Override
	protected void makeUndo() {
		for (BasketItem i : items) {
			basket.removeItem(i, false);
		}
	}

	@Override
	protected void makeRedo() {
		for (BasketItem i : items) {
			basket.addItem(i);
		}
	}

}
