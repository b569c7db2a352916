// Headless stand-in for the Qt Jambi 4 toolkit class QThread.
package com.trolltech.qt;

import com.trolltech.qt.core.QCoreApplication;

/** A thread whose finished signal reaches its receivers on the GUI thread after run() returns. */
public class QThread extends Thread {
	public final QSignalEmitter.Signal0 finished = new QSignalEmitter.Signal0();

	public QThread(Runnable target) {
		super(target);
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			QCoreApplication.invokeLater(finished::emit);
		}
	}
}
