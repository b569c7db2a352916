// Headless stand-in for the Qt Jambi 4 toolkit class QWidget.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.List;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QObject;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;

/**
 * A widget that draws nothing but keeps its state. Every widget is 800x600 until resized. A window
 * (no parent widget) is hidden until shown; a child is visible when not hidden and its parent is.
 */
public class QWidget extends QObject {
	public final Signal1<QPoint> customContextMenuRequested = new Signal1<QPoint>();

	private boolean enabled = true;
	private Boolean shown;
	private int width = 800, height = 600;
	private QLayout layout;
	private String toolTip = "", windowTitle = "";
	private final List<QAction> actions = new ArrayList<QAction>();

	public QWidget() {
		this(null);
	}

	public QWidget(QWidget parent) {
		super(parent);
	}

	public QWidget parentWidget() {
		return parent() instanceof QWidget ? (QWidget) parent() : null;
	}

	public boolean isWindow() {
		return parentWidget() == null;
	}

	public QLayout layout() {
		return layout;
	}

	/** Installs the layout, which reparents the widgets it holds to this widget. */
	public void setLayout(QLayout layout) {
		this.layout = layout;
		layout.setParent(this);
		layout.adoptWidgets();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** False when this widget or an ancestor within its window is disabled. */
	public boolean isEnabled() {
		for (QWidget w = this; w != null; w = w.isWindow() ? null : w.parentWidget())
			if (!w.enabled)
				return false;
		return true;
	}

	public void setVisible(boolean visible) {
		shown = visible;
	}

	public final void show() {
		setVisible(true);
	}

	public final void hide() {
		setVisible(false);
	}

	public void showMaximized() {
		show();
	}

	public void showFullScreen() {
		show();
	}

	public boolean isVisible() {
		if (shown == Boolean.FALSE)
			return false;
		return isWindow() ? shown == Boolean.TRUE : parentWidget().isVisible();
	}

	/** Sends a close event; hides the widget unless the handler ignored it. */
	public boolean close() {
		QCloseEvent event = new QCloseEvent();
		closeEvent(event);
		if (event.isAccepted())
			hide();
		return event.isAccepted();
	}

	public int width() {
		return width;
	}

	public int height() {
		return height;
	}

	public void resize(int width, int height) {
		this.width = Math.max(0, width);
		this.height = Math.max(0, height);
	}

	/**
	 * The position is dropped here; Qt moves the widget to it.
	 */
	public void setGeometry(int x, int y, int width, int height) {
		resize(width, height);
	}

	public void setMinimumHeight(int h) {
	}

	public void setMaximumHeight(int h) {
	}

	public void setMinimumSize(QSize size) {
	}

	public void setSizePolicy(QSizePolicy.Policy horizontal, QSizePolicy.Policy vertical) {
	}

	public void setContentsMargins(int left, int top, int right, int bottom) {
	}

	public void setWindowTitle(String title) {
		windowTitle = title;
	}

	public String windowTitle() {
		return windowTitle;
	}

	public void setWindowFlags(Qt.WindowType... flags) {
	}

	public void setAttribute(Qt.WidgetAttribute attribute, boolean on) {
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	public String toolTip() {
		return toolTip;
	}

	/** The style is not parented, so it never shows up among the children. */
	public void setStyle(QStyle style) {
	}

	public void setUpdatesEnabled(boolean enabled) {
	}

	public void setAcceptDrops(boolean on) {
	}

	public void setContextMenuPolicy(Qt.ContextMenuPolicy policy) {
	}

	public void update() {
	}

	public void repaint(int x, int y, int w, int h) {
	}

	/**
	 * Gives the point unchanged; Qt adds the widget's position on screen.
	 */
	public QPoint mapToGlobal(QPoint pos) {
		return new QPoint(pos.x(), pos.y());
	}

	public void addAction(QAction action) {
		if (actions.stream().noneMatch(a -> a == action)) {
			actions.add(action);
			action.widgets.add(this);
		}
	}

	public void removeAction(QAction action) {
		actions.removeIf(a -> a == action);
		action.widgets.removeIf(w -> w == this);
	}

	public List<QAction> actions() {
		return new ArrayList<QAction>(actions);
	}

	/** Dispatches input, close, paint and change events to the handlers. */
	@Override
	public boolean event(QEvent event) {
		if (event instanceof QMouseEvent) {
			QMouseEvent e = (QMouseEvent) event;
			switch (event.type()) {
			case MouseButtonPress:
				mousePressEvent(e);
				return true;
			case MouseButtonRelease:
				mouseReleaseEvent(e);
				return true;
			case MouseButtonDblClick:
				mouseDoubleClickEvent(e);
				return true;
			case MouseMove:
				mouseMoveEvent(e);
				return true;
			default:
				return false;
			}
		}
		// A close event runs close(), which makes a new event, so this event's accepted flag stays
		// as sent; Qt passes this event to closeEvent.
		if (event instanceof QWheelEvent)
			wheelEvent((QWheelEvent) event);
		else if (event instanceof QKeyEvent && event.type() == QEvent.Type.KeyPress)
			keyPressEvent((QKeyEvent) event);
		else if (event instanceof QCloseEvent)
			close();
		else if (event instanceof QPaintEvent)
			paintEvent((QPaintEvent) event);
		else if (event.type() == QEvent.Type.EnabledChange)
			changeEvent(event);
		else
			return false;
		return true;
	}

	protected void mousePressEvent(QMouseEvent event) {
	}

	protected void mouseReleaseEvent(QMouseEvent event) {
	}

	protected void mouseDoubleClickEvent(QMouseEvent event) {
	}

	protected void mouseMoveEvent(QMouseEvent event) {
	}

	protected void wheelEvent(QWheelEvent event) {
	}

	protected void keyPressEvent(QKeyEvent event) {
	}

	protected void closeEvent(QCloseEvent event) {
	}

	protected void paintEvent(QPaintEvent event) {
	}

	protected void changeEvent(QEvent event) {
	}
}
