/*
 * Tests the background calculator threads. Each test drives a calculator through
 * restartComputation and tells apart the worker's states from its stack. A worker WAITING inside
 * invokeAndWait is blocked on the GUI thread and moves on only when the test calls
 * QApplication.processEvents; WAITING elsewhere counts as idle. The tests require that a restart
 * asked for while a pass is blocked still runs, and that a calculator with no data or empty data
 * goes back to sleep.
 */
package mime.tool.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import com.trolltech.qt.gui.QApplication;

import mime.gui.Basket;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.SourceWidget;
import mime.gui.WorkHeader;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.measure.global.GlobalMeasure;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.tool.commands.WorksheetTestBase;

/**
 * The background calculators keep a restart asked for while a pass runs, and sleep once their work
 * is done. A pass that waits for the GUI thread holds still until this test processes the events.
 */
public class CalculatorsTest extends WorksheetTestBase {

	@Before
	public void setUp() throws Exception {
		load("/commands/transactions.txt", false);
	}

	/**
	 * Checks only the method name of each frame in the thread's current stack.
	 */
	private static boolean inInvokeAndWait(Thread t) {
		for (StackTraceElement e : t.getStackTrace())
			if (e.getMethodName().equals("invokeAndWait"))
				return true;
		return false;
	}

	/** Sleeping until woken, not waiting for the GUI thread. */
	private static boolean idle(Thread t) {
		return t.getState() == Thread.State.WAITING && !inInvokeAndWait(t);
	}

	private static boolean blocked(Thread t) {
		return t.getState() == Thread.State.WAITING && inInvokeAndWait(t);
	}

	/**
	 * Polls every 5 ms for at most 10 seconds and fails the test on timeout. Processing events
	 * releases a worker blocked in invokeAndWait, so callers pass false when they want to catch
	 * the worker in that blocked state.
	 */
	private static void await(BooleanSupplier condition, boolean processEvents) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (processEvents)
				QApplication.processEvents();
			Thread.sleep(5);
		}
	}

	/** The calculator's own flag: no work is left. */
	private static boolean done(RankCalculator c) {
		try {
			// Reads the field done by reflection; a missing or renamed field fails the test as an
			// assertion.
			Field done = RankCalculator.class.getDeclaredField("done");
			done.setAccessible(true);
			return done.getBoolean(c);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Thread start(Runnable r) {
		Thread t = new Thread(r);
		// Daemon threads do not keep the JVM running when a test leaves a worker asleep.
		t.setDaemon(true);
		t.start();
		return t;
	}

	@Test
	public void globalMeasuresRestartDuringAPassIsKept() throws Exception {
		int[] passes = { 0 };
		GlobalMeasure counted = new GlobalMeasure(db) {
			public String getName() {
				return "passes";
			}

			public double getRank(Collection<? extends ItemSet> itemsets) {
				passes[0]++;
				return Double.NaN;
			}
		};
		GlobalMeasuresCalculator c = GlobalMeasuresCalculator.getInstance();
		Thread t = null;
		// The shared calculator's worker is taken to be a live thread with a
		// GlobalMeasuresCalculator frame on its stack; if several match, the last one found wins.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : thread.getStackTrace())
				if (e.getClassName().equals(GlobalMeasuresCalculator.class.getName()))
					t = thread;
		Thread worker = t;
		c.setGlobalMeasures(new ArrayList<GlobalMeasure>(Arrays.asList(counted)));
		c.restartComputation();
		// Events are processed so that the first pass finishes, and passes is read only once the
		// worker sleeps.
		await(() -> idle(worker), true);
		int before = passes[0];
		c.restartComputation();
		// With no events processed, the worker stays blocked in the middle of its pass, and the
		// next restart arrives during that pass.
		await(() -> blocked(worker), false);
		c.restartComputation();
		await(() -> idle(worker), true);
		// Two more passes: the one that was blocked and the one the restart asked for during it.
		assertEquals(before + 2, passes[0]);
	}

	@Test
	public void measuresRestartAfterTheLastCheckIsKeptAndEmptyListsEnd() throws Exception {
		Rule r = rule("", "a");
		SupportMeasure m = new SupportMeasure(db);
		MeasureCalculator c = new MeasureCalculator(view);
		c.setVisibleRules(new ArrayList<Rule>());
		c.setAllRules(new ArrayList<Rule>(Arrays.asList(r)));
		c.setHeaders(new LinkedList<WorkHeader>());
		Thread t = start(c);
		// The headers and the restart arrive while the first pass is blocked; the support measure
		// must still get its minimum and maximum.
		await(() -> blocked(t), false);
		c.setHeaders(new LinkedList<WorkHeader>(Arrays.asList(new WorkHeader(m, 100, true))));
		c.restartComputation();
		await(() -> c.done() && idle(t), true);
		assertTrue(m.minMaxSet());
		// Empty rule and header lists must still end with done set and the worker asleep.
		c.setAllRules(new ArrayList<Rule>());
		c.setHeaders(new LinkedList<WorkHeader>());
		c.restartComputation();
		await(() -> c.done() && idle(t), true);
		c.stop();
	}

	@Test
	public void rankingRestartWithoutDataSleepsAndNewDataIsDrawn() throws Exception {
		RankCalculator c = new RankCalculator();
		Thread t = start(c);
		c.restartComputation();
		// With no data set, a restart must leave the ranker asleep with done true.
		await(() -> idle(t) && done(c), false);
		ArrayList<Rule> drawn = new ArrayList<Rule>();
		// The overrides record each rule the ranker asks to draw and skip drawing the nodes.
		SourceWidget source = new SourceWidget(MainWidget.getInstance()) {
			public boolean fetchGraphicItems(Rule rule, Basket basket, mime.mining.measure.Measure m) {
				drawn.add(rule);
				return true;
			}

			public void drawNodes() {
			}
		};
		Rule first = rule("", "a"), second = rule("", "b");
		c.setNewData(source, first, first.getRHS(), new SupportMeasure(db), new ArrayList<Item>());
		c.restartComputation();
		// The second data arrives while the first pass is blocked, and both rules must be drawn,
		// in order.
		await(() -> blocked(t), false);
		c.setNewData(source, second, second.getRHS(), new SupportMeasure(db), new ArrayList<Item>());
		c.restartComputation();
		await(() -> idle(t), true);
		assertEquals(Arrays.asList(first, second), drawn);
		c.stop();
	}
}
