package mime.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of database file offered by the load dialog, in the order of its combo box.
 */
public enum DatabaseFileType {
	TRANSACTIONS("Transactions", "one transaction per line, its items separated by the delimiter"),
	FIC15("FIC 1.5", "a header, then one transaction per line as \"count: item item ...\""),
	EPISODES("Episodes", "one event per line (with its timestamp first if timestamps are used)"),
	CARTS("Carts", "numeric data, one object per line, or its cartified transactions");

	/**
	 * This field is the display name. Enum.name() still gives the constant, e.g. FIC15.
	 */
	private final String name;
	private final String info;

	private DatabaseFileType(String name, String info) {
		this.name = name;
		this.info = info;
	}

	/** The display names, in combo box order. */
	public static List<String> getFileTypes() {
		List<String> names = new ArrayList<String>();
		for (DatabaseFileType type : values())
			names.add(type.name);
		return names;
	}

	/** The description of the type with this display name, or "" for an unknown name. */
	public static String getFileTypeInfo(String name) {
		for (DatabaseFileType type : values())
			if (type.name.equals(name))
				return type.info;
		return "";
	}

	/** The type at this combo box index. */
	public static DatabaseFileType getFileType(int index) {
		// The constants must stay in combo box order. An index outside them throws
		// ArrayIndexOutOfBoundsException.
		return values()[index];
	}
}
