package mime.tool.threading;

import com.trolltech.qt.gui.QApplication;

import java.util.ArrayList;

import mime.gui.Basket;
import mime.gui.Rule;
import mime.gui.SourceWidget;
import mime.gui.items.Item;
import mime.mining.measure.Measure;

/**
 * Background worker that reranks items for a source widget. It sleeps until restartComputation or
 * stop wakes it, then runs one calculation on a snapshot of the latest data.
 */
public class RankCalculator implements MiMERunnable
{

	private boolean run = true;
	private boolean done = true;
	private boolean waiting = false;
	private Rule newRule;
	private Basket newBasket;
	private Measure newMeasure;
	private ArrayList<Item> newItems;

	private Rule rule;
	private Basket basket;
	private Measure measure;
	private ArrayList<Item> items;
	
	private SourceWidget parent;
	
	public RankCalculator()
	{

	}

	@Override
	public void run()
	{
		while(run)
		{
			synchronized(this)
			{
				// The loop guards against spurious wakeups. It only exits once done is cleared by
				// restartComputation or stop.
				while(done)
				{
					waiting = true;
					try
					{
						this.wait();
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					// stop sets run to false and then clears done, so this check is needed to
					// leave the wait loop without computing.
					if(!run)
					{
						break;
					}
				}
				// The request is taken here, under the lock restartComputation uses, so a restart
				// asked for while this pass runs or draws is kept for the next pass.
				done = true;
			}

			if(!run)
			{
				break;
			}

			// Snapshot the pending parameters so the comparison after the calculation can tell
			// whether setNewData replaced them meanwhile.
			rule = newRule;
			basket = newBasket;
			measure = newMeasure;
			items = newItems;
			
			//Start the calculation
			if(basket!=null)
			{
				measure.getRankedItems(items, rule, basket); 
				//If it was stopped in the meantime, don't show it
				if(!run)
				{
					break;
				}
				// Reference comparison against the pending fields. If any was replaced during the
				// computation, the stale result is not drawn; the restart that came with the new
				// data computes again.
				if(rule==newRule && basket==newBasket && measure==newMeasure && items==newItems)
				{//If the parameters have been changed during computation, don't write the results

					// Scene updates must run on the Qt GUI thread. invokeAndWait blocks this
					// worker until drawing finishes, so the fields are not overwritten mid-draw.
					QApplication.invokeAndWait(new Runnable(){@Override public void run()
					{
						parent.fetchGraphicItems(rule, basket, measure);
						parent.drawNodes();
						parent.scene().update();						
					}});
				}
			}
			
			if(!run)
			{
				break;
			}		
		}
		System.out.println("Stopping RankCalculator");
	}

	/**
	 * Only stores the pending data; nothing runs until restartComputation is called.
	 */
	public void setNewData(SourceWidget parent, Rule newRule, Basket newBasket, Measure newMeasure, ArrayList<Item> newItems)
	{
		this.parent = parent;
		this.newRule = newRule;
		this.newBasket = newBasket;
		this.newMeasure = newMeasure;
		this.newItems = newItems;
	}

	public synchronized void restartComputation()
	{
		done = false;
		this.notify();
	}

	@Override
	public synchronized void stop()
	{
		run = false;
		// Notify only when the worker has reached its wait; before that, the cleared run flag ends
		// the loop on its own.
		if(waiting)
		{
			done = false;
			this.notify();
		}
	}
}
