package mime.tool.commands;

import com.trolltech.qt.gui.QApplication;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Basket;
import mime.gui.MeasureBar;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.measure.Measure;

/**
 * For each rule, adds to the right side the top-ranked items that keep the default measure value
 * unchanged.
 */
public class GenerateClosedSetsCommand extends RulesCommand {

	private List<List<BasketItem>> items;
	private Measure measure;

	/**
	 * Creates the command and collects the items to add to each rule
	 */
	public GenerateClosedSetsCommand(WorkWidgetView parentWidget,
			List<Rule> rules) {
		super(parentWidget, rules, true);
		initialize();
	}

	private void initialize() {
		items = new LinkedList<List<BasketItem>>();
		QApplication.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				measure = ((MeasureBar) parent.getToolTabWidget().widget(0))
						.getDefaultMeasure();
			}
		});
			
		for (Rule r : rules) {
			List<BasketItem> ruleItems = new LinkedList<BasketItem>();
			double v = (Double) r.getValue(measure, true);
			Rule rl = new Rule(r);
			// A zero value adds nothing.
			if (v == 0.0) {
				// keep one list per rule so undo/redo stay aligned with the rules
				items.add(ruleItems);
				continue;
			}
			// Each step adds the best ranked item to a copy of the rule; the first item that
			// changes the value, or an empty ranking, ends the loop and is not kept.
			List<Item> ranked;
			while ((ranked = measure.getRankedItemsNonThreaded(rl, rl.getRHS())).size() > 0) {
				BasketItem item = ranked.get(0).createBasketItem();
				item.setBasket(rl.getRHS());
				rl.getRHS().addItem(item);
				if ((Double) rl.getValue(measure, true) == v)
					ruleItems.add(item);
				else {
					break;
				}
			}
			items.add(ruleItems);
		}
	}

	/**
	 * Returns the number of rules that can be expanded
	 * @return int
	 */
	public int canGenerate() {
		int count = 0;
		// Counts rules with at least one item to add, not the items.
		for (List<BasketItem> l : items) {
			if (l.size()>0) count++;
		}
		return count;
	}

	@Override
	protected void makeUndo() {
		Iterator<Rule> iterator = rules.iterator();
		Basket b;
		// items holds one list per rule in rule order, so both iterators advance together.
		for (List<BasketItem> l : items) {
			b = iterator.next().getRHS();
			for (BasketItem item : l) {
				b.removeItem(item, false);
			}
		}
	}

	@Override
	protected void makeRedo() {
		Iterator<Rule> iterator = rules.iterator();
		Basket b;
		for (List<BasketItem> l : items) {
			b = iterator.next().getRHS();
			for (BasketItem item : l) {
				b.addItem(item);
			}
		}
	}

}
