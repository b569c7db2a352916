package mime.gui;

import com.trolltech.qt.gui.QTreeWidgetItem;

import mime.mining.miner.AbstractMiner;

/**
 * A miner entry of the MinerBar; activating it asks for the miner's parameters and runs it.
 */
public class MinerTreeLabel extends QTreeWidgetItem {
	private MainWidget parent;
	private AbstractMiner miner;

	/**
	 * A null or empty description leaves the item with no tooltip.
	 */
	public MinerTreeLabel(String name, String description, MainWidget parent, AbstractMiner miner) {
		this.setText(0, name);
		this.parent = parent;
		this.miner = miner;
		if (description != null && !description.equals(""))
			this.setToolTip(0, description);
	}

	/**
	 * The parameters are asked at each activation; null (a cancelled dialog) runs nothing.
	 */
	public void activate() {
		// getParams runs before activateMiner, so its dialog is shown before anything is mined.
		parent.activateMiner(miner, miner.getParams());
	}

	public AbstractMiner getMiner() {
		return miner;
	}
}
