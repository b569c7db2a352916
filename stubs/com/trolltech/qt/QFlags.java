// Headless stand-in for the Qt Jambi 4 toolkit class QFlags.
package com.trolltech.qt;

/** A set of enum flags held as the OR of their Qt int values. */
public abstract class QFlags<T extends QtEnumerator> {
	private int value;

	@SafeVarargs
	protected QFlags(T... flags) {
		for (T flag : flags)
			value |= flag.value();
	}

	public final int value() {
		return value;
	}

	/** True when every given flag is set. */
	@SafeVarargs
	public final boolean isSet(T... flags) {
		for (T flag : flags)
			if ((value & flag.value()) != flag.value())
				return false;
		return true;
	}
}
