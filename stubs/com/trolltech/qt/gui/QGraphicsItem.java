// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsItem.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;

/**
 * A scene item: position relative to its parent item, z value, flags, selection and the scene it is
 * in. Children are kept by identity and follow their parent into a scene. Handlers are public and
 * follow Qt's defaults.
 */
public abstract class QGraphicsItem implements QGraphicsItemInterface {
	public enum GraphicsItemFlag {
		ItemIsMovable, ItemIsSelectable
	}

	private double x, y, z;
	private QGraphicsItem parent;
	private final List<QGraphicsItem> children = new ArrayList<QGraphicsItem>();
	private final EnumSet<GraphicsItemFlag> flags = EnumSet.noneOf(GraphicsItemFlag.class);
	private boolean selected, acceptDrops;
	QGraphicsScene scene;

	public abstract QRectF boundingRect();

	public abstract void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget);

	public void setPos(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	/** The position in scene coordinates: the positions summed along the parent chain. */
	public QPointF scenePos() {
		QPointF p = new QPointF(x, y);
		return parent == null ? p : p.add(parent.scenePos());
	}

	/** A new rectangle: boundingRect() moved by scenePos(). */
	public QRectF sceneBoundingRect() {
		QPointF p = scenePos();
		return boundingRect().translated(p.x(), p.y());
	}

	public QGraphicsScene scene() {
		return scene;
	}

	public void update() {
	}

	public void setZValue(double z) {
		this.z = z;
	}

	public double zValue() {
		return z;
	}

	/**
	 * Ignored in this stub; Qt keeps the text for toolTip().
	 */
	public void setToolTip(String toolTip) {
	}

	public void setFlag(GraphicsItemFlag flag) {
		flags.add(flag);
	}

	public void setFlags(GraphicsItemFlag... flags) {
		this.flags.clear();
		for (GraphicsItemFlag flag : flags)
			this.flags.add(flag);
	}

	public void setAcceptDrops(boolean on) {
		acceptDrops = on;
	}

	public boolean acceptDrops() {
		return acceptDrops;
	}

	public boolean isSelected() {
		return selected;
	}

	/** As in Qt, only an ItemIsSelectable item can become selected. */
	public void setSelected(boolean selected) {
		this.selected = selected && flags.contains(GraphicsItemFlag.ItemIsSelectable);
	}

	/** Moves this item under parent (or makes it top-level for null); it joins the parent's scene. */
	public void setParentItem(QGraphicsItemInterface parent) {
		if (this.parent != null)
			this.parent.children.removeIf(c -> c == this);
		this.parent = (QGraphicsItem) parent;
		if (this.parent != null) {
			this.parent.children.add(this);
			if (this.parent.scene != null)
				this.parent.scene.addItem(this);
		}
	}

	public QGraphicsItemInterface parentItem() {
		return parent;
	}

	public List<QGraphicsItemInterface> childItems() {
		return new ArrayList<QGraphicsItemInterface>(children);
	}

	/**
	 * Ignores the press unless the item is selectable or movable. A selectable item becomes the only
	 * selected item; with Ctrl its selection toggles instead.
	 */
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		if (!flags.contains(GraphicsItemFlag.ItemIsSelectable) && !flags.contains(GraphicsItemFlag.ItemIsMovable)) {
			event.ignore();
		} else if (flags.contains(GraphicsItemFlag.ItemIsSelectable)) {
			if (event.modifiers().isSet(Qt.KeyboardModifier.ControlModifier)) {
				setSelected(!selected);
			} else if (!selected) {
				if (scene != null)
					scene.clearSelection();
				setSelected(true);
			}
		}
	}

	/**
	 * Empty, unlike Qt, whose default handler drags ItemIsMovable items with the mouse.
	 */
	public void mouseMoveEvent(QGraphicsSceneMouseEvent event) {
	}

	public void mouseReleaseEvent(QGraphicsSceneMouseEvent event) {
	}

	/** As in Qt, handled like a press. */
	public void mouseDoubleClickEvent(QGraphicsSceneMouseEvent event) {
		mousePressEvent(event);
	}

	public void dropEvent(QGraphicsSceneDragDropEvent event) {
	}
}
