package mime.mining.miner;

import com.trolltech.qt.gui.QDialog;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.ItemSetTransaction;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import mime.tool.configuration.PluginConfiguration;

/**
 * Base for miners. A miner asks its parameters through the dialog inputs and returns its patterns
 * as rules; an itemset is a rule with an empty left-hand side. The second value of the result is
 * the number of output lines that could not be read, never -1 (which marks grouper results).
 */
abstract public class AbstractMiner {

	protected TransactionDb db;
	protected WorkWidgetView parent;
	/**
	 * Whether the files a program reads and writes hold item names instead of item ids.
	 */
	protected boolean names = false;

	public AbstractMiner(TransactionDb db, WorkWidgetView parent) {
		this.db = db;
		this.parent = parent;
	}

	abstract public String getName();

	abstract public String getInformation();

	/**
	 * Mines the worksheet's database with the parameters in the order of getDialogInputs. Runs on
	 * a worker thread; an interrupt (Cancel) stops external programs, and the result is then null.
	 */
	abstract public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params);

	/**
	 * Batch entry point: mines the database file fileIn into the pattern file fileOut. Only miners
	 * that run an external program support it; the others return null.
	 */
	public Pair<ArrayList<Rule>, Integer> rules(String fileIn, String fileOut, Object... params) {
		// Null tells the caller that this miner has no file-based batch mode.
		return null;
	}

	/**
	 * Writes the database to a temporary file and mines it through the batch entry point.
	 */
	protected Pair<ArrayList<Rule>, Integer> rulesOfDbFile(Object... params) {
		// Each run gets its own fresh input and output files, removed when the JVM exits.
		String in = tempFile(".txt");
		writeDbToFile(in);
		return rules(in, tempFile(".out"), params);
	}

	public List<DialogInput> getDialogInputs() {
		return new LinkedList<DialogInput>();
	}

	/**
	 * Asks the dialog inputs in a dialog; null when it is cancelled. A miner without inputs asks
	 * nothing.
	 */
	public Object[] getParams() {
		List<DialogInput> inputs = getDialogInputs();
		// An empty array, not null, so a caller can tell a miner with no parameters from a
		// cancelled dialog.
		if (inputs.isEmpty())
			return new Object[0];
		GenericDialog dialog = new GenericDialog(getName());
		for (DialogInput input : inputs)
			input.addInputToDialog(dialog);
		// Any result other than Accepted, including closing the window, counts as cancel.
		if (dialog.exec() != QDialog.DialogCode.Accepted.value())
			return null;
		// Values keep the order of getDialogInputs, because rules() reads them by index.
		Object[] params = new Object[inputs.size()];
		int i = 0;
		for (DialogInput input : inputs)
			params[i++] = input.getInputValueFromDialog(dialog);
		return params;
	}

	public String getPaperLink() {
		return null;
	}

	public String getSoftwareLink() {
		return null;
	}

	public boolean checkMinerIsAvailable() {
		return true;
	}

	/**
	 * The current items of the database by id.
	 */
	protected Map<Integer, Item> getItemMap() {
		// LinkedHashMap keeps the database's item order; if two items share an id, the later one
		// wins.
		Map<Integer, Item> map = new LinkedHashMap<Integer, Item>();
		for (Item item : db.getItems())
			map.put(item.getId(), item);
		return map;
	}

	/**
	 * Writes one transaction per line as space-separated item ids (names if names is set); items
	 * no longer in the database's item list are left out.
	 */
	public void writeDbToFile(String fileName) {
		Map<Integer, Item> map = getItemMap();
		try {
			// PrintWriter reports no write errors; only a failure to open the file reaches the
			// catch below.
			PrintWriter out = new PrintWriter(fileName);
			for (int t = 0; t < db.size(); t++) {
				StringBuilder line = new StringBuilder();
				// The separator is added only between items. A transaction with no listed items
				// still writes an empty line, so line t of the file is always transaction t.
				for (Item item : (ItemSetTransaction) db.get(t))
					if (map.containsKey(item.getId()))
						line.append(line.length() == 0 ? "" : " ").append(names ? item.getName() : item.getId());
				out.println(line);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The path of an executable in the miner folder of the plugins directory.
	 */
	protected static String getExecutable(String name) {
		return PluginConfiguration.getDefaultPluginsDirName() + "/miners/" + name;
	}

	/**
	 * Runs a program with its output passed through; true if it exits with 0. An interrupt kills
	 * it and returns false.
	 */
	protected static boolean execute(List<String> command) {
		System.out.println(command);
		Process process = null;
		try {
			// inheritIO sends the program's output to this console, so unread pipes cannot fill up
			// and stall the program.
			process = new ProcessBuilder(command).inheritIO().start();
			return process.waitFor() == 0;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// Only waitFor throws InterruptedException, and it runs after start, so process is set
			// here.
			process.destroy();
		}
		return false;
	}

	/**
	 * Runs a program that writes the pattern file out, then reads it back; null when the program
	 * fails or is cancelled.
	 */
	protected Pair<ArrayList<Rule>, Integer> run(List<String> command, String out, boolean rectangles) {
		// Removes any output left by an earlier run, so the exists check below only passes for a
		// file this run wrote.
		new File(out).delete();
		if (!execute(command) || !new File(out).exists())
			return null;
		Pair<ArrayList<Rule>, Integer> result = load(out, rectangles);
		// An unreadable file becomes an empty list with 0 bad lines, so null means only that the
		// program failed or was cancelled.
		return result != null ? result : new Pair<ArrayList<Rule>, Integer>(new ArrayList<Rule>(), 0);
	}

	/**
	 * Reads a pattern file (with ids mapped back to items unless names are used), as rectangles
	 * if asked: a line of ';'-joined sets becomes a ClusterRule.
	 */
	protected Pair<ArrayList<Rule>, Integer> load(String out, boolean rectangles) {
		// With names set, no id map is passed and item names are read as they are.
		return rectangles ? parent.getMainWidget().loadOutputRectangles(out, parent, true)
				: parent.getMainWidget().loadOutputRules(out, parent, true, names ? null : getItemMap());
	}

	/**
	 * A temporary file for a program's input or output.
	 */
	protected static String tempFile(String suffix) {
		try {
			File file = File.createTempFile("miner", suffix);
			file.deleteOnExit();
			return file.getPath();
		} catch (IOException e) {
			// Rethrown unchecked so callers need not handle IOException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The items as an itemset, i.e. a rule with an empty left-hand side.
	 */
	protected Rule toItemset(Collection<Item> items) {
		ItemSet itemSet = new ItemSet();
		for (Item item : items)
			itemSet.add(item);
		// The empty left-hand side marks the rule as an itemset.
		return toRule(new ItemSet(), itemSet);
	}

	protected Rule toRule(ItemSet lhs, ItemSet rhs) {
		return new Rule(parent, lhs, rhs);
	}
}
