// Headless stand-in for the Qt Jambi 4 toolkit class QAbstractButton.
package com.trolltech.qt.gui;

import com.trolltech.qt.core.QSize;

/**
 * A button: clicked fires on click() or a press and release on it, never on setChecked; toggled
 * fires on every change of the checked state.
 */
public abstract class QAbstractButton extends QWidget {
	public final Signal1<Boolean> clicked = new Signal1<Boolean>();
	public final Signal1<Boolean> toggled = new Signal1<Boolean>();

	private String text = "";
	private boolean checkable, checked, down;

	protected QAbstractButton(QWidget parent) {
		super(parent);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String text() {
		return text;
	}

	public void setIcon(QIcon icon) {
	}

	public void setIconSize(QSize size) {
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setChecked(boolean checked) {
		if (!checkable || this.checked == checked)
			return;
		this.checked = checked;
		toggled.emit(checked);
	}

	public boolean isChecked() {
		return checked;
	}

	/** Clicks the button when enabled: a checkable one flips its state first. */
	public void click() {
		if (!isEnabled())
			return;
		if (checkable)
			setChecked(!checked);
		clicked.emit(checked);
	}

	@Override
	protected void mousePressEvent(QMouseEvent event) {
		// Any mouse button arms a click here, unlike Qt, which reacts only to the left button.
		down = true;
	}

	@Override
	protected void mouseReleaseEvent(QMouseEvent event) {
		if (down) {
			down = false;
			click();
		}
	}
}
