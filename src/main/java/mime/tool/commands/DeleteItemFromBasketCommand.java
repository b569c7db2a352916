/*
 * Removes one item from a basket. When that item is the basket's only one, both directions are
 * handed to a DeleteBasketCommand built at construction, so the basket is deleted rather than left
 * empty.
 */
package mime.tool.commands;

import mime.gui.Basket;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;

public class DeleteItemFromBasketCommand extends BasketCommand {
	private DeleteBasketCommand command = null;
	private BasketItem item;

	public DeleteItemFromBasketCommand(WorkWidgetView parent, BasketItem item, Basket b) {
		super(parent, b);
		this.item = item;
		initialize();
	}

	private void initialize() {
		// Decided once, from the basket's contents when the command is created.
		if (basket.getBasketSize() == 1 && basket.getItems().get(0) == item)
			command = new DeleteBasketCommand(parent, basket);
	}
	
	protected void makeUndo() {
		if (command == null) {
			item.setBasket(basket);
			basket.addItem(item);
		} else {
			command.makeUndo();
		}
	}

	protected void makeRedo() {
		if (command == null) {
			basket.removeItem(item, false);
		}
		else {
			command.makeRedo();
		}
	}
}
