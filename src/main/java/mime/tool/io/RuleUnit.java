package mime.tool.io;

import java.util.ArrayList;

/**
 * A rule with premise LHS and conclusion RHS, plus nested sub-rules.
 */
public class RuleUnit {

	private BasketUnit LHS;
	private BasketUnit RHS;
	private ArrayList<RuleUnit> subRules = new ArrayList<RuleUnit>();
	
	public RuleUnit() {
	}
	
	/**
	 * Creates a new rule
	 * 
	 * @param LHS
	 *            the left hand side, i.e. the premise of the rule
	 * @param RHS
	 *            the right hand side, i.e. the conclusion of the rule
	 */
	public RuleUnit(BasketUnit LHS, BasketUnit RHS) {
		this.LHS = LHS;
		this.RHS = RHS;
	}
	
	public BasketUnit getLHS() {
		return LHS;
	}
	
	public void setLHS(BasketUnit LHS) {
		this.LHS = LHS;
	}
	
	public BasketUnit getRHS() {
		return RHS;
	}
	
	public void setRHS(BasketUnit RHS) {
		this.RHS = RHS;
	}
	
	public void addRuleUnit(RuleUnit rule) {
		subRules.add(rule);
	}
	
	public void addAllRuleUnits(ArrayList<RuleUnit> rules) {
		subRules.addAll(rules);
	}
	
	/**
	 * Returns the live list, so callers that change it change this rule.
	 */
	public ArrayList<RuleUnit> getSubRules() {
		return subRules;
	}
	
	public void setSubRules(ArrayList<RuleUnit> subRules) {
		this.subRules = subRules;
	}
}
