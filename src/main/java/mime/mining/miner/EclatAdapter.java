/*
 * Finds all frequent itemsets with weka's Eclat. The mine method gets the database as weka
 * instances and sets the minimum support as a fraction of transactions (0.001 to 1, default 0.1).
 * It returns the rule vectors that mineCARs yields.
 */
package mime.mining.miner;

import java.util.LinkedList;
import java.util.List;

import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.DoubleInput;
import mime.mining.TransactionDb;
import weka.associations.Eclat;
import weka.core.FastVector;
import weka.core.Instances;

/**
 * All frequent itemsets: the itemsets in at least the given fraction of the transactions.
 */
public class EclatAdapter extends WekaAdapter {

	public EclatAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Eclat";
	}

	@Override
	public String getInformation() {
		return "All frequent itemsets: the itemsets in at least the given fraction of the transactions.";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		inputs.add(new DoubleInput("Support", "Minimum support (fraction of transactions)", 0.1, 0.001, 1, 0.01));
		return inputs;
	}

	@Override
	FastVector[] mine(Instances instances, Object... params) throws Exception {
		Eclat miner = new Eclat();
		// The cast relies on the Support input being first and a double; reordering the inputs
		// would throw ClassCastException here.
		miner.setMinSupport((Double) params[0]);
		return miner.mineCARs(instances);
	}

	@Override
	int first() {
		return 0;
	}

	@Override
	public String getPaperLink() {
		return "https://doi.org/10.1109/69.846291";
	}
}
