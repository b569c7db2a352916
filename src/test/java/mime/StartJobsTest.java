/*
 * Tests the program at start: the configuration file written with defaults, the window, tabs,
 * menus and status bar, the About message, and how File › Exit is wired. The last test starts a
 * miner on a new worksheet, closes the window while it runs, and checks that its result is
 * dropped. The program is started once and is shared by all these tests.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mime.gui.Limiter;
import mime.gui.MainWidget;
import mime.gui.StatusBar;
import mime.gui.WorkWidget;
import mime.mining.miner.EclatAdapter;
import mime.tool.Pair;
import mime.tool.threading.Miner;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMenuBar;
import com.trolltech.qt.gui.QSpacerItem;

/** A: the start, Help › About, File › Exit and closing the window. */
public class StartJobsTest extends JobTestBase {

	@BeforeClass
	public static void setUp() throws Exception {
		start();
	}

	private static List<String> texts(List<QAction> actions) {
		List<String> texts = new ArrayList<String>();
		for (QAction a : actions)
			texts.add(a.text());
		return texts;
	}

	private static QAction action(QMenu menu, String text) {
		// The aboutToShow signal is emitted first, so that a menu which fills itself only when
		// shown has its actions.
		menu.aboutToShow.emit();
		for (QAction a : menu.actions())
			if (a.text().equals(text))
				return a;
		throw new AssertionError("no action " + text);
	}

	@Test
	public void startShowsWindowWithWorksheetOverviewMenusAndStatusBar() {
		// the missing configuration file was written with its defaults
		assertTrue(new File(dir, "config.xml").length() > 0);
		assertEquals(new File(dir, "config.xml").getPath(), MainWidget.config().getFileName());
		// The default configuration lists exactly these two miner plugins, in this order.
		assertEquals(List.of("EclatGoethals", "Carpenter"), MainWidget.getConfig().getPluginConfiguration().getMinerPlugins()
				.stream().map(p -> p.getCommandName()).collect(java.util.stream.Collectors.toList()));
		assertTrue(main.isVisible());
		assertEquals("Worksheet 1", tabs().tabText(0));
		assertEquals("Global overview", tabs().tabText(tabs().count() - 1));
		// The first worksheet is disabled until a dataset is loaded.
		assertFalse("no dataset yet", tabs().widget(0).isEnabled());
		assertEquals(List.of("File", "Worksheet", "Options", "Help"), texts(find(main, QMenuBar.class).actions()));
		assertTrue(find(main, StatusBar.class).isVisible());
		// the limiter's four spacers are items of their own: a layout owns each item it holds
		assertEquals(4, ((List<?>) field(find(main, Limiter.class).layout(), "entries")).stream().filter(e -> e instanceof QSpacerItem).distinct().count());
	}

	@Test
	public void aboutShowsWhoMadeTheTool() {
		String shown = messages(() -> trigger("Help", "About"));
		assertTrue(shown, shown.startsWith("About MIME: This tool was developed by"));
	}

	@Test
	public void exitIsConnectedToTheExitSlot() throws Exception {
		QAction exit = action((QMenu) find(main, QMenuBar.class).actions().get(0).menu(), "Exit");
		// The signal's connection list has one entry, which means Exit calls only main's exit
		// method.
		List<?> slots = (List<?>) field(exit.triggered, "slots");
		assertEquals(1, slots.size());
		assertEquals(main, field(slots.get(0), "receiver"));
		assertEquals("exit", ((java.lang.reflect.Method) field(slots.get(0), "method")).getName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void closingTheWindowStopsTheRunningMiner() throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions("jobs/transactions.txt");
		WorkWidget work = workWidget();
		main.activateMiner(new EclatAdapter(sheet().getDb(), sheet()), 0.2);
		// The worksheet is disabled while its miner runs.
		assertFalse("mining", sheet().isEnabled());
		assertTrue(main.close());
		assertFalse(main.isVisible());
		// the miner's thread ends, its result is dropped: no rules, no "Mining finished"
		for (Pair<?, ?> p : (List<Pair<?, ?>>) field(main, "threadPairs"))
			if (p.getFirst() instanceof Miner)
				((Thread) p.getSecond()).join();
		// After the join, pump handles whatever the thread has sent, so rules and output are
		// checked only after any result could have arrived.
		pump();
		assertTrue(rules().isEmpty());
		assertFalse(work.getWorkWidgetView().getOutputWidget().toPlainText().contains("Mining finished"));
		// The window is shown again for tests that run after this one in the shared program.
		main.show();
	}
}
