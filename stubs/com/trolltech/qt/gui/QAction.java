// Headless stand-in for the Qt Jambi 4 toolkit class QAction.
package com.trolltech.qt.gui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.trolltech.qt.core.QObject;

/** An action; trigger() emits triggered, then triggered(action) of the menus that hold it. */
public class QAction extends QObject {
	public final Signal1<Boolean> triggered = new Signal1<Boolean>();

	/** The widgets the action was added to. */
	final List<QWidget> widgets = new CopyOnWriteArrayList<QWidget>();
	QMenu menu;

	private String text;
	private boolean enabled = true;
	private Object data;

	public QAction(String text, QObject parent) {
		super(parent);
		this.text = text;
	}

	public QAction(QIcon icon, String text, QObject parent) {
		this(text, parent);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}

	public void setIcon(QIcon icon) {
	}

	/**
	 * No shortcut is kept here, unlike Qt, which stores it.
	 */
	public void setShortcut(String shortcut) {
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Object data() {
		return data;
	}

	/** The submenu this action opens, or null. */
	public QMenu menu() {
		return menu;
	}

	public void trigger() {
		if (!enabled)
			return;
		triggered.emit(false);
		for (QWidget w : widgets)
			if (w instanceof QMenu)
				((QMenu) w).actionTriggered(this);
	}
}
