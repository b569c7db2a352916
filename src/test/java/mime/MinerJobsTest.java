/*
 * Drives the Miners tab: each test adds a worksheet, activates tree entries by emitting
 * itemActivated, answers the parameter dialog and the clear-worksheet box through queued
 * ModalAnswers, then waits until the worksheet is enabled again and compares its rules as text.
 * Answers must be queued before the click that opens their dialogs, and in the order those dialogs
 * appear. The program is started with the temporary folder added as a miner and grouper plugin
 * folder, and two shell scripts are written there to act as plugin miners. Tests share the
 * program, so rules from earlier runs decide whether a clear box opens.
 */
package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mime.gui.inputdialog.GenericDialog;
import mime.tool.Pair;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.QThread;
import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;

/** The Miners tab: built-in and plugin miners, Cancel, Load from file and the links. */
public class MinerJobsTest extends JobTestBase {
	@BeforeClass
	public static void startProgram() throws Exception {
		// a second miner and grouper plugin folder (both classes edit alike, to share one program)
		start(c -> c.replace("miners</dir>", "miners</dir><dir>" + dir + "</dir>").replace("groupers</dir>",
				"groupers</dir><dir>" + dir + "</dir>"));
		// Copies the first line of the input file ($1) into the output file ($2), making the first
		// transaction the only pattern.
		script("d_first.exe", "head -n 1 \"$1\" > \"$2\"");
		// Touches a marker file only after sleeping; the marker's absence proves that Cancel
		// killed the process.
		script("d_slow.exe", "sleep 1; touch " + new File(dir, "d_ran"));
	}

	private static void script(String name, String body) throws Exception {
		File f = new File(dir, name);
		// The shebang lets the program run the file directly; setExecutable below makes that
		// possible.
		Files.write(f.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes());
		f.setExecutable(true);
	}

