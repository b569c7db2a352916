package mime.mining;

import java.util.Map;
import java.util.StringTokenizer;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.gui.items.Item;

/**
 * Eine Zeile der Ausgabe eines Miners: ein Itemset "a b c" oder eine Regel "a b => c", wahlweise
 * mit der Häufigkeit in Klammern am Ende, z.B. "a b => c (12)".
 */
public class OutputLine {

	private Rule rule;

	private OutputLine(Rule rule) {
		this.rule = rule;
	}

	public Rule getRule() {
		return rule;
	}

	/**
	 * Tokens are item ids looked up in the map if one is given; else item names, or ids where no
	 * item has the name. The trailing "(support)" is ignored.
	 * 
	 * @return the line as a rule of the view, or null if it is empty or names an unknown item
	 */
	public static OutputLine convert(String line, TransactionDb db, WorkWidgetView view,
			Rules selected, boolean afterMining, Map<Integer, Item> map) {
		// Drops one trailing parenthesised group with no nested brackets, so "a b => c (12)"
		// becomes "a b => c". Brackets elsewhere in the line are kept.
		String text = line.trim().replaceFirst("\\s*\\([^()]*\\)$", "");
		int arrow = text.indexOf("=>");
		// With no arrow the whole line is the consequent and the antecedent is empty, so "a b"
		// becomes "=> a b".
		ItemSet lhs = arrow < 0 ? new ItemSet() : toItemSet(text.substring(0, arrow), db, map);
		ItemSet rhs = toItemSet(arrow < 0 ? text : text.substring(arrow + 2), db, map);
		if (lhs == null || rhs == null || lhs.size() + rhs.size() == 0)
			return null;
		return new OutputLine(new Rule(view, lhs, rhs));
	}

	private static ItemSet toItemSet(String text, TransactionDb db, Map<Integer, Item> map) {
		ItemSet set = new ItemSet();
		StringTokenizer tokens = new StringTokenizer(text);
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			// With a map, tokens are only ever ids and names are not tried.
			Item item = map == null ? db.getItemByDatabaseId(token) : null;
			try {
				// A token that is not a number throws here and leaves item null, so the whole line
				// is rejected.
				if (item == null)
					item = map != null ? map.get(Integer.valueOf(token)) : db.getItemById(Integer.parseInt(token));
			} catch (NumberFormatException e) {
			}
			if (item == null)
				return null;
			set.add(item);
		}
		return set;
	}
}
