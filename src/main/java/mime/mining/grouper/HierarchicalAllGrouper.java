/*
 * Runs the same two-way k-means tree as HierarchicalGrouper, but on one generated rule per
 * database item instead of the view's rules. Each generated rule has an empty left basket and, as
 * its right side, a basket holding only that item. The tree is built to the chosen depth and
 * flattened into a single nested rule.
 */
package mime.mining.grouper;

import com.trolltech.qt.gui.QDialog;

import java.util.ArrayList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.TransactionDb;
import mime.tool.Node;
import mime.tool.Tree;

public class HierarchicalAllGrouper extends HierarchicalGrouper {

    public HierarchicalAllGrouper(TransactionDb db,
            WorkWidgetView parent) {
        super(db, parent);
    }

    @Override
    public String getName() {
        return "HierarchicalAll";
    }

    @Override
    public Object[] getParams() {
        try {
            GenericDialog dialog = new GenericDialog("HierarichicalAll");

            dialog.addIntegerQuery("MaxLevels", "Maximum amount of levels", 5, 1, 20, 1);

            if (dialog.exec() != QDialog.DialogCode.Accepted.value()) {
                return null;
            }

            return new Object[]{dialog.getInteger("MaxLevels")};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Each basket item is linked to its basket before being added. The rules are inserted at
     * positions 0, 1, 2 and onward in the order the database lists its items.
     */
    private Rules getRules() {
        Rules rules = new Rules(parent);

        int idx = 0;
        for (Item item : parent.getDb().getItems()) {
            Basket b = new Basket(parent);
            BasketItem bItem = item.createBasketItem();
            bItem.setBasket(b);
            b.addItem(bItem);

            Rule r = new Rule(parent, new Basket(parent), b);
            rules.add(idx, r);

            idx++;
        }

        return rules;
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {
        // A null params array, as getParams returns on cancel or dialog error, yields an empty
        // list instead of a tree, and so does a database without items.
        if (params == null) {
            return new ArrayList<Rule>();
        }

        if (parent.getDb().getItems().size() == 0) {
            return new ArrayList<Rule>();
        }

        // parse params
        int maxLevel = (Integer) params[0];

        try {
            Tree tree = new Tree();
            Node<Rules> root = new Node<Rules>(getRules());
            tree.setRootElement(root);
            buildTree(root, 0, maxLevel);

            ArrayList<Rule> retval = new ArrayList<Rule>();
            retval.add(convertToRules(root));

            return retval;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<Rule>();
    }
}
