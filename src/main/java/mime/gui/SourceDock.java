package mime.gui;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import mime.gui.items.Item;

/**
 * Invisible item in the source scene which accepts drops and catches mouse events on empty space,
 * e.g. right clicks which open the popup menu.
 */

public class SourceDock extends QGraphicsItem {

	private int width = 800;

	private SourceWidget parent;

	public SourceDock(SourceWidget parent) {
		this.parent = parent;
		setAcceptDrops(true);
		// Sits beneath the items, so itemAt in mousePressEvent finds an item wherever one is
		// drawn.
		setZValue(0.0);
	}

	@Override
	public void paint(QPainter p, QStyleOptionGraphicsItem options, QWidget widget) {
	}
	
	
	@Override
	public QRectF boundingRect() {
		// The height is fixed at 1000, and only the width follows setWidth.
		return new QRectF(0, 0, width, 1000);
	}
	
	@Override
	public void dropEvent(QGraphicsSceneDragDropEvent event) {
	}

	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		// right click on empty space opens the popup menu
		if (event.button() == Qt.MouseButton.RightButton) {
			// The popup opens only when the topmost item at the click is not an Item. Every right
			// click is accepted either way.
			if (!(scene().itemAt(event.scenePos()) instanceof Item)) {
				parent.popupMenu(event.screenPos());
			}
			event.accept();
		} else {
			super.mousePressEvent(event);
		}
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int sourceDockWidth) {
		this.width = sourceDockWidth;
	}

}