	/** Loads the file into a new worksheet. */
	private static void load(String file) throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions(file);
	}

	private static QTreeWidget tree() {
		return (QTreeWidget) field(field(main, "minerBar"), "treeWidget");
	}

	/** The rows of the Miners tab as the tree shows them. */
	private static List<QTreeWidgetItem> rows() {
		List<QTreeWidgetItem> rows = new ArrayList<QTreeWidgetItem>();
		for (int t = 0; t < tree().topLevelItemCount(); t++) {
			rows.add(tree().topLevelItem(t));
			for (int i = 0; i < tree().topLevelItem(t).childCount(); i++)
				rows.add(tree().topLevelItem(t).child(i));
		}
		return rows;
	}

	private static QTreeWidgetItem entry(String text) {
		for (QTreeWidgetItem row : rows())
			if (row.text(0).equals(text))
				return row;
		throw new AssertionError("no entry " + text);
	}

	/** Activates an entry (double click / Enter) and waits for the miner; answers its dialog. */
	private static void activate(String text, Object... answers) throws InterruptedException {
		// A clear-worksheet box is expected only when rules are already shown, so the Yes answer
		// is queued only then.
		if (!rules().isEmpty())
			ModalAnswers.queue(QMessageBox.StandardButton.Yes);
		// Queued after the Yes, matching the order: clear box first, then parameters.
		if (answers.length > 0)
			answerGenericDialog(answers);
		click(text);
		pump();
		// The worksheet is disabled while the miner runs and enabled again once its result is in.
		waitForWorker();
	}

	private static void click(String text) {
		tree().setCurrentItem(entry(text));
		tree().itemActivated.emit(entry(text), 0);
	}

	private static String output() {
		return sheet().getOutputWidget().toPlainText();
	}

	@Test
	public void d1BuiltInMiners() throws Exception {
		load("jobs/transactions.txt");
		activate("Eclat", "Support", 0.6);
		assertEquals("[a, a b, b, c]", rules().toString());
		assertTrue(output().contains("Running Eclat with parameters [0.6]\nMining finished, 4 rules have been found."));
		trigger("Worksheet", "Undo");
		assertEquals("[]", rules().toString());
		trigger("Worksheet", "Redo");
		assertEquals(4, rules().size());
		// each run clears the worksheet first (answered Yes)
		Object[][] runs = { { "[a b]", "LTM", "Area", 6 }, { "[a, a b]", "TopK", "K", 2 },
				{ "[a b, a c]", "Tiling (overlapping)", "K", 2 }, { "[a b, c]", "Tiling (non-overlapping)", "K", 2 },
				{ "[a, a b, b, c]", "Eclat (external)", "Support", 3 },
				{ "[b => a, a => b]", "Apriori (external)", "Target", "rules", "Support", 40.0, "Confidence", 70.0 },
				{ "[b => a, a => b]", "Association rules", "Support", 0.4, "Confidence", 0.7 },
				{ "[a, a b]", "Top-k closed itemsets", "K", 2 }, { "[a b d, a c]", "Hyperrectangles", "Support", 2, "Rectangles", 2 } };
		for (Object[] run : runs) {
			// The entries after the miner name are key/value pairs for the parameter dialog.
			activate((String) run[1], Arrays.copyOfRange(run, 2, run.length));
			assertEquals((String) run[1], run[0], rules().toString());
		}
		// a hyperrectangle made of two tiles
		assertEquals("[a b, d]", sheet().getRulesOnScreen().get(0).getSubRules().toString());
		// a cancelled parameter dialog runs nothing
		String before = output();
		// No to the clear box: the run is dropped, so the two hyperrectangles remain and no output
		// is added.
		ModalAnswers.queue(QMessageBox.StandardButton.No);
		click("Eclat");
		pump();
		assertEquals(2, rules().size());
		assertEquals(before, output());
		// Cancel (the worksheet's cancel button) stops the program and drops the run
		ModalAnswers.queue(QMessageBox.StandardButton.Yes);
		click("d_slow.exe");
		// Disabled while the slow script runs.
		assertFalse(sheet().isEnabled());
		List<?> threads = (List<?>) field(main, "threadPairs");
		// The newest thread pair belongs to this run; its second element is the worker thread.
		QThread thread = (QThread) ((Pair<?, ?>) threads.get(threads.size() - 1)).getSecond();
		((QAbstractButton) field(field(workWidget(), "workWidgetMenu"), "cancelButton")).click();
		assertTrue(sheet().isEnabled());
		// Cancel also removes the progress bar.
		assertEquals(null, field(field(workWidget(), "workWidgetMenu"), "progressBar"));
		pumpUntil(() -> !thread.isAlive());
		// Waits longer than the script's one second sleep, so a surviving process would have
		// created the marker.
		Thread.sleep(2000);
		pump();
		assertFalse("the program was stopped", new File(dir, "d_ran").exists());
		assertEquals("[]", rules().toString());
		assertTrue(output().endsWith("Running d_slow.exe"));
		// the episode miner, on an episode database in a new worksheet
		trigger("Worksheet", "Add new worksheet");
		// Window size 2 gives the eight windows the comment below counts.
		loadDataset(resource("jobs/d_episodes.txt"), 2, d -> ((QSpinBox) field(d, "windowSizeSpinBox")).setValue(2));
		// 8 windows of 2 events: a and b are in 6 windows each, together in 4, c in 2
		activate("Episodes", "Frequency", 0.5, "Max", 0);
		assertEquals("[a, a b, b]", rules().toString());
		assertTrue(output().contains("Running Episodes with parameters [0.5, 0]"));
	}

	@Test
	public void d2PluginMiners() throws Exception {
		load("jobs/transactions.txt");
		activate("EclatGoethals", "Support", 3);
		assertEquals("[a, a b, b, c]", rules().toString());
		activate("Carpenter", "Minimum number of items", 2, "Maximum number of items", 0, "Support", 2);
		assertEquals("[a b, a c]", rules().toString());
		// from the plugin folder: the first transaction as a pattern
		activate("d_first.exe");
		assertEquals("[a b c]", rules().toString());
		assertTrue(output().contains("Running d_first.exe\nMining finished, 1 rules"));
	}

	/**
	 * A QDoubleSpinBox's default maximum is 99.99, so 500 is kept only if the range 0..1000 takes
	 * effect before the value.
	 */
	@Test
	public void decimalParameterKeepsAnInitialValueAboveTheSpinBoxDefaultRange() {
		GenericDialog dialog = new GenericDialog("Parameters");
		dialog.addDoubleQuery("Value", "Value", 500, 0, 1000, 1);
		assertEquals(500, dialog.getDouble("Value"), 0);
	}

	@Test
	public void d3LoadFromFile() throws Exception {
		load("jobs/transactions.txt");
		File patterns = new File(dir, "d_patterns.txt");
		// The "(2)" suffix is not part of the rule text asserted below.
		Files.write(patterns.toPath(), "a b\nb => c (2)\n".getBytes());
		ModalAnswers.queue(patterns.getPath());
		click("Load from file...");
		assertEquals("[a b, b => c]", rules().toString());
		// a missing file: an error box, nothing added
		ModalAnswers.queue(new File(dir, "none.txt").getPath());
		// Message boxes print their text to stderr, which messages() captures.
		assertTrue(messages(() -> click("Load from file...")).contains("Cannot load this file!"));
		assertEquals(2, rules().size());
		// an empty file: nothing added
		File empty = new File(dir, "d_empty.txt");
		empty.createNewFile();
		ModalAnswers.queue(empty.getPath());
		click("Load from file...");
		assertEquals(2, rules().size());
	}

	@Test
	public void d4Links() throws Exception {
		load("jobs/transactions.txt");
		// Cleared so a popup left by an earlier test is not mistaken for one opened here.
		QMenu.lastPopup = null;
		// Row positions assume 20 pixel rows; Association rules has no links, so no menu opens.
		tree().customContextMenuRequested.emit(new QPoint(5, rows().indexOf(entry("Association rules")) * 20 + 5));
		assertEquals(null, QMenu.lastPopup);
		tree().customContextMenuRequested.emit(new QPoint(5, rows().indexOf(entry("Eclat")) * 20 + 5));
		QMenu menu = QMenu.lastPopup;
		assertEquals("Eclat", menu.actions().get(0).text());
		QAction paper = menu.actions().get(2);
		assertEquals("Go to paper", paper.text());
		// The link is opened by an external command that is printed to stdout as a list; capturing
		// stdout lets the test check it.
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		System.setOut(new PrintStream(text, true));
		try {
			paper.trigger();
			pump();
		} finally {
			System.setOut(out);
		}
		assertTrue(text.toString(), text.toString().contains("[xdg-open, https://doi.org/10.1109/69.846291]"));
	}
}
