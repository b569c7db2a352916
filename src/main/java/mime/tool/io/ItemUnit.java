package mime.tool.io;

import java.util.ArrayList;
import java.util.LinkedList;

import com.trolltech.qt.gui.QColor;

import mime.gui.items.Item;

/**
 * The stored form of an item: its name, shape and colour, and for a group the names of its
 * members (null for other items).
 */
public class ItemUnit {

	private String name;
	private String shape;
	private ColorUnit color;
	private ArrayList<String> groupedItems;

	public ItemUnit() {
	}

	public ItemUnit(String name, String shape, QColor color, LinkedList<Item> grouped) {
		this.name = name;
		this.shape = shape;
		// The colour is kept as its red, green and blue components.
		this.color = new ColorUnit(color);
		// groupedItems stays null for an item that is not a group, while an empty group gives an
		// empty list.
		if (grouped != null) {
			groupedItems = new ArrayList<String>();
			for (Item item : grouped)
				groupedItems.add(item.getName());
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShape() {
		return shape;
	}

	public void setShape(String shape) {
		this.shape = shape;
	}

	public ColorUnit getColor() {
		return color;
	}

	public void setColor(ColorUnit color) {
		this.color = color;
	}

	public ArrayList<String> getGroupedItems() {
		return groupedItems;
	}

	public void setGroupedItems(ArrayList<String> groupedItems) {
		this.groupedItems = groupedItems;
	}
}
