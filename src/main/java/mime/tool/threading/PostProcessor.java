package mime.tool.threading;

import java.util.ArrayList;

import mime.gui.MainWidget;
import mime.gui.WorkWidget;
import mime.mining.grouper.AbstractGrouper;
import mime.tool.Pair;

public class PostProcessor implements MiMERunnable {

	private AbstractGrouper grouper;
	private WorkWidget workWidget;
	//the parameters to pass to the groups method of the grouper
	private Object[] params;
	//whether the run was cancelled
	private boolean stopped = false;

	/**Creates a new post processor that runs the given algorithm in a separate thread using the given parameters.
	 * @param grouper the algorithm to run in a separate thread
	 * @param workWidget the worksheet whose rule groups will be updated
	 * @param params the parameters to give to the algorithm
	 */
	@SuppressWarnings("synthetic-access")
	public PostProcessor(AbstractGrouper grouper, WorkWidget workWidget, Object... params) {
		this.grouper = grouper;
		this.workWidget = workWidget;
		this.params = params;
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void run() {
		// The groups are stored with -1 as the second element of the pair, in the same map the
		// Miner uses.
		ArrayList result = grouper.groups(params);
		synchronized (this) {
			// A cancelled run hands nothing over.
			if (stopped)
				return;
			//the post processor is done, so add the groups to the total set of mined groups in the application,
			//paired with -1
			MainWidget.getMinedRules().put(workWidget, new Pair<>(result, -1));
			MainWidget.getQueueFinishedAlgorithms().add(workWidget);
		}
	}
	
	/**Cancels the run: its result is dropped, as Miner.stop does.
	 */
	@Override
	public synchronized void stop() {
		stopped = true;
		MainWidget.getQueueFinishedAlgorithms().remove(workWidget);
		MainWidget.getMinedRules().remove(workWidget);
	}
	
}
