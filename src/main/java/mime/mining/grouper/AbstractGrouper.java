package mime.mining.grouper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

/**
 * Base for rule groupers; subclasses read the rule set through parent and may use db for measure
 * calculations.
 */
abstract public class AbstractGrouper {

    protected TransactionDb db;
    protected WorkWidgetView parent;

    public AbstractGrouper(TransactionDb db,
            WorkWidgetView parent) {

        this.db = db;
        this.parent = parent;

    }

    /**
     * The database's items, groups included, by id: the answer of a program that was given item
     * ids is read back through it.
     */
    protected HashMap<Integer, Item> getItemMap() {
        HashMap<Integer, Item> map = new HashMap<Integer, Item>();
        for (Item item : db.getAllItems())
            map.put(item.getId(), item);
        return map;
    }

    public String getResponse() {
        return "";
    }
    
    /**
     * Returns the name of the grouper
     */
    abstract public String getName();

    /**
     * Returns parameters if needed
     */
    abstract public Object[] getParams();

    /**
     * Null means the grouper takes no dialog inputs; callers must check for it.
     */
    public List<DialogInput> getDialogInputs() {
        return null;
    }

    /**
     * Batch entry point that loads rules from a file; the default returns null, so only groupers
     * that override it support batch use.
     */
    public List<Rule> rules(String mod, String filename,
            Object... params) {

        return null;
    }

    /**
     * Returns information on the grouper
     */
    abstract public String getInformation();

    /**
     * This method returns a list of clusters
     */
    abstract public ArrayList<Rule> groups(Object... params);
}
