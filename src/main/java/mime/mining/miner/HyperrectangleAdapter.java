/*
 * Covers the database with hyperrectangles by running an external hyper executable on the database
 * written to a temporary file. Its output is read back in rectangle mode, so a line of several
 * ';'-joined itemsets becomes one ClusterRule. A failed or cancelled run gives null.
 */
package mime.mining.miner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.IntegerInput;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;

/**
 * Runs the external hyper program (hyper database minsupport rectangles output), which covers the
 * database with hyperrectangles; a rectangle made of several itemsets becomes a ClusterRule.
 */
public class HyperrectangleAdapter extends AbstractMiner {

	public HyperrectangleAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Hyperrectangles";
	}

	@Override
	public String getInformation() {
		return "Covers the database with hyperrectangles (itemset x transactions) built from the frequent itemsets, then merges them down to the given number.";
	}

	@Override
	public boolean checkMinerIsAvailable() {
		return new File(getExecutable("hyper")).canExecute();
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		// A tenth of the transactions, rounded down and at least 1, e.g. 45 transactions give 4.
		inputs.add(new IntegerInput("Support", "Minimum support of the candidate itemsets (transactions)", Math.max(1, db.size() / 10), 1, -1, 1));
		inputs.add(new IntegerInput("Rectangles", "Number of rectangles (0: no merging)", 0, 0, -1, 1));
		return inputs;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		return rulesOfDbFile(params);
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(String fileIn, String fileOut, Object... params) {
		// Positional arguments are input, support, rectangle count and output; the final true
		// selects rectangle loading instead of plain rules.
		return run(Arrays.asList(getExecutable("hyper"), fileIn, String.valueOf(params[0]), String.valueOf(params[1]), fileOut), fileOut, true);
	}
}
