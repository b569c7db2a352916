// Headless stand-in for the Qt Jambi 4 toolkit class QMainWindow.
package com.trolltech.qt.gui;

/** A window with a menu bar, central widget, status bar and tool bars, all its children. */
public class QMainWindow extends QWidget {
	private QStatusBar statusBar;

	public QMainWindow() {
		this(null);
	}

	public QMainWindow(QWidget parent) {
		super(parent);
	}

	public void setMenuBar(QMenuBar menuBar) {
		menuBar.setParent(this);
	}

	public void setCentralWidget(QWidget widget) {
		widget.setParent(this);
	}

	public void setStatusBar(QStatusBar statusBar) {
		this.statusBar = statusBar;
		statusBar.setParent(this);
	}

	public QStatusBar statusBar() {
		if (statusBar == null)
			setStatusBar(new QStatusBar());
		return statusBar;
	}

	public QToolBar addToolBar(String title) {
		QToolBar toolBar = new QToolBar(title);
		toolBar.setParent(this);
		return toolBar;
	}

	/**
	 * Does nothing here; Qt starts a new tool bar row.
	 */
	public void addToolBarBreak() {
	}

	/** Hides the tool bar and takes it out of the window. */
	public void removeToolBar(QToolBar toolBar) {
		toolBar.hide();
		toolBar.setParent(null);
	}
}
