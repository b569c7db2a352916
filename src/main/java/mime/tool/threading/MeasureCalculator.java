package mime.tool.threading;

import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;
import java.util.LinkedList;

import mime.gui.Rule;
import mime.gui.WorkHeader;
import mime.gui.WorkWidgetView;
import mime.mining.measure.GraphicMeasure;
import mime.mining.measure.Measure;

/**
 * Computes measure values for one worksheet's rules in a background thread and keeps each
 * measure's minimum and maximum for normalization.
 */
public class MeasureCalculator implements MiMERunnable {
	
	//whether the thread is still running (will be set to false when MiME exits)
	private boolean run;
	//whether the computation is done, if this is true then the MeasureCalculator will be put into an
	//infinite wait pause until it is woken up again
	//done will be set directly after each computation and will be set to false if the list of rules or the list of measures
	//changes during the computation
	private boolean done;
	//whether the thread is already waiting
	private boolean waiting;
	
	//the rules to compute measures for, i.e. the rules currently visible
	private ArrayList<Rule> visibleRules;
	private boolean visibleRulesUpdated;
	//the list of all rules, used to process all rules for finding out the minimum and maximum values of the given measures
	private ArrayList<Rule> allRules;
	private boolean allRulesUpdated;
	
	//the work headers, which contain the measures to process
	private LinkedList<WorkHeader> headers;
	private boolean headersUpdated;
	
	//it's also important to know which worksheet we have to update
	private WorkWidgetView parent;
	
	/**Creates a new measure calculator for the given worksheet
	 */
	public MeasureCalculator(WorkWidgetView parent) {
		this.run = true;
		this.waiting = false;
		this.done = false;
		this.parent = parent;
	}
	
	@Override
	public void run() {
		visibleRulesUpdated = false;
		allRulesUpdated = false;
		headersUpdated = false;
		while (run) {
			try {
				if (done) {
					synchronized (this) {
						while (done) {
							waiting = true;
							wait();
							if (!run)
								break;
						}
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!run)
				break;

			// Starting a pass clears done and waiting before any work, so done() reads false until
			// the pass finishes. It takes the changes made so far; those made later are seen by
			// its checks or at its end.
			done = false;
			waiting = false;
			synchronized (this) {
				visibleRulesUpdated = allRulesUpdated = headersUpdated = false;
			}
			boolean restart = false;
			
			//reset the current values of measures
			for (WorkHeader th : headers) {
				Measure m = th.getMeasure();
				//reset the minimum and maximum values of the measure, so we will still be accurate
				m.setMinValue(Double.MAX_VALUE);
				m.setMaxValue(-Double.MAX_VALUE);
				m.setMinMaxSet(false);
			}
			
			int measureCount = 0;
			//first compute the measures for every visible rule
			for (int i = 0; i < visibleRules.size(); i++) {
				Rule r = visibleRules.get(i);
				boolean computed = false;
				// Setting new visible rules or headers aborts the pass and restarts it with the
				// new lists.
				for (int j = 0; j < headers.size(); j++) {
					Measure m = headers.get(j).getMeasure();
					
					//if the measure isn't computed yet then compute it and save it in the rule's hashMap,
					//otherwise the already computed value is used
					if (!r.valueIsSet(m)) {
						try {
							r.getValue(m, parent.getMainWidget().isAutoRefresh());
							computed = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if (!run)
						break;
					if (visibleRulesUpdated || headersUpdated) {
						restart = true;
						visibleRulesUpdated = false;
						headersUpdated = false;
						break;
					}
				}
				if (!run)
					break;
				// Repaints only when a value was actually computed, avoiding a GUI round trip for
				// cached rows.
				if (computed)
					QApplication.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							parent.scene().update();
						}
					});
				if (restart)
					break;
			}
			
			if (!run)
				break;
			
			if (restart)
				continue;
			
			//now get the minimum and maximum values of the given measures for normalization
			double value = 0;
			int size = allRules.size();
			for (int i = 0; i < size; i++) {
				Rule r = allRules.get(i);
				for (int j = 0; j < headers.size(); j++) {
					Measure m = headers.get(j).getMeasure();
					if (m instanceof GraphicMeasure)
						//graphic measures don't require normalization (where we need the maximum & minimum),
						//so only their value is computed
						r.getValue(m, parent.getMainWidget().isAutoRefresh());
					else {
						try {
							Object o = r.getValue(m, parent.getMainWidget().isAutoRefresh());
							if (o instanceof Double)
								value = (Double) r.getValue(m, parent.getMainWidget().isAutoRefresh());
							else if (o instanceof Double[])
								value = ((Double[]) r.getValue(m, parent.getMainWidget().isAutoRefresh()))[0];
						} catch (Exception e) {
							e.printStackTrace();
						}
						//everything is done, now update minimum and maximum of the measure
						if (value < m.getMinValue()) {
							m.setMinValue(value);
						}
						if (value > m.getMaxValue()) {
							m.setMaxValue(value);
						}
					}
					if (visibleRulesUpdated || allRulesUpdated || headersUpdated) {
						restart = true;
						visibleRulesUpdated = false;
						allRulesUpdated = false;
						headersUpdated = false;
						break;
					}
					// Marks min and max final only after the last rule; an empty rule list never
					// sets it.
					if (i == size - 1) {
						m.setMinMaxSet(true);
					}
				}
				if (!run)
					break;
				if (restart)
					break;
			}
			
			//we are done here, time to update the measures, which are now normalized
			QApplication.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					parent.scene().update();
				}
			});
			if (!run)
				break;
			if (restart)
				continue;
			
			// Headers or rules set during the pass (e.g. while it waited for the GUI) start another.
			synchronized (this) {
				done = !headersUpdated && !allRulesUpdated;
			}
		}
		System.out.println("Stopping MeasureCalculators");
	}
	
	@Override
	public synchronized void stop() {
		run = false;
		if (waiting) {
			done = false;
			notify();
		}
	}
	
	/**Returns whether this MeasureCalculator has been stopped.
	 * @return whether this MeasureCalculator has been stopped
	 */
	public boolean stopped() {
		return !run;
	}
	
	/**Returns whether the MeasureCalculator is still waiting for new work.
	 * @return whether the MeasureCalculator is still waiting for new work
	 */
	public boolean waiting() {
		return waiting;
	}
	
	/**Returns whether the MeasureCalculator is finished with the current work to process.
	 */
	public boolean done() {
		return done;
	}
	
	/**Sets the rules whose measures should be computed.
	 * @param rules the rules whose measures should be computed
	 */
	public synchronized void setVisibleRules(ArrayList<Rule> rules) {
		this.visibleRules = rules;
		visibleRulesUpdated = true;
	}
	
	/**Sets the rules whose measures should be compared to each other.
	 * @param rules the rules whose measures should be compared to each other
	 */
	public synchronized void setAllRules(ArrayList<Rule> rules) {
		this.allRules = rules;
		allRulesUpdated = true;
	}
	
	/**Sets the headers containing the measures to compute for the given rules.
	 * @param headers the headers containing the measures to compute for the given rules
	 */
	public synchronized void setHeaders(LinkedList<WorkHeader> headers) {
		this.headers = new LinkedList<WorkHeader>(headers);
		headersUpdated = true;
	}
	
	/**This method should be called when the computation needs to be restarted.
	 */
	public synchronized void restartComputation() {
		// Wakes without new work unless all rules or headers changed; visible rules alone do not
		// restart.
		if (allRulesUpdated || headersUpdated) {
			done = false;
		}
		notify();
	}
	
}
