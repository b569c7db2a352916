package mime.tool.threading;

import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import mime.gui.Basket;
import mime.gui.GlobalWidget;
import mime.gui.MainWidget;
import mime.gui.StatusBar;
import mime.gui.WorkWidgetView;
import mime.mining.measure.global.GlobalMeasure;
import mime.mining.measure.global.GlobalPriceMeasure;
import mime.tool.caching.Cache;

/**The global measures calculator runs in a background thread and updates the global values of the global measures.
 * While the worksheets' measures can always be computed directly, for global measures this will take too long in some
 * cases, so we do it always in the background and show the global measures as soon as they are available.
 */
public class GlobalMeasuresCalculator implements MiMERunnable {

	/**
	 * Lazily created without synchronization, so getInstance is meant to be called from one
	 * thread.
	 */
	private static GlobalMeasuresCalculator globalMeasuresCalculator = null;
	
	/**Finds out whether another instance of the GlobalMeasuresCalculator has been created and if so, returns that
	 * instance, otherwise it creates a new instance of it and returns that new instance.
	 * @return the one GlobalMeasuresCalculator instance running the program
	 */
	public static GlobalMeasuresCalculator getInstance() {
		if (globalMeasuresCalculator == null) {
			globalMeasuresCalculator = new GlobalMeasuresCalculator();
		}
		return globalMeasuresCalculator;
	}
	
	//whether the thread is still running (will be set to false when MiME exits)
	private boolean run = true; 
	
	//whether the computation is done, if this is true then the GlobalMeasuresCalculator will be put into an
	//infinite wait pause until it is woken up again
	private boolean done = true;
	//whether the thread is already waiting
	private boolean waiting = false;
	
	//whether the values of all existing worksheets should be computed or only for the currently active worksheet (the default)
	private boolean computeAll = false;
	
	//contains all values of the given rule sets, if the given set has already been computed 
	private Map<WorkWidgetView, HashMap<GlobalMeasure, Double>> values;
	//the new global measures to compute if they are not already in the global value cache
	private ArrayList<GlobalMeasure> globalMeasures;
	//whether global measures have changed while computing them, if that is the case we will restart the computation
	private boolean globalMeasuresChanged;
	//the global measure currently being computed
	private GlobalMeasure globalMeasure;
	//the currently active worksheet
	private WorkWidgetView workWidgetView;
	//whether the currently active worksheet has changed while we were computing the global measures
	private boolean workWidgetViewChanged;
	
	/**Creates a new global measures calculator using the global value cache.
	 */
	private GlobalMeasuresCalculator() {
		// Shares the global value cache map, so computed values written here are visible to every
		// cache user.
		this.values = Cache.getGlobalValues();
	}
	
	/**This method can be called to update the global measures, the values in the global value cache will be updated.
	 * @param globalMeasures the global measures to update
	 */
	public synchronized void setGlobalMeasures(ArrayList<GlobalMeasure> globalMeasures) {
		this.globalMeasures = globalMeasures;
		globalMeasuresChanged = true;
	}
	
	@Override
	public void run() {
		boolean restart = false;
		while (run) {
			// Sleeps while done is true; only restartComputation or stop sets done to false and
			// notifies. The request is taken here, under the same lock, so a restart asked for
			// while the pass runs is kept for the next pass.
			synchronized (this) {
				while (done) {
					waiting = true;
					try {
						wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!run)
						break;
				}
				done = true;
				waiting = false;
			}
			// Lets stop() end the loop even when woken from the wait.
			if (!run)
				break;

			if (computeAll) {
				//we are computing all values in the background, so use a copy of the current worksheets to avoid
				//running into ConcurrentModificationExceptions
				HashSet<WorkWidgetView> workWidgetViewsCopy = new HashSet<WorkWidgetView>(values.keySet());
				for (WorkWidgetView workWidgetView : workWidgetViewsCopy) {
					// Stops visiting worksheets as soon as one asks for a restart, so the next
					// pass begins with fresh measures.
					restart = runOneWorksheet(workWidgetView);
					if (restart)
						break;
				}
			} else {
				//we need to run it in the GUI-Thread, otherwise we will be running into
				//ConcurrentModificationExceptions for the list of worksheets
				getCurrentWorkWidgetView();
				restart = runOneWorksheet(workWidgetView);
			}
			
			if (restart) {
				//now that we have restarted, reset the 'restart flag'
				restart = false;
				// A restart clears done, so the next pass runs without waiting.
				done = false;
				continue;
			}
			
			if (computeAll) {
		
			}
		}
	}
	
