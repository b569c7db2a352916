package mime.tool.commands;

import java.util.HashSet;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * Removes every rule equal to an earlier rule of the list (same left and right side); groups are
 * kept. Rows are found by identity, since equal rules are exactly what is removed.
 */
public class RemoveDuplicatesCommand extends RemoveRowsCommand {

	public RemoveDuplicatesCommand(WorkWidgetView parent, List<Rule> rules) {
		super(parent, rules);
		HashSet<Rule> seen = new HashSet<Rule>();
		for (Rule r : this.rules) {
			// Groups are skipped before the set add, so they neither go nor count as a first
			// occurrence; the first of equal rules stays.
			if (!r.hasSubRules() && !seen.add(r)) {
				removed.add(r);
				indices.add(parent.getGlobalIndex(r));
			}
		}
	}
}
