package mime.tool;

/**
 * A tree given by its root node.
 */
public class Tree<T> {

	private Node<T> rootElement;

	/**
	 * Replaces any earlier root; null is accepted.
	 */
	public void setRootElement(Node<T> rootElement) {
		this.rootElement = rootElement;
	}
}
