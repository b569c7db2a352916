package mime.tool.commands;

import java.util.List;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.tool.BasketFactory;

public class DeleteBasketCommand extends BasketCommand {
	private Rule rule;
	private Rule parentRule;
	private int index;
	private int subIndex;
	private boolean isLHS;
	private boolean removeRule = false;
	
	
	public DeleteBasketCommand(WorkWidgetView parent, Basket b) {
		super(parent, b);
		initialize();
	}

	private void initialize() {
		// Assumes the basket belongs to a rule on screen; a null rule throws here.
		rule = parent.getRule(basket);
		parentRule = rule.getParentRule();

		// The on-screen position is saved so undo can put a removed rule back in the same place.
		index = parent.getRulesOnScreen().indexOf(rule);
		subIndex = parentRule == null ? -1 : parentRule.getSubRules().indexOf(rule);
		isLHS = (rule.getLHS() == basket);
		
		// When you delete the RHS from a rule without an LHS, we might find that
		// the rule has become empty. Instead of leaving an empty rule,
		// get rid of the rule instead
		if (rule.getLHS().empty() && !isLHS)
			removeRule = true;		
	}

	@Override
	protected void makeUndo() {
		if (removeRule) {
			// Re-add the rule to GUI
			rule.setParentRule(parentRule);
			parent.addRule(index, rule);
			// Also restore the subrules
			if (rule.isExpanded())
				parent.addAllSubRules(rule);
			// Make sure that the dirty flag is set such that group infos are updated
			parent.dirtyGroupInfo();
		} else if (isLHS) {
			rule.setLHS(basket);
			rule.dirty();
		} else {
			// Deleting the RHS earlier moved the LHS over to the RHS, so undo moves it back before
			// restoring the deleted basket.
			rule.setLHS(rule.getRHS());
			rule.setRHS(basket);
			rule.dirty();
		}
		
		// Restore any parent rule that have disappeared, farthest first, each into its own parent,
		// and then the rule into its parent
		List<Rule> parentRules = rule.getParentRules();
		for (int i = parentRules.size() - 1; i >= 0; i--) {
			Rule p = parentRules.get(i);
			if (p != null && !p.hasSubRules()) {
				parent.addRule(p);
				if (p.getParentRule() != null)
					p.getParentRule().addSubRule(p);
			}
		}
		if (removeRule && parentRule != null)
			parentRule.addSubRule(subIndex, rule);
	}

	@Override
	protected void makeRedo() {
		if (removeRule) {
			// Remove the rule from GUI
			rule.deleteFromParent();
			parent.removeRule(rule);
			parent.removeAllSubRules(rule);
			// Make sure that the dirty flag is set such that group infos are updated
			parent.dirtyGroupInfo();
		} else if (isLHS) {
			rule.setLHS(BasketFactory.createBasket(parent, parent.getDb()));
			rule.dirty();
		} else {
			// A rule keeps its remaining content on the RHS: the old LHS moves to the RHS and the
			// LHS becomes empty.
			rule.setRHS(rule.getLHS());
			rule.setLHS(BasketFactory.createBasket(parent, parent.getDb()));
			rule.dirty();
		}
		
		// Clean up any abandoned parent rules
		for (Rule parentRule : rule.getParentRules()) {
			if (parentRule != null && !parentRule.hasSubRules()) {
				parent.removeRule(parentRule);
				parentRule.deleteFromParent();
			}
		}
	}

}
