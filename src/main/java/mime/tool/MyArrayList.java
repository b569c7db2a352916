package mime.tool;

import java.util.ArrayList;

/**
 * This class allows to avoid unecessary cloning of arrays.
 * 
 * @param <E> the type of the elements in this list
 */
public class MyArrayList<E> extends ArrayList<E> {

	/**
	 * Serial version uid.
	 */
	private static final long serialVersionUID = -3695898095899776017L;

	/**
	 * Boolean indicating that the list is actually null, but isn't set yet.
	 */
	private boolean isNull = true;

	/**
	 * Sets whether this array is considered to be "null"; clears it when it is.
	 */
	public void setNull(boolean isNull) {
		this.isNull = isNull;
		// Marking as "null" also empties the list, so contents never survive that state.
		if (isNull) this.clear();
	}

	/**
	 * Sets this arraylist to be not "null".
	 */
	public void notNull() {
		// Unlike setNull(false), this leaves the contents alone, which it would do either way.
		this.isNull = false;
	}

	/**
	 * Returns if the current list is supposed to be null or not.
	 * 
	 * @return if the list is "null" or not
	 */
	public boolean isNull() {
		return this.isNull;
	}

}
