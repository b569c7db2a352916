package mime.tool.caching;

import java.util.List;

import mime.gui.items.Item;
import mime.tool.Pair;

/**
 * This class represents a pair with a name and a list of items.
 */
public class SubsetKeyCachePair extends Pair<String,List<Item>> {
    /**
     * Constructs a pair with the given values for name and itemset.
     * @param text name of the item set
     * @param dbItemset item set of the pair
     */
    public SubsetKeyCachePair(String text, List<Item> dbItemset) {
        super(text, dbItemset);
    }

    /**
     * Returns name.
     * @return name of the pair
     */
    public String getName() {
        return first;
    }

    /**
     * Sets name.
     * @param name name of the pair
     */
    public void setName(String name) {
        this.first = name;
    }

    /**
     * Returns item set.
     * @return item set of the pair
     */
    public List<Item> getItemset() {
        return second;
    }

    /**
     * Sets item set.
     * @param itemset item set of the pair
     */
    public void setItemset(List<Item> itemset) {
        this.second = itemset;
    }
}
