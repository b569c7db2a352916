package mime.gui;

/**
 * Holds the rule copied from a worksheet until it is pasted.
 */
public class Clipboard {
	/**
	 * One clipboard shared by all worksheets. It holds the rule object itself, not a copy.
	 */
	private static final Clipboard instance = new Clipboard();
	private Rule copiedRule;

	private Clipboard() {
	}

	public static Clipboard getInstance() {
		return instance;
	}

	public Rule getCopiedRule() {
		return copiedRule;
	}

	public void setCopiedRule(Rule rule) {
		copiedRule = rule;
	}
}
