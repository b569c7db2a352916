package mime.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Kinds of naming file offered by the load dialog, in the order of its combo box.
 */
public enum NamingFileType {
	PERLINE("Per line", "line i names item i; the name is the chosen column of the line"),
	ASSIGNMENT("Assignment", "one \"itemid = itemname\" per line");

	/**
	 * This field is the display name. Enum.name() still gives the constant, e.g. PERLINE.
	 */
	private final String name;
	private final String info;

	private NamingFileType(String name, String info) {
		this.name = name;
		this.info = info;
	}

	/** The display names, in combo box order. */
	public static List<String> getFileTypes() {
		List<String> names = new ArrayList<String>();
		for (NamingFileType type : values())
			names.add(type.name);
		return names;
	}

	/** The description of the type with this display name, or "" for an unknown name. */
	public static String getFileTypeInfo(String name) {
		for (NamingFileType type : values())
			if (type.name.equals(name))
				return type.info;
		return "";
	}

	/** The type at this combo box index. */
	public static NamingFileType getFileType(int index) {
		// The constants must stay in combo box order. An index outside them throws
		// ArrayIndexOutOfBoundsException.
		return values()[index];
	}
}
