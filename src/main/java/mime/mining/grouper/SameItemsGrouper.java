/*
 * Puts the worksheet's flattened rules into clusters keyed by the sorted ids of all their items. A
 * copy of the first rule with a key heads that key's cluster and holds every rule with the key as
 * a sub-rule. A key with only one rule gives back that rule itself instead of a cluster.
 */
package mime.mining.grouper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

/**
 * Groups the rules whose antecedent and consequent together hold the same items, whatever side
 * or order they stand in; a rule without a partner stays on its own.
 */
public class SameItemsGrouper extends AbstractGrouper {

    public SameItemsGrouper(TransactionDb db,
            WorkWidgetView parent) {

        super(db, parent);
    }

    @Override
    public String getInformation() {
        return "";
    }

    @Override
    public String getName() {
        return "Same Items";
    }

    @Override
    public Object[] getParams() {
        return new Object[]{};
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {
        // LinkedHashMap keeps clusters in the order their first rule appears, so the result
        // follows the worksheet order.
        LinkedHashMap<TreeSet<Integer>, Rule> clusters = new LinkedHashMap<TreeSet<Integer>, Rule>();

        for (Rule rule : parent.getRules().getFlatSubRules()) {
            // A TreeSet makes the key ignore side and order: "a => b c" and "c b => a" both give
            // {a, b, c}.
            TreeSet<Integer> items = new TreeSet<Integer>();
            for (Item item : rule.getLHS().getItems()) {
                items.add(item.getId());
            }
            for (Item item : rule.getRHS().getItems()) {
                items.add(item.getId());
            }
            if (!clusters.containsKey(items)) {
                // The copy only heads the cluster; the first rule is still added as a sub-rule on
                // the next line, like every later one.
                clusters.put(items, new Rule(rule));
            }
            clusters.get(items).addSubRule(rule);
        }

        ArrayList<Rule> result = new ArrayList<Rule>();
        for (Rule cluster : clusters.values()) {
            if (cluster.getSubRules().size() > 1) {
                result.add(cluster);
            } else {
                // A lone rule is returned in place of its cluster, with its parent cleared so it
                // stands on its own.
                Rule single = cluster.getSubRules().get(0);
                single.setParentRule(null);
                result.add(single);
            }
        }
        return result;
    }
}
