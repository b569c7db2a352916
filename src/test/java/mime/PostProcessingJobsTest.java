package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mime.gui.Rule;
import mime.tool.Pair;

import org.junit.BeforeClass;
import org.junit.Test;

import com.trolltech.qt.QThread;
import com.trolltech.qt.gui.ModalAnswers;
import com.trolltech.qt.gui.QAbstractButton;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;

/** The Post-processing tab: built-in groupers, a grouper plugin and Load from file. */
public class PostProcessingJobsTest extends JobTestBase {
	@BeforeClass
	public static void startProgram() throws Exception {
		// a second miner and grouper plugin folder (both classes edit alike, to share one program)
		start(c -> c.replace("miners</dir>", "miners</dir><dir>" + dir + "</dir>").replace("groupers</dir>",
				"groupers</dir><dir>" + dir + "</dir>"));
		// The plugin writes "{", then its input file ($2), then "}" to its output file ($3), so
		// every rule ends up in one group.
		script("f_all.exe", "{ echo '{'; cat \"$2\"; echo '}'; } > \"$3\"");
		// The one-second sleep comes before f_ran is touched, so a run stopped within that second
		// never creates the file.
		script("f_slow.exe", "sleep 1; touch " + new File(dir, "f_ran") + "; { echo '{'; cat \"$2\"; echo '}'; } > \"$3\"");
	}

	private static void script(String name, String body) throws Exception {
		File f = new File(dir, name);
		// Without the shebang line and the executable bit, the grouper could not be started as a
		// program.
		Files.write(f.toPath(), ("#!/bin/sh\n" + body + "\n").getBytes());
		f.setExecutable(true);
	}

	private static QTreeWidget tree() {
		return (QTreeWidget) field(field(main, "groupBar"), "treeWidget");
	}

	/** Activates the entry of the Post-processing tab (double click / Enter), waits for the grouper. */
	private static void activate(String text) throws InterruptedException {
		click(text);
		pump();
		waitForWorker();
	}

	private static void click(String text) {
		// Only second-level items are searched; the entries sit under the top-level items.
		for (int t = 0; t < tree().topLevelItemCount(); t++)
			for (int i = 0; i < tree().topLevelItem(t).childCount(); i++) {
				QTreeWidgetItem item = tree().topLevelItem(t).child(i);
				if (item.text(0).equals(text)) {
					tree().setCurrentItem(item);
					tree().itemActivated.emit(item, 0);
					return;
				}
			}
		throw new AssertionError("no entry " + text);
	}

	/** A new worksheet with the rules of the pattern file, through Load from file. */
	private static void loadRules(String file) throws Exception {
		trigger("Worksheet", "Add new worksheet");
		loadTransactions("jobs/transactions.txt");
		ModalAnswers.queue(resource(file));
		activate("Load from file...");
	}

	/** The rules on the worksheet with their groups in braces. */
	private static String groups() {
		return format(sheet().getRulesOnScreen());
	}

	private static String format(List<Rule> rules) {
		List<String> list = new ArrayList<String>();
		for (Rule r : rules)
			list.add(r + (r.hasSubRules() ? " " + format(r.getSubRules()) : ""));
		// Nested groups print as nested lists; swapping the brackets gives the brace form the runs
		// expect.
		return list.toString().replace('[', '{').replace(']', '}');
	}

	@Test
	public void f1Groupers() throws Exception {
		String[][] runs = {
				{ "Same Antecedent", "{a => b {a => b, a => c}, b => a, c => a, a b => c, c}" },
				{ "Same Consequences", "{a => b, b => a {b => a, c => a}, a => c {a => c, a b => c, c}}" },
				{ "Same Items", "{a => b {a => b, b => a}, c => a {c => a, a => c}, a b => c, c}" },
				{ "DenseTileGrouper", "{a b c {a b c {a b c {a c {c => a, a => c}, a b => c}, a b {a => b, b => a}}, c}}" },
				{ "K-Means", "{c => a {c => a {c => a {c => a, a => c}, a b => c {a b => c}}, a => b {a => b, b => a, c}}}" },
				// the items of the database, not the rules
				{ "HierarchicalAll", "{b {b {b {b, c}, d {d}}, a {a}}}" },
				// the plugin puts all rules in one group
				{ "f_all.exe", "{a => b {a => b, b => a, c => a, a => c, a b => c, c}}" } };
		for (String[] run : runs) {
			loadRules("jobs/f_rules.txt");
			// The answers are queued before activation because the parameter dialog opens as the
			// entry is activated.
			if (run[0].equals("DenseTileGrouper"))
				answerGenericDialog("MinimumDensity", 0.5);
			else if (run[0].contains("K-Means") || run[0].contains("All"))
				answerGenericDialog("MaxLevels", 2);
			activate(run[0]);
			assertEquals(run[0], run[1], groups());
		}
		// The last run, f_all.exe, put everything into one group.
		assertTrue(sheet().getOutputWidget().toPlainText().endsWith("Post-processing finished, 1 groups have been found.\n"));
		// one undoable step
		trigger("Worksheet", "Undo");
		assertEquals("{a => b, b => a, c => a, a => c, a b => c, c}", groups());
		trigger("Worksheet", "Redo");
		// runs[6] is the f_all.exe run, the last grouping done.
		assertEquals(runs[6][1], groups());
		// a cancelled parameter dialog groups nothing
		loadRules("jobs/f_rules.txt");
		// With no answer queued, the parameter dialog is cancelled.
		activate("K-Means");
		assertEquals("{a => b, b => a, c => a, a => c, a b => c, c}", groups());
		// the external program keeps the maximal sets
		loadRules("jobs/f_sets.txt");
		activate("Extremal Sets");
		// These files are cleared from the working folder so the next run starts without them.
		new File("test.bin").delete();
		new File("maximalsets.out").delete();
		assertEquals("{a b c, c d}", groups());
		// Cancel (the worksheet's cancel button) drops the groups
		loadRules("jobs/f_rules.txt");
		String before = sheet().getOutputWidget().toPlainText();
		click("f_slow.exe");
		List<?> threads = (List<?>) field(main, "threadPairs");
		// The last pair holds the thread just started for f_slow.exe.
		QThread thread = (QThread) ((Pair<?, ?>) threads.get(threads.size() - 1)).getSecond();
		((QAbstractButton) field(field(workWidget(), "workWidgetMenu"), "cancelButton")).click();
		pumpUntil(() -> !thread.isAlive());
		// Waiting 2 s, longer than the script's sleep, means f_ran would exist if the script had
		// gone on running.
		Thread.sleep(2000);
		pump();
		assertFalse("the program was stopped", new File(dir, "f_ran").exists());
		assertEquals(6, rules().size());
		assertEquals(before, sheet().getOutputWidget().toPlainText());
		// Load from file: a pattern file with a group
		loadRules("jobs/f_groups.txt");
		assertEquals("{a b {a b, c}, d}", groups());
	}
}
