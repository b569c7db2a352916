package mime.tool.threading;

import java.util.List;

import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.WorkWidget;
import mime.mining.measure.Measure;
import mime.mining.miner.AbstractMiner;
import mime.tool.Pair;

public class Miner implements MiMERunnable {

	private AbstractMiner miner;
	private WorkWidget workWidget;
	//the rules that are currently selected in the rule set
	private List<Rule> selectedRules;
	//the measure that the new rules should be mined for
	private Measure measure;
	//the parameters to pass to the rules method of the miner
	private Object[] params;
	//whether the run was cancelled
	private boolean stopped = false;

	/**Creates a new miner that runs the given algorithm in a separate thread using the given parameters.
	 * @param miner the algorithm to run in a separate thread
	 * @param workWidget the worksheet whose rules will be updated
	 * @param measure the measure to mine "interesting" rules for
	 * @param params the parameters to give to the algorithm
	 */
	@SuppressWarnings("synthetic-access")
	public Miner(AbstractMiner miner, WorkWidget workWidget, Measure measure, Object... params) {
		this.miner = miner;
		this.workWidget = workWidget;
		this.measure = measure;
		this.params = params;
	}

	@Override
	public void run() {
		// Runs the algorithm on this thread; the result and the finished worksheet are handed to
		// MainWidget for the GUI to pick up. A failed run hands over null.
		Pair result = null;
		try {
			result = miner.rules(measure, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (this) {
			// A cancelled run hands nothing over.
			if (stopped)
				return;
			//the miner is done, so add the rules to the total set of mined rules in the application
			MainWidget.getMinedRules().put(workWidget, result);
			// Queued after the result is stored, so whoever polls the queue finds the rules already
			// present.
			MainWidget.getQueueFinishedAlgorithms().add(workWidget);
		}
	}
	
	/**Cancels the run: its result is dropped, also when it was already handed over but not yet
	 * added. The interrupt that MainWidget.cancel sends stops a running external program.
	 */
	@Override
	public synchronized void stop() {
		stopped = true;
		MainWidget.getQueueFinishedAlgorithms().remove(workWidget);
		MainWidget.getMinedRules().remove(workWidget);
	}
	
}
