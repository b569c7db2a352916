package mime.gui;

import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.grouper.tools.DenseTileCalculator;
import mime.tool.BasketFactory;

/**
 * A tile joined from its sub-rules: the union of their items as an itemset, supported by the union
 * of their transactions, with its density.
 */
public class ClusterRule extends Rule {
	private double distance;
	private boolean isPercentage = false;
	private TidList tidList = new TidList();

	public ClusterRule(WorkWidgetView parent) {
		super(parent);
	}

	public ClusterRule(WorkWidgetView parent, ItemSet lhs, ItemSet rhs) {
		super(parent, lhs, rhs);
	}

	public double getDistance() {
		return distance;
	}

	/** The density of the tile. */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	/** Whether the density is shown as a percentage. */
	public void setIsPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}

	public TidList getTidList() {
		return tidList;
	}

	public void setTidList(TidList tidList) {
		this.tidList = tidList;
	}

	/**
	 * Rebuilds the tile from the sub-rules: the itemset of all their items, the union of their
	 * transactions (a plain sub-rule contributes those holding both its sides) and the density.
	 */
	public void updateRule() {
		ItemSet items = new ItemSet();
		TidList tids = new TidList();
		for (Rule sub : getSubRules()) {
			items.addAllNoDuplicatesWithoutTidList(sub.getLHS().getItems());
			items.addAllNoDuplicatesWithoutTidList(sub.getRHS().getItems());
			if (sub instanceof ClusterRule)
				tids.addAll(((ClusterRule) sub).getTidList());
			else {
				TidList t = new TidList(sub.getRHS().getItems().getTransactionIds());
				// With an empty LHS, the RHS transactions alone count.
				if (!sub.getLHS().empty())
					t.retainAll(sub.getLHS().getItems().getTransactionIds());
				tids.addAll(t);
			}
		}
		items.setTidList(new TidList(tids));
		// The tile keeps all joined items in the RHS and leaves the LHS an empty basket.
		setLHS(BasketFactory.createBasket(parent, parent.getDb()));
		setRHS(BasketFactory.createBasket(parent, parent.getDb(), items));
		tidList = tids;
		// The density is computed from the new itemset and its transactions.
		distance = DenseTileCalculator.getValue(items, parent.getDb());
	}

	/** The density is written right of the baskets. */
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		super.paint(painter, option, widget);
		painter.setPen(QColor.black);
		// For example, 0.256 shows as "25.6%" in percentage mode. Otherwise it shows with
		// Item.getDecimals() decimals.
		String text = isPercentage ? String.format("%.1f%%", distance * 100) : String.format("%." + Item.getDecimals() + "f", distance);
		// Drawn 5 px right of the baskets, with the baseline 4 px below the middle.
		painter.drawText((int) (boundingRect.x() + boundingRect.width()) + 5, (int) boundingRect.height() / 2 + 4, text);
	}
}
