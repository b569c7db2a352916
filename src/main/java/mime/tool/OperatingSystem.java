package mime.tool;

/**
 * Tells which operating system runs the program, from the os.name property.
 */
public class OperatingSystem {

	private static String name() {
		// The default avoids a null when the property is unset; lower case lets the contains tests
		// ignore case.
		return System.getProperty("os.name", "").toLowerCase();
	}

	public static boolean isWindows() {
		return name().contains("windows");
	}

	public static boolean isMac() {
		return name().contains("mac") || name().contains("os x");
	}

	public static boolean isLinux() {
		return name().contains("linux");
	}
}
