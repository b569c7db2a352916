/*
 * Groups the view's rules by identical antecedent. Each distinct left-hand side yields one cluster
 * rule holding every rule that shares it. A left-hand side found on only one rule yields that rule
 * itself, detached from any parent, rather than a wrapper. The output follows the order in which
 * each left-hand side first appears in the flattened rules.
 */
package mime.mining.grouper;

import java.util.ArrayList;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.mining.TransactionDb;

public class AntecedentGrouper extends AbstractGrouper {

    public AntecedentGrouper(TransactionDb db,
            WorkWidgetView parent) {

        super(db, parent);
    }

    @Override
    public String getInformation() {
        return "";
    }

    @Override
    public String getName() {
        return "Same Antecedent";
    }

    @Override
    public Object[] getParams() {
        return new Object[]{};
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {

        // Holds the antecedents already grouped, compared by the string form of their item lists,
        // so a group is built only once even though every rule sharing it is visited by the outer
        // loop.
        ArrayList<String> groupedLhs = new ArrayList<String>();
        ArrayList<Rule> clusters = new ArrayList<Rule>();

        Rules rules = parent.getRules();

        for (Rule rule : rules.getFlatSubRules()) {
            String lhs = rule.getLHS().getItems().toString();

            if (!groupedLhs.contains(lhs)) {
                Rule cluster = new Rule(rule);

                // check which nodes have the same LHS
                for (Rule r2 : rules.getFlatSubRules()) {
                    String lhs2 = r2.getLHS().getItems().toString();
                    if (lhs.equals(lhs2)) {
                        cluster.addSubRule(r2);
                    }
                }

                Rules subRules = cluster.getSubRules();
                if (subRules.size() > 1) {
                    clusters.add(cluster);
                } else {
                if (subRules.size() == 1)
                    subRules.get(0).setParentRule(null);
                    clusters.add(subRules.get(0));

                }

                groupedLhs.add(lhs);
            }
        }

        return clusters;
    }
}
