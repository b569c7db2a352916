// Headless stand-in for the Qt Jambi 4 toolkit class QGraphicsView.
package com.trolltech.qt.gui;

import com.trolltech.qt.QFlags;
import com.trolltech.qt.QtEnumerator;
import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;

/**
 * Shows a scene aligned top-left in its viewport, scrolled by a non-negative offset that centerOn
 * sets. A viewport event is posted (never delivered at once) after construction, when the view is
 * shown or resized, and after a scroll. Widget mouse events go to the scene as scene mouse events;
 * with RubberBandDrag a press that no item takes starts a rubber band that selects the selectable
 * items it intersects.
 */
public class QGraphicsView extends QAbstractScrollArea {
	public static class CacheMode extends QFlags<CacheModeFlag> {
		public CacheMode(CacheModeFlag... flags) {
			super(flags);
		}
	}

	public enum CacheModeFlag implements QtEnumerator {
		CacheBackground(1);

		private final int value;

		CacheModeFlag(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum ViewportUpdateMode {
		FullViewportUpdate
	}

	public enum DragMode {
		NoDrag, RubberBandDrag
	}

	private QGraphicsScene scene;
	private DragMode dragMode = DragMode.NoDrag;
	private int scrollX, scrollY;
	private QPoint rubberBandStart;

	public QGraphicsView() {
		postViewportEvent();
	}

	private void postViewportEvent() {
		QApplication.invokeLater(() -> viewportEvent(new QEvent(QEvent.Type.Paint)));
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		postViewportEvent();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible)
			postViewportEvent();
	}

	public void setScene(QGraphicsScene scene) {
		this.scene = scene;
	}

	public QGraphicsScene scene() {
		return scene;
	}

	/** The scene's rect, or an empty one without a scene. */
	public QRectF sceneRect() {
		return scene == null ? new QRectF(0, 0, 0, 0) : scene.sceneRect();
	}

	public void setRenderHint(QPainter.RenderHint hint) {
	}

	public void setCacheMode(CacheMode mode) {
	}

	public void setViewportUpdateMode(ViewportUpdateMode mode) {
	}

	/**
	 * Ignored; this stub always aligns the scene top-left, while Qt centres it by default.
	 */
	public void setAlignment(Qt.AlignmentFlag... alignment) {
	}

	public void setDragMode(DragMode mode) {
		dragMode = mode;
	}

	/** Scrolls so that (x, y) is as near the viewport's centre as the scene rect allows. */
	public void centerOn(double x, double y) {
		QRectF r = sceneRect();
		int sx = clamp(x - r.x() - viewport().width() / 2.0, r.width() - viewport().width());
		int sy = clamp(y - r.y() - viewport().height() / 2.0, r.height() - viewport().height());
		if (sx != scrollX || sy != scrollY) {
			int dx = scrollX - sx, dy = scrollY - sy;
			scrollX = sx;
			scrollY = sy;
			scrollContentsBy(dx, dy);
		}
	}

	private static int clamp(double v, double max) {
		return (int) Math.round(Math.max(0, Math.min(v, max)));
	}

	/** Contents moved by (dx, dy); the viewport gets a viewport event. */
	@Override
	protected void scrollContentsBy(int dx, int dy) {
		postViewportEvent();
	}

	/** The scene point shown at viewport point (x, y). */
	public QPointF mapToScene(int x, int y) {
		QRectF r = sceneRect();
		return new QPointF(r.x() + scrollX + x, r.y() + scrollY + y);
	}

	@Override
	protected void mousePressEvent(QMouseEvent event) {
		rubberBandStart = null;
		if (!toScene(QEvent.Type.GraphicsSceneMousePress, event) && dragMode == DragMode.RubberBandDrag
				&& event.button() == Qt.MouseButton.LeftButton)
			rubberBandStart = event.pos();
	}

	@Override
	protected void mouseDoubleClickEvent(QMouseEvent event) {
		toScene(QEvent.Type.GraphicsSceneMouseDoubleClick, event);
	}

	@Override
	protected void mouseMoveEvent(QMouseEvent event) {
		if (rubberBandStart == null)
			toScene(QEvent.Type.GraphicsSceneMouseMove, event);
		else
			rubberBandSelect(event.pos());
	}

	@Override
	protected void mouseReleaseEvent(QMouseEvent event) {
		if (rubberBandStart == null) {
			toScene(QEvent.Type.GraphicsSceneMouseRelease, event);
		} else {
			rubberBandSelect(event.pos());
			rubberBandStart = null;
		}
	}

	/** Sends the widget event to the scene; true when an item accepted it. */
	private boolean toScene(QEvent.Type type, QMouseEvent event) {
		if (scene == null)
			return false;
		QGraphicsSceneMouseEvent e = new QGraphicsSceneMouseEvent(type);
		e.setScenePos(mapToScene(event.pos().x(), event.pos().y()));
		e.setScreenPos(mapToGlobal(event.pos()));
		e.setButton(event.button());
		e.setModifiers(event.modifiers());
		e.setWidget(viewport());
		scene.event(e);
		return e.isAccepted();
	}

	private void rubberBandSelect(QPoint end) {
		if (scene == null)
			return;
		QRectF band = new QRectF(mapToScene(rubberBandStart.x(), rubberBandStart.y()), mapToScene(end.x(), end.y()));
		for (QGraphicsItemInterface i : scene.items()) {
			QGraphicsItem item = (QGraphicsItem) i;
			item.setSelected(QGraphicsScene.bounds(item).intersects(band));
		}
	}
}