	//returns true if the computation has to be restarted, false otherwise
	private boolean runOneWorksheet(WorkWidgetView workWidgetView) {
		// Returning false ends this pass quietly for a missing worksheet or database.
		if (workWidgetView == null || workWidgetView.getDb() == null) {
			return false;
		}
		
		if (globalMeasures == null) {
			return false;
		}
		
		// The worksheet must already have a map in the cache, otherwise map is null and the lookup
		// below throws.
		HashMap<GlobalMeasure, Double> map = values.get(workWidgetView);
		int n = globalMeasures.size();
		
		//compute every global measure that has no cached value yet
		for (int i = 0; i < n; i++) {
			globalMeasure = globalMeasures.get(i);
			globalMeasure.setDb(workWidgetView.getDb());
			//while the global measures are not computed for the current rules in the current workwidgetview,
			//do it
			if (map.get(globalMeasure) == null) {
				double value = Double.NaN;
				// When auto-refresh is off a 0 is cached in place of the real rank.
				if (globalMeasure.isHighestLevelMeasure())
					value = MainWidget.getInstance().isAutoRefresh() ? globalMeasure.getRank(Basket.itemsets(workWidgetView.getRules())) : 0;
				else
					value = MainWidget.getInstance().isAutoRefresh() ? globalMeasure.getRank(Basket.itemsets(workWidgetView.getRulesOnScreen())) : 0;
				// NaN results are not cached, so such a measure is retried on the next pass.
				if (!Double.isNaN(value))
					map.put(globalMeasure, value);
			}
			
			//now update the displayed text, but run it in the GUI thread
			QApplication.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					//if we only update the rules of the currently active worksheet we update the
					//status bar measure text, otherwise the global widget
					if (!computeAll) {
						StatusBar.getInstance().updateMeasureText();
					} else {
						GlobalWidget.getInstance().refreshText();
					}
				}
			});
			
			//we check here to see whether we need to restart the computation, i.e. whether global measures
			//have changed or the currently active workwidgetview has changed
			if (globalMeasuresChanged) {
				globalMeasuresChanged = false;
				return true;
			}

			if (!computeAll) {
				//check whether the currently active worksheet has changed, if that's not the case we will simply continue
				checkCurrentWorkWidgetView();
				if (workWidgetViewChanged) {
					// Keeps the calculator awake so the new active worksheet is computed
					// immediately.
					done = false;
					return true;
				}
			}
		}
		
		return false;
	}
	
	//gets the current worksheet
	private void getCurrentWorkWidgetView() {
		//we need to run it in the GUI-Thread, otherwise we will be running into
		//ConcurrentModificationExceptions for the list of worksheets
		QApplication.invokeAndWait(new Runnable() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				workWidgetView = MainWidget.getInstance().getCurrentWorksheet();
			}
		});
	}

	private void checkCurrentWorkWidgetView() {
		//we need to run it in the GUI-Thread, otherwise we will be running into
		//ConcurrentModificationExceptions for the list of worksheets
		QApplication.invokeAndWait(new Runnable() {
			@SuppressWarnings("synthetic-access")
			@Override
			public void run() {
				workWidgetViewChanged = workWidgetView != MainWidget.getInstance().getCurrentWorksheet();
			}
		});
	}
	
	/**This method should be called when the computation needs to be restarted. 
	 */
	public synchronized void restartComputation() {
		done = false;
		//if the global measure is a global price computing measure, we need to make sure that its thread is stopped
		//as well
		if (globalMeasure instanceof GlobalPriceMeasure) {
			GlobalPriceMeasure gpm = (GlobalPriceMeasure) globalMeasure;
			gpm.stop();
		}
		notify();
	}
	
	/**Stops the calculator, called upon application exit.
	 */
	public synchronized void stop() {
		run = false;
		//if the global measure is a global price computing measure, we need to make sure that its thread is stopped
		//as well
		if (globalMeasure instanceof GlobalPriceMeasure) {
			GlobalPriceMeasure gpm = (GlobalPriceMeasure) globalMeasure;
			gpm.stop();
		}
		// Only notifies a waiting thread; a running one notices run is false at its next check.
		if (waiting) {
			done = false;
			notify();
		}
	}
	
	/**Returns whether the GlobalMeasuresCalculator is still waiting for new work.
	 * @return whether the GlobalMeasuresCalculator is still waiting for new work
	 */
	public boolean waiting() {
		return waiting;
	}
	
	/**Set this to true if all workwidgetviews should be computed, otherwise only the currently active worksheet will be processed.
	 * @param computeAll true if all workwidgetviews should be computed, otherwise only the currently active worksheet will be processed
	 */
	public void setComputeAll(boolean computeAll) {
		this.computeAll = computeAll;
	}
	
}
