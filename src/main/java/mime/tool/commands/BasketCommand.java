/*
 * Base for undoable edits to a single basket on a worksheet. Subclasses implement makeUndo and
 * makeRedo, while postUndo and postRedo refresh the rule that owns the basket: its measure is
 * recomputed and compact visibility is reapplied. The worksheet is then told the rules changed,
 * repositioned and the status bar updated.
 */
package mime.tool.commands;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;

public abstract class BasketCommand extends WorkWidgetCommand {
	protected Basket basket;

	protected BasketCommand(WorkWidgetView parent, Basket b) {
		super(parent);
		this.basket = b;
	}
	
	/**
	 * Takes a sub-rule that a drop added to the basket's group off the worksheet and out of the
	 * group.
	 */
	protected void removeAddedSubRule(Rule subRule) {
		// A negative index is taken to mean the sub-rule is not on the worksheet, so only its
		// group entry is removed.
		int i = parent.getGlobalIndex(subRule);
		if (i >= 0)
			parent.removeRule(i);
		basket.getRule().removeSubRule(subRule);
		parent.dirtyGroupInfo();
	}

	@Override
	protected void postUndo() {
		// Null when the basket has no rule on the worksheet; then only the worksheet-wide refresh
		// runs.
		Rule rule = parent.getRule(basket);
		if (rule != null) {
			rule.updateMeasure(parent.getMeasure());
			rule.reduceVisibleItems(parent.getCompact());
		}
		parent.rulesChanged();
		parent.positionRules();
		parent.getMainWidget().updateStatusBar();
	}
	
	@Override
	protected void postRedo() {
		Rule rule = parent.getRule(basket);
		if (rule != null) {
			rule.updateMeasure(parent.getMeasure());
			rule.reduceVisibleItems(parent.getCompact());
		}
		// With nothing selected the whole source view is refetched. Otherwise it is refetched only
		// when the selection is this basket or a side of its rule, and redrawn only if that fetch
		// returns true.
		if (parent.getMainWidget().isAutoRefresh()) {
			Basket selectedBasket = parent.getSelectedBasket();
			if (parent.getSelectedBasket() == null) {
				parent.getMainWidget().getSourceWidget().fetchGraphicItems();
				parent.getMainWidget().getSourceWidget().drawNodes();
			} else {
				if (rule != null && (selectedBasket == basket || rule.getLHS() == selectedBasket || rule.getRHS() == selectedBasket)
						&& parent.getMainWidget().getSourceWidget().fetchGraphicItems(rule, selectedBasket, parent.getMeasure()))
					parent.getMainWidget().getSourceWidget().drawNodes();
			}
		}
		parent.rulesChanged();
		parent.positionRules();
		parent.getMainWidget().updateStatusBar();
	}

}
