// Headless stand-in for the Qt Jambi 4 toolkit class QSignalEmitter.
package com.trolltech.qt;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Owner of signals; signals call their slots directly, in connection order. */
public class QSignalEmitter {
	private static final Map<String, String> BOXED = Map.of("int", "Integer", "boolean", "Boolean", "double", "Double",
			"long", "Long", "float", "Float", "char", "Character", "short", "Short", "byte", "Byte");

	/** Removes every connection from this object's signals to the receiver. */
	public void disconnect(Object receiver) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (AbstractSignal.class.isAssignableFrom(f.getType()) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					try {
						f.setAccessible(true);
						AbstractSignal signal = (AbstractSignal) f.get(this);
						if (signal != null)
							signal.disconnect(receiver);
					} catch (IllegalAccessException | RuntimeException e) {
						// a field that cannot be read holds no connection of ours
					}
				}
	}

	private static String typeName(String name) {
		name = name.trim();
		name = name.substring(name.lastIndexOf('.') + 1);
		return BOXED.getOrDefault(name, name);
	}

	private static String typeName(Class<?> type) {
		return typeName(type.getSimpleName());
	}

	public static abstract class AbstractSignal {
		private static final class Slot {
			final Object receiver;
			final Method method;

			Slot(Object receiver, Method method) {
				this.receiver = receiver;
				this.method = method;
			}
		}

		private final List<Slot> slots = new CopyOnWriteArrayList<Slot>();

		/**
		 * Connects to the method "name(Type,...)" of the receiver's class or a superclass, private
		 * ones included. The slot may take fewer arguments than the signal.
		 */
		public final void connect(Object receiver, String signature) {
			int open = signature.indexOf('(');
			String name = signature.substring(0, open).trim();
			String inner = signature.substring(open + 1, signature.lastIndexOf(')')).trim();
			String[] types = inner.isEmpty() ? new String[0] : inner.split(",");
			for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass())
				for (Method m : c.getDeclaredMethods()) {
					if (!m.getName().equals(name) || m.getParameterCount() != types.length)
						continue;
					Class<?>[] params = m.getParameterTypes();
					boolean match = true;
					for (int i = 0; i < types.length && match; i++)
						match = typeName(params[i]).equals(typeName(types[i]));
					if (match) {
						m.setAccessible(true);
						slots.add(new Slot(receiver, m));
						return;
					}
				}
			throw new RuntimeException("No such slot: " + receiver.getClass().getName() + "." + signature);
		}

		public final void disconnect(Object receiver) {
			slots.removeIf(s -> s.receiver == receiver);
		}

		/**
		 * Each slot is called at once on the emitting thread, in connection order, with the
		 * arguments cut to its parameter count. Qt Jambi instead queues the call when the receiver
		 * is a QObject living in another thread.
		 */
		protected final void emitArgs(Object... args) {
			for (Slot s : slots) {
				try {
					s.method.invoke(s.receiver, Arrays.copyOf(args, s.method.getParameterCount()));
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException)
						throw (RuntimeException) cause;
					if (cause instanceof Error)
						throw (Error) cause;
					throw new RuntimeException(cause);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}

	public static final class Signal0 extends AbstractSignal {
		public void emit() {
			emitArgs();
		}
	}

	public static final class Signal1<A> extends AbstractSignal {
		public void emit(A a) {
			emitArgs(a);
		}
	}

	public static final class Signal2<A, B> extends AbstractSignal {
		public void emit(A a, B b) {
			emitArgs(a, b);
		}
	}
}
