package mime.tool.commands;

import com.trolltech.qt.core.QPointF;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.mining.TransactionDb;
import mime.tool.BasketFactory;

public class DropEmptyItemOnPositionCommand extends PositionCommand {
	private int index = -1;
	private Rule rule = null;
	private boolean isLHS;
	
	public DropEmptyItemOnPositionCommand(WorkWidgetView parent, QPointF pos) {
		super(parent, pos);
	}

	/**
	 * index stays -1 unless redo created a new rule, so undo removes it only in that case.
	 */
	public void makeUndo() {
		if (index != -1)
			parent.removeRule(index);
		else if (!isLHS) {
			rule.setRHS(rule.getLHS());
			rule.setLHS(BasketFactory.createBasket(parent, parent.getDb()));
			rule.dirty();
		}
	}


	public void makeRedo() {
		// The target rule and index are worked out on every redo from the drop position, not once
		// at construction.
		rule = parent.getRule(pos);
		TransactionDb db = parent.getDb();
		
		// If this drop occured on a rule without an LHS and/or RHS, then form this new rule
		if (rule != null && (rule.getLHS().empty() || rule.getRHS().empty())) {
			// A drop on an empty RHS, like one on the LHS, leaves the rule as it is
			isLHS = parent.isLHS(rule, pos) || rule.getRHS().empty();
			// If it was meant for the RHS, then switch the LHS and RHS first
			if (!isLHS) {
				rule.setLHS(rule.getRHS());
				rule.setRHS(BasketFactory.createBasket(parent, db));
				rule.dirty();
			}

		} else {
			// Otherwise, create a new rule
			index = parent.findIndex(pos);
			rule = new Rule(parent, BasketFactory.createBasket(parent, db), BasketFactory.createBasket(parent, db));
			parent.addRule(index, rule);
		}
		
	}

}
