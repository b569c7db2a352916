/*
 * Runs the top-k tile miner on the worksheet's database. The k from the single dialog input
 * reaches mine as params[0]. WekaAdapter.rules skips index 0 of the result and drops any empty
 * tile left when there are fewer than k tiles.
 */
package mime.mining.miner;

import java.util.LinkedList;
import java.util.List;

import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.IntegerInput;
import mime.mining.TransactionDb;
import weka.associations.TopK;
import weka.core.FastVector;
import weka.core.Instances;

/**
 * The k tiles (itemsets) with the largest area (support times size).
 */
public class TopKAdapter extends WekaAdapter {

	public TopKAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "TopK";
	}

	@Override
	public String getInformation() {
		return "The k tiles (itemsets) with the largest area (support times size).";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		inputs.add(new IntegerInput("K", "Number of tiles (k)", 5, 1, -1, 1));
		return inputs;
	}

	@Override
	FastVector[] mine(Instances instances, Object... params) throws Exception {
		// A new miner is made on each call, so nothing from an earlier run carries over through
		// this adapter.
		TopK miner = new TopK();
		miner.setNumRules((Integer) params[0]);
		return miner.mineCARs(instances);
	}
}
