/*
 * Mines with an external apriori executable from the plugins miner folder. The dialog's five
 * inputs become its options, and the database goes to a temporary file. Then run executes the
 * program and reads its output file back as rules. The measure argument is not used, and a failed
 * or cancelled run gives null.
 */
package mime.mining.miner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.ChoiceInput;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.DoubleInput;
import mime.gui.inputdialog.IntegerInput;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;

/**
 * Runs the external apriori program on the database written to a file and reads the patterns
 * back: apriori -t(s|c|m|r) -s(support %) -c(confidence %) -m(min items) -n(max items) in out.
 */
public class AprioriBorgeltAdapter extends AbstractMiner {

	public AprioriBorgeltAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Apriori (external)";
	}

	@Override
	public String getInformation() {
		return "Frequent, closed or maximal itemsets, or association rules, mined level by level by the external apriori program.";
	}

	@Override
	public boolean checkMinerIsAvailable() {
		// False when the file is missing or not executable.
		return new File(getExecutable("apriori")).canExecute();
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		// The order of these inputs fixes the params indices read by the batch rules method;
		// support and confidence are percentages from 0 to 100.
		inputs.add(new ChoiceInput("Target", "Target", Arrays.asList("sets", "closed sets", "maximal sets", "rules"), "sets"));
		inputs.add(new DoubleInput("Support", "Minimum support (%)", 10, 0, 100, 1));
		inputs.add(new DoubleInput("Confidence", "Minimum confidence of rules (%)", 80, 0, 100, 1));
		inputs.add(new IntegerInput("Min", "Minimum number of items", 1, 1, -1, 1));
		inputs.add(new IntegerInput("Max", "Maximum number of items (0: no limit)", 0, 0, -1, 1));
		return inputs;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		return rulesOfDbFile(params);
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(String fileIn, String fileOut, Object... params) {
		// The target option uses only the first letter of the choice, so "closed sets" becomes -tc
		// and "rules" becomes -tr; each other value is appended in its string form.
		return run(Arrays.asList(getExecutable("apriori"), "-t" + params[0].toString().charAt(0), "-s" + params[1],
				"-c" + params[2], "-m" + params[3], "-n" + params[4], fileIn, fileOut), fileOut, false);
	}
}
