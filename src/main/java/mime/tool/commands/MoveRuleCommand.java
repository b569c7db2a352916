package mime.tool.commands;

import java.util.LinkedList;
import java.util.List;

import com.trolltech.qt.core.QPointF;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;

/**
 * Moves rules, each with the sub-rules shown below it, to the row of a drop position.
 */
public class MoveRuleCommand extends RulesCommand {
	private int target;
	private int insertedAt;
	private LinkedList<Integer> starts = new LinkedList<Integer>();
	private LinkedList<List<Rule>> blocks = new LinkedList<List<Rule>>();

	public MoveRuleCommand(WorkWidgetView parent, List<Rule> rules, QPointF pos) {
		super(parent, rules, false);
		// The target row is fixed once, from the drop point, when the command is built.
		target = parent.findIndex(pos);
	}

	@Override
	protected void makeUndo() {
		int size = 0;
		for (List<Rule> block : blocks)
			size += block.size();
		// The moved blocks lie together from insertedAt, so one removal takes them all off.
		parent.removeRules(insertedAt, size);
		// Blocks go back in the reverse order of their removal, each at the row it was taken from.
		for (int b = blocks.size() - 1; b >= 0; b--) {
			int row = starts.get(b);
			for (Rule r : blocks.get(b))
				parent.addRule(row++, r);
		}
	}

	@Override
	protected void makeRedo() {
		Rules screen = parent.getRulesOnScreen();
		// Cleared on each redo, so a redo after undo records fresh rows.
		starts.clear();
		blocks.clear();
		int at = target;
		for (Rule r : rules) {
			// A rule's block is the rule and the deeper rows that follow it: its shown sub-rules.
			int start = parent.getGlobalIndex(r);
			int end = start + 1;
			while (end < screen.size() && screen.get(end).getLevel() > r.getLevel())
				end++;
			// Rows of the block above the target shift the target up.
			at -= Math.max(0, Math.min(end, at) - start);
			starts.add(start);
			blocks.add(new LinkedList<Rule>(screen.subList(start, end)));
			// Removed before the next rule's row is looked up, so each start counts the rows left
			// after earlier removals.
			parent.removeRules(start, end - start);
		}
		// Kept for undo, which takes the moved rows off from here.
		insertedAt = at;
		for (List<Rule> block : blocks)
			for (Rule r : block)
				parent.addRule(at++, r);
	}
}
