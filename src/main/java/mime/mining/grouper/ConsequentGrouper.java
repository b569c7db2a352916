/*
 * Groups the view's rules by identical consequent. Each distinct right-hand side yields one
 * cluster rule holding every rule that shares it. A right-hand side found on only one rule yields
 * that rule itself, detached from any parent, rather than a wrapper. The output follows the order
 * in which each right-hand side first appears in the flattened rules.
 */
package mime.mining.grouper;

import java.util.ArrayList;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.mining.TransactionDb;

public class ConsequentGrouper extends AbstractGrouper {

    public ConsequentGrouper(TransactionDb db,
            WorkWidgetView parent) {

        super(db, parent);
    }

    @Override
    public String getInformation() {
        return "";
    }

    @Override
    public String getName() {
        return "Same Consequences";
    }

    @Override
    public Object[] getParams() {
        return new Object[]{};
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {

        // Holds the consequents already grouped, compared by the string form of their item lists,
        // so a group is built only once even though every rule sharing it is visited by the outer
        // loop.
        ArrayList<String> groupedRhs = new ArrayList<String>();
        ArrayList<Rule> clusters = new ArrayList<Rule>();

        Rules rules = parent.getRules();

        for (Rule r : rules.getFlatSubRules()) {
            String rhs = r.getRHS().getItems().toString();

            if (!groupedRhs.contains(rhs)) {
                Rule cluster = new Rule(r);

                // check which nodes have the same RHS
                for (Rule r2 : rules.getFlatSubRules()) {
                    String rhs2 = r2.getRHS().getItems().toString();
                    if (rhs.equals(rhs2)) {
                        cluster.addSubRule(r2);
                    }
                }

                Rules subr = cluster.getSubRules();
                if (subr.size() > 1) {
                    clusters.add(cluster);
                } else {
                if (subr.size() == 1)
                    subr.get(0).setParentRule(null);
                    clusters.add(subr.get(0));
                }

                groupedRhs.add(rhs);
            }
        }

        return clusters;
    }
}
