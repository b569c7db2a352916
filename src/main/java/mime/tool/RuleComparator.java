/*
 * Hands out rule comparators that order rules by string form (method 0) or by total body-plus-head
 * item count (any other method), with a shared direction flag.
 */
package mime.tool;

import java.util.Comparator;

import mime.gui.Rule;

public class RuleComparator{
	private int compareMethod = 0;
	private boolean sortOrder = false;
	
	public RuleComparator() {
	}
	
	public RuleComparator(int compareMethod) {
		super();
		this.compareMethod = compareMethod;
	}

	/**
	 * Flips the direction and returns it. Comparators already handed out read this field on each
	 * compare, so they follow the flip. The starting value, false, gives descending order.
	 */
	public boolean sortOrder() {
		sortOrder = !sortOrder;
		return sortOrder;
	}
	
	public boolean getSortOrder() {
		return sortOrder;
	}
	
	public Comparator<Rule> getComparator() {
		if(compareMethod==0) {			
			return new Comparator<Rule>(){
				@Override
				public int compare(Rule r1, Rule r2){
					if(sortOrder) {						
						return r1.toString().compareTo(r2.toString());
					} else {
						return r2.toString().compareTo(r1.toString());
					}
				}
			};
		} else {
			return new Comparator<Rule>(){
				@Override
				public int compare(Rule r1, Rule r2){
					 int s1 = r1.getLHS()!=null?(r1.getLHS().getBasketSize()+r1.getRHS().getBasketSize()):r1.getRHS().getBasketSize();
					 int s2 = r2.getLHS()!=null?(r2.getLHS().getBasketSize()+r2.getRHS().getBasketSize()):r2.getRHS().getBasketSize();
					if(s1==s2) {
						return 0;
					} else if(s1<s2) {						
						return sortOrder?-1:1;
					} else {
						return sortOrder?1:-1;
					}
				}
			};
		}
	}
}
