// Headless stand-in for the Qt Jambi 4 toolkit class QEvent.
package com.trolltech.qt.core;

import com.trolltech.qt.QtEnumerator;

/** An event with a type and an accepted flag, which starts set. */
public class QEvent {
	public enum Type implements QtEnumerator {
		MouseButtonPress(2), MouseButtonRelease(3), MouseButtonDblClick(4), MouseMove(5), KeyPress(6), Paint(12),
		Close(19), Wheel(31), EnabledChange(98), GraphicsSceneMouseMove(155), GraphicsSceneMousePress(156),
		GraphicsSceneMouseRelease(157), GraphicsSceneMouseDoubleClick(158), GraphicsSceneDrop(167);

		private final int value;

		Type(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	private final Type type;
	private boolean accepted = true;

	public QEvent(Type type) {
		this.type = type;
	}

	public final Type type() {
		return type;
	}

	public void accept() {
		accepted = true;
	}

	public void ignore() {
		accepted = false;
	}

	public boolean isAccepted() {
		return accepted;
	}
}
