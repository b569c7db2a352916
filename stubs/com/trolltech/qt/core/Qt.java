// Headless stand-in for the Qt Jambi 4 toolkit class Qt.
package com.trolltech.qt.core;

import com.trolltech.qt.QFlags;
import com.trolltech.qt.QtEnumerator;

/** The Qt namespace: enums with Qt's int values, and their flag sets. */
public final class Qt {
	private Qt() {
	}

	/**
	 * Each enum here holds only some of Qt's constants, each with the same int value Qt gives it,
	 * so code that names any other constant will not compile against this stub.
	 */
	public enum AlignmentFlag implements QtEnumerator {
		AlignLeft(1), AlignRight(2), AlignHCenter(4), AlignTop(0x20), AlignVCenter(0x80), AlignCenter(0x84);

		private final int value;

		AlignmentFlag(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Qt also defines PartiallyChecked, with value 1, which this stub lacks.
	 */
	public enum CheckState implements QtEnumerator {
		Unchecked(0), Checked(2);

		private final int value;

		CheckState(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum ContextMenuPolicy implements QtEnumerator {
		CustomContextMenu(3);

		private final int value;

		ContextMenuPolicy(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum DropAction implements QtEnumerator {
		IgnoreAction(0);

		private final int value;

		DropAction(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum Key implements QtEnumerator {
		Key_Space(32), Key_Escape(0x1000000);

		private final int value;

		Key(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum KeyboardModifier implements QtEnumerator {
		ControlModifier(0x4000000), AltModifier(0x8000000);

		private final int value;

		KeyboardModifier(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum MouseButton implements QtEnumerator {
		NoButton(0), LeftButton(1), RightButton(2);

		private final int value;

		MouseButton(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * Qt also defines Horizontal, with value 1; only Vertical exists here.
	 */
	public enum Orientation implements QtEnumerator {
		Vertical(2);

		private final int value;

		Orientation(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum PenStyle implements QtEnumerator {
		DotLine(3);

		private final int value;

		PenStyle(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum ScrollBarPolicy implements QtEnumerator {
		ScrollBarAsNeeded(0), ScrollBarAlwaysOff(1), ScrollBarAlwaysOn(2);

		private final int value;

		ScrollBarPolicy(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum SortOrder implements QtEnumerator {
		AscendingOrder(0);

		private final int value;

		SortOrder(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum ToolBarArea implements QtEnumerator {
		TopToolBarArea(4), BottomToolBarArea(8);

		private final int value;

		ToolBarArea(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum ToolButtonStyle implements QtEnumerator {
		ToolButtonIconOnly(0);

		private final int value;

		ToolButtonStyle(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum WidgetAttribute implements QtEnumerator {
		WA_TranslucentBackground(120);

		private final int value;

		WidgetAttribute(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public enum WindowType implements QtEnumerator {
		FramelessWindowHint(0x800);

		private final int value;

		WindowType(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	public static final class Alignment extends QFlags<AlignmentFlag> {
		public Alignment(AlignmentFlag... flags) {
			super(flags);
		}
	}

	public static final class KeyboardModifiers extends QFlags<KeyboardModifier> {
		public KeyboardModifiers(KeyboardModifier... flags) {
			super(flags);
		}
	}

	public static final class MouseButtons extends QFlags<MouseButton> {
		public MouseButtons(MouseButton... flags) {
			super(flags);
		}
	}
}
