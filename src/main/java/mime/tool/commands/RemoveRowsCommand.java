package mime.tool.commands;

import java.util.ArrayList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * Base for the Tools steps that take rows off the worksheet: subclasses collect the rules to
 * remove with their rows, in ascending order. Rows, not equality, tell which rule goes, since
 * equal rules may stand on the worksheet.
 */
public abstract class RemoveRowsCommand extends RulesCommand {
	/**
	 * removed.get(i) belongs at row indices.get(i), so both lists must grow together.
	 */
	protected ArrayList<Rule> removed = new ArrayList<Rule>();
	protected ArrayList<Integer> indices = new ArrayList<Integer>();

	protected RemoveRowsCommand(WorkWidgetView parent, List<Rule> rules) {
		super(parent, rules, false);
	}

	/**
	 * Returns true when at least one rule would be removed.
	 */
	public boolean canRemove() {
		return removed.size() > 0;
	}

	@Override
	protected void makeUndo() {
		// Ascending rows, so each rule returns to the row it had.
		for (int i = 0; i < removed.size(); i++)
			parent.addRule(indices.get(i), removed.get(i));
	}

	@Override
	protected void makeRedo() {
		// Descending, so a removal never shifts a row still to be removed; with rows 2 and 5, row
		// 5 goes first.
		for (int i = indices.size() - 1; i >= 0; i--)
			parent.removeRule(indices.get(i));
	}
}
