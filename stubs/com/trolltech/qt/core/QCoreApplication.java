// Headless stand-in for the Qt Jambi 4 toolkit class QCoreApplication.
package com.trolltech.qt.core;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The GUI thread and its event queue. The GUI thread is the one that last called initialize, or else
 * the first to create a QObject. Posted work runs only in exec() or processEvents() on that thread.
 */
public class QCoreApplication {
	private static volatile Thread guiThread;
	private static final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
	private static volatile boolean quit;

	protected QCoreApplication() {
	}

	public static synchronized void initialize(String[] args) {
		guiThread = Thread.currentThread();
		quit = false;
	}

	static synchronized void claimGuiThread() {
		if (guiThread == null || !guiThread.isAlive())
			guiThread = Thread.currentThread();
	}

	/** True on the GUI thread, and on any thread while there is none (or it has ended). */
	public static boolean isGuiThread() {
		Thread gui = guiThread;
		return gui == null || !gui.isAlive() || gui == Thread.currentThread();
	}

	/** Runs posted work on the calling thread until quit(); a failing task is reported and skipped. */
	public static int exec() {
		claimGuiThread();
		while (!quit) {
			try {
				events.take().run();
			} catch (InterruptedException e) {
				break;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		quit = false;
		return 0;
	}

	public static void quit() {
		quit = true;
		events.add(() -> {
		});
	}

	/** On the GUI thread, runs posted work until the queue is empty; a failing task throws here. */
	public static void processEvents() {
		// Off the GUI thread this returns at once, unlike Qt, which processes the calling thread's
		// pending events.
		if (!isGuiThread())
			return;
		Runnable r;
		while ((r = events.poll()) != null)
			r.run();
	}

	public static void invokeLater(Runnable r) {
		events.add(r);
	}

	/** Runs inline on the GUI thread; from any other thread, posts and waits until it has run. */
	public static void invokeAndWait(Runnable r) {
		if (isGuiThread()) {
			r.run();
			return;
		}
		FutureTask<Void> task = new FutureTask<Void>(r, null);
		events.add(task);
		try {
			task.get();
		} catch (InterruptedException e) {
			task.cancel(false);
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new RuntimeException(cause);
		}
	}

	/** Delivers an event to the receiver at once, as Qt's sendEvent does. */
	public static boolean sendEvent(QObject receiver, QEvent event) {
		return receiver.event(event);
	}
}
