// Headless stand-in for the Qt Jambi 4 toolkit class QMenu.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QPoint;

/**
 * A menu of actions. popup() shows nothing: it emits aboutToShow and records the menu in lastPopup.
 * When one of its actions is triggered, the menu and the menus holding it emit triggered(action).
 */
public class QMenu extends QWidget {
	/** The menu most recently popped up, for tests. */
	public static volatile QMenu lastPopup;

	public final Signal0 aboutToShow = new Signal0();
	public final Signal1<QAction> triggered = new Signal1<QAction>();

	private final QAction menuAction;

	public QMenu() {
		this("", null);
	}

	public QMenu(QWidget parent) {
		this("", parent);
	}

	public QMenu(String title) {
		this(title, null);
	}

	public QMenu(String title, QWidget parent) {
		super(parent);
		menuAction = new QAction(title, this);
		menuAction.menu = this;
	}

	@Override
	public boolean isWindow() {
		return true;
	}

	public QAction menuAction() {
		return menuAction;
	}

	public void setTitle(String title) {
		menuAction.setText(title);
	}

	public QAction addAction(String text) {
		QAction action = new QAction(text, this);
		addAction(action);
		return action;
	}

	public QAction addAction(String text, Object receiver, String slot) {
		QAction action = addAction(text);
		action.triggered.connect(receiver, slot);
		return action;
	}

	public QAction addAction(QIcon icon, String text, Object receiver, String slot) {
		QAction action = addAction(text, receiver, slot);
		action.setIcon(icon);
		return action;
	}

	public QAction addMenu(QMenu menu) {
		addAction(menu.menuAction());
		return menu.menuAction();
	}

	/**
	 * An action with empty text, not marked as a separator as in Qt.
	 */
	public QAction addSeparator() {
		return addAction("");
	}

	public void clear() {
		for (QAction action : actions())
			removeAction(action);
	}

	public void popup(QPoint pos) {
		aboutToShow.emit();
		show();
		lastPopup = this;
	}

	void actionTriggered(QAction action) {
		triggered.emit(action);
		for (QWidget w : menuAction.widgets.toArray(new QWidget[0]))
			if (w instanceof QMenu)
				((QMenu) w).actionTriggered(action);
	}
}
