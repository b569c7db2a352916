package mime.tool.commands;

import java.util.HashSet;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;

/**
 * As RemoveSubsetsCommand with the relation turned round: mode 0 removes the proper supersets of
 * the selected rules, mode 1 the rules that are a superset of no selected rule.
 */
public class RemoveSupersetsCommand extends RemoveSubsetsCommand {

	public RemoveSupersetsCommand(WorkWidgetView parent, List<Rule> selected, int mode) {
		super(parent, selected, mode);
	}

	@Override
	protected boolean related(HashSet<Integer> candidate, HashSet<Integer> selected) {
		// Arguments swapped: true when the selected itemset is a proper subset of the candidate.
		// Runs from the base constructor, so it must not read fields of this class.
		return super.related(selected, candidate);
	}
}
