package mime.gui;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QLineF;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import mime.gui.items.BasketItem;
import mime.gui.items.Item;

/**
 * An episode edge from one basket item to another: a line with an arrow head from the right side
 * of the start item's graphic to the left side of the end item's. Two edges are equal when their
 * start and end codes are.
 */
public class Edge extends QGraphicsItem {
	private BasketItem startItem;
	private BasketItem endItem;
	/** End point relative to the edge's position, set by updateEdgePosition. */
	private double dx, dy;

	public Edge(BasketItem startItem, BasketItem endItem) {
		this.startItem = startItem;
		this.endItem = endItem;
		// Above baskets (z 1), so edges stay visible over them.
		setZValue(2);
	}

	public BasketItem getStartItem() {
		return startItem;
	}

	public BasketItem getEndItem() {
		return endItem;
	}

	/** Horizontal offset of an item's graphic, which is centred in its bounding rect. */
	private static double graphicOffset(Item item) {
		// For example, a rect 60 wide holding a graphic 40 wide gives an offset of 10.
		return (item.boundingRect().width() - BasketItem.getWidth()) / 2.0;
	}

	public double getStartingPointX() {
		return startItem.x() + graphicOffset(startItem) + BasketItem.getWidth();
	}

	public double getStartingPointY() {
		return startItem.y() + BasketItem.getHeight() / 2.0;
	}

	/** Recomputes the end point from the items' current places; call after setPos. */
	public void updateEdgePosition() {
		// dx and dy are relative to the edge's own position, so the edge must be placed before
		// this is called.
		dx = endItem.x() + graphicOffset(endItem) - x();
		dy = endItem.y() + BasketItem.getHeight() / 2.0 - y();
	}

	@Override
	public QRectF boundingRect() {
		// Taking the minimum keeps lines that run up or left (negative dx or dy) inside the rect.
		return new QRectF(Math.min(0, dx) - 5, Math.min(0, dy) - 5, Math.abs(dx) + 10, Math.abs(dy) + 10);
	}

	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		painter.setPen(new QPen(QColor.black, 1.5));
		painter.drawLine(new QLineF(0, 0, dx, dy));
		double length = Math.sqrt(dx * dx + dy * dy);
		// A zero-length edge has no direction, so it gets no arrow head.
		if (length > 0) {
			// Arrow head of 8 pixels at the end point, 25 degrees to each side of the line.
			double angle = Math.atan2(dy, dx);
			for (double side : new double[] { -0.45, 0.45 })
				painter.drawLine(new QLineF(dx, dy, dx - 8 * Math.cos(angle + side), dy - 8 * Math.sin(angle + side)));
		}
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Edge))
			return false;
		Edge e = (Edge) o;
		// Codes are compared, not item objects, so edges between copies with the same codes are
		// equal.
		return startItem.getCode() == e.startItem.getCode() && endItem.getCode() == e.endItem.getCode();
	}

	@Override
	public int hashCode() {
		// Consistent with equals. For codes 3 and 5 the hash is 3*7919+5 = 23762.
		return (int) (startItem.getCode() * 7919 + endItem.getCode());
	}

	@Override
	public String toString() {
		return "Edge [" + startItem.getName() + " (" + startItem.getCode() + ") -> " + endItem.getName() + " ("
				+ endItem.getCode() + ")]";
	}
}
