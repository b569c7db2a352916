// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsScene.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;

/**
 * Holds items by identity. Lists are fresh and topmost first: higher z first, and among equal z the
 * later added first. event() dispatches scene mouse and drop events to the items as Qt does.
 */
public class QGraphicsScene extends QObject {
	private final List<QGraphicsItem> items = new ArrayList<QGraphicsItem>();
	private QRectF sceneRect, growingRect = new QRectF(0, 0, 0, 0);
	private QGraphicsItem grabber;

	public QGraphicsScene(QObject parent) {
		super(parent);
	}

	/** Adds the item and its children, taking them out of any other scene. */
	public void addItem(QGraphicsItemInterface item) {
		QGraphicsItem i = (QGraphicsItem) item;
		if (i.scene == this)
			return;
		if (i.scene != null)
			i.scene.removeItem(i);
		i.scene = this;
		items.add(i);
		for (QGraphicsItemInterface child : i.childItems())
			addItem(child);
	}

	/** Removes the item and its children; an item not in this scene is ignored. */
	public void removeItem(QGraphicsItemInterface item) {
		QGraphicsItem i = (QGraphicsItem) item;
		if (i.scene != this)
			return;
		items.removeIf(x -> x == i);
		i.scene = null;
		if (grabber == i)
			grabber = null;
		for (QGraphicsItemInterface child : i.childItems())
			removeItem(child);
	}

	public List<QGraphicsItemInterface> items() {
		List<QGraphicsItemInterface> list = new ArrayList<QGraphicsItemInterface>(items);
		Collections.reverse(list);
		list.sort((a, b) -> Double.compare(((QGraphicsItem) b).zValue(), ((QGraphicsItem) a).zValue()));
		return list;
	}

	/** The items whose scene bounding rect contains p, topmost first. */
	public List<QGraphicsItemInterface> items(QPointF p) {
		List<QGraphicsItemInterface> list = items();
		list.removeIf(i -> !bounds((QGraphicsItem) i).contains(p));
		return list;
	}

	/** The topmost item at p, or null. */
	public QGraphicsItemInterface itemAt(QPointF p) {
		List<QGraphicsItemInterface> list = items(p);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<QGraphicsItemInterface> selectedItems() {
		List<QGraphicsItemInterface> list = items();
		list.removeIf(i -> !((QGraphicsItem) i).isSelected());
		return list;
	}

	public void clearSelection() {
		// Unlike Qt, no selectionChanged signal is emitted.
		for (QGraphicsItem i : items)
			i.setSelected(false);
	}

	/** The item's scene bounding rect, or an empty one when its boundingRect() cannot be computed yet. */
	static QRectF bounds(QGraphicsItem item) {
		try {
			return item.sceneBoundingRect();
		} catch (NullPointerException e) {
			return new QRectF(0, 0, 0, 0);
		}
	}

	public void setSceneRect(double x, double y, double width, double height) {
		sceneRect = new QRectF(x, y, width, height);
	}

	public void setSceneRect(QRectF rect) {
		setSceneRect(rect.x(), rect.y(), rect.width(), rect.height());
	}

	/** A copy of the rect set last; before any is set, the largest union of the item bounds so far. */
	public QRectF sceneRect() {
		if (sceneRect != null)
			return new QRectF(sceneRect.x(), sceneRect.y(), sceneRect.width(), sceneRect.height());
		for (QGraphicsItem i : new ArrayList<QGraphicsItem>(items))
			growingRect = growingRect.united(bounds(i));
		return growingRect.translated(0, 0);
	}

	public double width() {
		return sceneRect().width();
	}

	public double height() {
		return sceneRect().height();
	}

	public void update() {
	}

	public void setBackgroundBrush(QBrush brush) {
	}

	/** Paints every item, lowest z first, with the given (drawing-free) painter. */
	public void render(QPainter painter) {
		// Unlike Qt, items get a null style option and widget, and no background brush is drawn.
		List<QGraphicsItemInterface> list = items();
		Collections.reverse(list);
		for (QGraphicsItemInterface i : list)
			((QGraphicsItem) i).paint(painter, null, null);
	}

	/**
	 * A press or double-click goes to the items under its scenePos, topmost first, until one leaves
	 * it accepted; that item gets the following moves and the release. With no taker (and no Ctrl)
	 * the selection is cleared. A drop goes to the topmost item under it that accepts drops. Each
	 * item gets pos() in its own coordinates.
	 */
	@Override
	public boolean event(QEvent event) {
		if (event instanceof QGraphicsSceneMouseEvent) {
			QGraphicsSceneMouseEvent e = (QGraphicsSceneMouseEvent) event;
			switch (e.type()) {
			case GraphicsSceneMousePress:
			case GraphicsSceneMouseDoubleClick:
				grabber = null;
				for (QGraphicsItemInterface i : items(e.scenePos())) {
					QGraphicsItem item = (QGraphicsItem) i;
					e.setPos(toItem(item, e.scenePos()));
					e.accept();
					if (e.type() == QEvent.Type.GraphicsSceneMousePress)
						item.mousePressEvent(e);
					else
						item.mouseDoubleClickEvent(e);
					if (e.isAccepted()) {
						grabber = item;
						return true;
					}
				}
				e.ignore();
				if (!e.modifiers().isSet(Qt.KeyboardModifier.ControlModifier))
					clearSelection();
				return true;
			case GraphicsSceneMouseMove:
			case GraphicsSceneMouseRelease:
				QGraphicsItem item = grabber;
				if (item == null) {
					e.ignore();
					return true;
				}
				e.setPos(toItem(item, e.scenePos()));
				e.accept();
				if (e.type() == QEvent.Type.GraphicsSceneMouseMove) {
					item.mouseMoveEvent(e);
				} else {
					grabber = null;
					item.mouseReleaseEvent(e);
				}
				return true;
			default:
				return super.event(event);
			}
		}
		// Only the drop itself is handled; Qt also delivers drag enter, move and leave events,
		// which here fall through to the base handler.
		if (event instanceof QGraphicsSceneDragDropEvent && event.type() == QEvent.Type.GraphicsSceneDrop) {
			QGraphicsSceneDragDropEvent e = (QGraphicsSceneDragDropEvent) event;
			e.ignore();
			for (QGraphicsItemInterface i : items(e.scenePos())) {
				QGraphicsItem item = (QGraphicsItem) i;
				if (item.acceptDrops()) {
					e.setPos(toItem(item, e.scenePos()));
					e.accept();
					item.dropEvent(e);
					break;
				}
			}
			return true;
		}
		return super.event(event);
	}

	private static QPointF toItem(QGraphicsItem item, QPointF scenePos) {
		QPointF p = item.scenePos();
		return new QPointF(scenePos.x() - p.x(), scenePos.y() - p.y());
	}
}
