/*
 * Fills the left side of the rule under a position with a copy of its episode right side, unless
 * the configuration keeps the original rule, in which case undo and redo do nothing. Redo builds a
 * fresh copy each time, minus the ghost item; undo puts a newly created basket back as the left
 * side.
 */
package mime.tool.commands;

import com.trolltech.qt.core.QPointF;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.tool.BasketFactory;
import mime.tool.Conf;

public class CreateSymmetricEpisodeRuleCommand extends PositionCommand {
	private Rule originalRule;
	private boolean originalKept = false;
	
	
	public CreateSymmetricEpisodeRuleCommand(WorkWidgetView parent, QPointF pos) {
		super(parent, pos);
		initialize();
	}
	
	private void initialize() {
		// Read once, so a later change to the setting cannot make undo and redo disagree.
		originalKept = Conf.keepOriginalRuleSymmetric;
		originalRule = parent.getRule(pos);
	}

	@Override
	public void makeUndo() {
		if (!originalKept) {
			originalRule.setLHS(BasketFactory.createBasket(parent, parent.getDb()));
			originalRule.dirty();
		}
	}


	@Override
	public void makeRedo() {
		Basket copy;
		
		if (!originalKept) {
			EpisodeBasket originalBasket = (EpisodeBasket) originalRule.getRHS();
			copy = BasketFactory.createBasket(parent, parent.getDb());
			((EpisodeBasket) copy).copyEverything(originalBasket);
			if (originalBasket.getGhostItem() != null)
				copy.removeItem(originalBasket.getGhostItem(), true);
			originalRule.setLHS(copy);
			originalRule.dirty();
		}
	}

}
