package mime.tool.caching;

import java.util.ArrayList;

import mime.gui.items.Item;
import mime.tool.Pair;

/**
 * This class represents a pair with a list of items and a list of measure values.
 */
public class RankingCachePair extends Pair<ArrayList<Item>,ArrayList<Double>> {
    public RankingCachePair(ArrayList<Item> items, ArrayList<Double> values) {
        super(items, values);
    }

    public ArrayList<Item> getFirst() {
        return first;
    }

    public ArrayList<Item> getItems() {
        return first;
    }

    public void setItems(ArrayList<Item> items) {
        first = items;
    }

    public ArrayList<Double> getSecond() {
        return second;
    }

    public ArrayList<Double> getRanks() {
        return second;
    }

    /**
     * Replacing this list independently of the items can break the pairing by position.
     */
    public void setRanks(ArrayList<Double> rank) {
        second = rank;
    }
}
