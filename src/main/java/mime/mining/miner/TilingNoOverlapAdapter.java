package mime.mining.miner;

import java.util.LinkedList;
import java.util.List;

import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.IntegerInput;
import mime.mining.TransactionDb;
import weka.associations.TilingNoOverlap;
import weka.core.FastVector;
import weka.core.Instances;

/**
 * k tiles chosen greedily, each the largest tile of the database left after removing the ones the earlier tiles cover, so tiles do not overlap.
 */
public class TilingNoOverlapAdapter extends WekaAdapter {

	public TilingNoOverlapAdapter(TransactionDb db, WorkWidgetView parent) {
		super(db, parent);
	}

	@Override
	public String getName() {
		return "Tiling (non-overlapping)";
	}

	@Override
	public String getInformation() {
		return "k tiles chosen greedily, each the largest tile of the database left after removing the ones the earlier tiles cover, so tiles do not overlap.";
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		// mine casts params[0] to Integer, so k has to arrive as the first parameter and hold an
		// Integer.
		inputs.add(new IntegerInput("K", "Number of tiles (k)", 5, 1, -1, 1));
		return inputs;
	}

	@Override
	FastVector[] mine(Instances instances, Object... params) throws Exception {
		TilingNoOverlap miner = new TilingNoOverlap();
		// A missing or non-Integer params[0] throws here; rules in WekaAdapter catches it and
		// returns null.
		miner.setNumRules((Integer) params[0]);
		// The result holds the tile areas at index 0, which WekaAdapter.first() skips.
		return miner.mineCARs(instances);
	}
}
