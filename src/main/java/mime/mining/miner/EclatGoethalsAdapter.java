/*
 * Mines frequent itemsets with an external eclat executable. The database is written to a
 * temporary file, and the program gets the input file, the absolute minimum support and the output
 * file as positional arguments. Its output is read back as itemsets, and a failed or cancelled run
 * gives null.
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
 * Runs the external eclat program (plugins dir/miners/eclat database minsupport output) on the
 * database written to a file and reads the frequent itemsets back.
 */
public class EclatGoethalsAdapter extends AbstractMiner {

	public EclatGoethalsAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Eclat (external)";
	}

	@Override
	public String getInformation() {
		return "All frequent itemsets: the itemsets in at least the given number of transactions, mined by the external eclat program.";
	}

	@Override
	public boolean checkMinerIsAvailable() {
		return new File(getExecutable("eclat")).canExecute();
	}

	@Override
	public String getPaperLink() {
		return "https://doi.org/10.1109/69.846291";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		// Default support is a tenth of the transactions, rounded down and at least 1: 25
		// transactions give 2, and 5 give 1.
		inputs.add(new IntegerInput("Support", "Minimum support (transactions)", Math.max(1, db.size() / 10), 1, -1, 1));
		return inputs;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		return rulesOfDbFile(params);
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(String fileIn, String fileOut, Object... params) {
		// The argument order is input, support, output, unlike the option flags the apriori
		// adapter passes.
		return run(Arrays.asList(getExecutable("eclat"), fileIn, String.valueOf(params[0]), fileOut), fileOut, false);
	}
}
