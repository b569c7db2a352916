/*
 * Mines large tiles with weka's LTM: mine gets the database as weka instances and returns the rule
 * vectors of mineCARs; the only parameter is a minimum area, the transaction count times the
 * number of items.
 */
package mime.mining.miner;

import java.util.LinkedList;
import java.util.List;

import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.IntegerInput;
import mime.mining.TransactionDb;
import weka.associations.LTM;
import weka.core.FastVector;
import weka.core.Instances;

/**
 * Large tile mining: all itemsets whose area (support times size) is at least the given minimum.
 */
public class LTMAdapter extends WekaAdapter {

	public LTMAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "LTM";
	}

	@Override
	public String getInformation() {
		return "Large tile mining: all itemsets whose area (support times size) is at least the given minimum.";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		inputs.add(new IntegerInput("Area", "Minimum area", 5, 1, -1, 1));
		return inputs;
	}

	@Override
	FastVector[] mine(Instances instances, Object... params) throws Exception {
		LTM miner = new LTM();
		// The area is passed through setMinSupport; with the default 5, two items in three
		// transactions (area 6) pass but two items in two (area 4) do not.
		miner.setMinSupport((Integer) params[0]);
		return miner.mineCARs(instances);
	}

	@Override
	int first() {
		return 0;
	}
}
