package mime.mining.workflow;

import com.trolltech.qt.gui.QDialog;

import java.util.ArrayList;
import java.util.List;

import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.GenericDialog;
import mime.mining.TransactionDb;
import mime.mining.grouper.AbstractGrouper;
import mime.mining.grouper.DenseTileGrouper;
import mime.mining.miner.AbstractMiner;
import mime.mining.miner.AprioriBorgeltAdapter;

/**
 * This class creates a workflow. A workflow consists of a combination (and order) of mining algorithms and grouping algorithms.
 * 
 */
public class WorkFlow {
	private String name;

	private TransactionDb db;

	private WorkWidgetView workWidgetView;

	private AbstractMiner miner;

	private AbstractGrouper grouper;

	private List<DialogInput> dialogInputsMiner;

	private List<DialogInput> dialogInputsGrouper;

	private String filenameInMiner;

	private String filenameOutMiner;

	private String filenameOutGrouper;

	/**
	 * Constructor.
	 * 
	 * @param name the name of the workflow
	 * @param db the transactiondb which is mined during the data mining
	 * @param workWidgetView the current workwidgetview
	 * @param miner the miner algorithm
	 * @param grouper the grouping algorithm
	 */
	public WorkFlow(String name, TransactionDb db, WorkWidgetView workWidgetView, AbstractMiner miner,
			AbstractGrouper grouper) {
		this.name = name;
		this.db = db;
		this.workWidgetView = workWidgetView;
		this.miner = miner;
		this.grouper = grouper;

		// The miner and grouper passed in are replaced here, so the constructor arguments only
		// matter until these lines run; the workflow always pairs the Apriori adapter with the
		// dense tile grouper.
		this.miner = new AprioriBorgeltAdapter(this.db, this.workWidgetView);
		// Dialog inputs are fetched once at construction, and their order fixes the order of the
		// parameter array later handed to the miner.
		this.dialogInputsMiner = this.miner.getDialogInputs();

		this.grouper = new DenseTileGrouper(this.db, this.workWidgetView);
		this.dialogInputsGrouper = this.grouper.getDialogInputs();

		// All three file names derive from the database filename; for "shop" the miner reads
		// "shop.num.db.txt", writes "shop.min.out.txt", and the grouper writes "shop.gro.out.txt".
		this.filenameInMiner = this.db.getDatabaseFilename() + ".num.db.txt";
		this.filenameOutMiner = this.db.getDatabaseFilename() + ".min.out.txt";
		this.filenameOutGrouper = this.db.getDatabaseFilename() + ".gro.out.txt";
	}

	/**
	 * Activates this workflow.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void activateWorkFlow() {
		// Generate DialogInputs
		GenericDialog dialog = new GenericDialog(this.name);
		// Miner inputs are added before grouper inputs, and the values are read back per list, so
		// each list keeps its own order.
		dialog.addMessage(this.miner.getName());
		for (DialogInput dialogInput : this.dialogInputsMiner) {
			dialogInput.addInputToDialog(dialog);
		}
		dialog.addMessage("");
		dialog.addMessage(this.grouper.getName());
		for (DialogInput dialogInput : this.dialogInputsGrouper) {
			dialogInput.addInputToDialog(dialog);
		}
		// Show dialog
		if (dialog.exec() == QDialog.DialogCode.Accepted.value()) {
			// Get params
			Object[] inputsMiner = new Object[this.dialogInputsMiner.size()];
			int i = 0;
			for (DialogInput dialogInput : this.dialogInputsMiner) {
				inputsMiner[i++] = dialogInput.getInputValueFromDialog(dialog);
			}
			Object[] inputsGrouper = new Object[this.dialogInputsGrouper.size()];
			i = 0;
			for (DialogInput dialogInput : this.dialogInputsGrouper) {
				inputsGrouper[i++] = dialogInput.getInputValueFromDialog(dialog);
			}
			// Write db to the input file of the miner
			this.miner.writeDbToFile(this.filenameInMiner);
			// Do the actual mining
			this.miner.rules(this.filenameInMiner, // file in
					this.filenameOutMiner, // a file out for the miner (and in for the grouper)
					inputsMiner);
			// The grouper reads the miner's output file, so it must run after the miner has
			// finished writing it.
			List rules = this.grouper.rules(this.filenameOutMiner, // in
					this.filenameOutGrouper, // out
					inputsGrouper);
			// The cast assumes the grouper returns an ArrayList; any other List type throws
			// ClassCastException.
			this.workWidgetView.addRules((ArrayList) rules);
		}
	}
}
