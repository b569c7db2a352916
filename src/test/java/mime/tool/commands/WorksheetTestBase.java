package mime.tool.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

import com.trolltech.qt.gui.QApplication;

import mime.Main;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.items.Item;
import mime.mining.EpisodeDb;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.io.NormalTransactionReader;

/**
 * Starts the main window once, as the start class does, and loads a small database into its
 * worksheet, as Worksheet › Load dataset does. transactions.txt: {a b c} {a b d} {a b} {c d};
 * episodes.txt: the sequence a b c a b d.
 */
public abstract class WorksheetTestBase {
	/**
	 * Shared by every test class of the run; load only clears it.
	 */
	private static MainWidget main;
	protected WorkWidgetView view;
	protected TransactionDb db;

	protected void load(String resource, boolean episodes) throws Exception {
		if (main == null) {
			// Only a fresh path is wanted: the file is deleted at once, so start gets a config
			// path where no file exists.
			File config = File.createTempFile("config", ".xml");
			config.delete();
			main = Main.start(new String[] { config.getPath() });
		}
		main.clear();
		// The resource must be on the test classpath; a missing one fails here with a
		// NullPointerException.
		File file = new File(getClass().getResource(resource).toURI());
		NormalTransactionReader reader = new NormalTransactionReader(file, " ");
		db = episodes ? new EpisodeDb(file.getPath(), "", new LinkedList<String>(), false, 2, reader, null)
				: new TransactionDb(file.getPath(), "", false, new LinkedList<String>(), reader, null);
		db.loadData();
		view = main.getCurrentWorksheet();
		view.setActiveMeasures(new ArrayList<Measure>());
		view.setDb(db);
		main.activateWorksheet();
		QApplication.processEvents();
	}

	protected Item item(String name) {
		return db.getItemByDatabaseId(name);
	}

	protected LinkedList<Integer> ids(String... names) {
		LinkedList<Integer> ids = new LinkedList<Integer>();
		for (String n : names)
			ids.add(item(n).getId());
		return ids;
	}

	protected ItemSet set(String names) {
		ItemSet set = new ItemSet();
		// Splitting "" gives one empty name, skipped here, so rule("", ...) has an empty side;
		// extra spaces are skipped the same way.
		for (String n : names.split(" "))
			if (!n.isEmpty())
				set.add(item(n));
		return set;
	}

	/** A rule with the given item names on each side, e.g. rule("", "a b"). */
	protected Rule rule(String lhs, String rhs) {
		return new Rule(view, set(lhs), set(rhs));
	}

	/** Puts the rules on the worksheet, in this order. */
	protected void show(Rule... rules) {
		view.addRules(new ArrayList<Rule>(Arrays.asList(rules)));
	}

	/** A group of the given sub-rules, expanded, shown with them. */
	protected Rule group(Rule representer, Rule... subRules) {
		for (Rule r : subRules)
			representer.addSubRule(r);
		representer.setExpanded(true);
		show(representer);
		view.redrawSubRules(representer);
		view.positionRules();
		return representer;
	}

	/** The rows of the worksheet: identity, contents and selection of each rule. */
	protected String state() {
		StringBuilder s = new StringBuilder();
		// The identity hash tells equal rules apart, so undo must restore the same objects, in
		// order, with their selection.
		for (Rule r : view.getRulesOnScreen())
			s.append(System.identityHashCode(r)).append(' ').append(r).append(r.isSelectedForGrouping() ? " *\n" : "\n");
		return s.toString();
	}
}
