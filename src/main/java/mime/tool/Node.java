package mime.tool;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree node holding data. The children list stays null until the first child is added, so
 * null marks a leaf.
 */
public class Node<T> {

	public T data;
	/**
	 * Public and null for a leaf, so code that iterates it directly must test for null first.
	 */
	public List<Node<T>> children;

	public Node(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public void addChild(Node<T> child) {
		if (children == null)
			children = new ArrayList<Node<T>>();
		children.add(child);
	}
}
