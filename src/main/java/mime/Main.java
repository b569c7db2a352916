package mime;

import java.io.File;

import mime.gui.MainWidget;
import mime.tool.configuration.Configuration;

import org.apache.commons.configuration.XMLConfiguration;

import com.trolltech.qt.gui.QApplication;

/**
 * Starts the program: the toolkit, the XML configuration (written with its defaults when the
 * file is missing) and the main window.
 */
public class Main {

	/**
	 * @param args the configuration file as first argument; config.xml in the working directory
	 *            when none is given
	 */
	public static void main(String[] args) throws Exception {
		start(args);
		QApplication.exec();
		// Runs once the event loop has returned and ends the JVM even if other threads are still
		// running.
		System.exit(0);
	}

	/**
	 * Everything before the event loop: the toolkit, the configuration and the shown window.
	 */
	public static MainWidget start(String[] args) throws Exception {
		// The toolkit has to be initialized before any widget, including the main widget below, is
		// created.
		QApplication.initialize(args);
		String path = args.length > 0 ? args[0] : "config.xml";
		// The defaults are written first so that the XMLConfiguration below always finds a file to
		// load.
		if (!new File(path).exists()) Configuration.writeDefaultConfiguration(path);
		MainWidget mainWidget = MainWidget.getInstance();
		mainWidget.initialize(new XMLConfiguration(path));
		mainWidget.show();
		return mainWidget;
	}
}
