package mime.mining.miner;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.BooleanInput;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.DoubleInput;
import mime.gui.inputdialog.IntegerInput;
import mime.gui.inputdialog.StringInput;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Pair;
import mime.tool.configuration.Plugin;
import mime.tool.configuration.Plugin.Parameter;

/**
 * A miner run as an external program: a configured plugin, whose dialog asks its parameters and
 * whose command line follows them in configured order (Input and Output get the database and
 * output files, any other parameter its flag followed directly by its value), or an executable from
 * a miner plugin folder, run as "executable database output".
 */
public class PluginMiner extends AbstractMiner {

	private Plugin plugin;
	private String command;

	public PluginMiner(TransactionDb db, WorkWidgetView parent, String absPath) {
		super(db, parent);
		// A bare executable has no plugin, so it has no parameters and gets item ids, not names.
		this.command = absPath;
	}

	public PluginMiner(TransactionDb db, WorkWidgetView parent, Plugin plugin) {
		super(db, parent);
		this.plugin = plugin;
		this.command = plugin.getCommand();
		// The plugin decides whether the files it reads and writes hold item names.
		this.names = plugin.canHandleStrings();
	}

	@Override
	public String getName() {
		return plugin != null ? plugin.getCommandName() : new File(command).getName();
	}

	@Override
	public String getInformation() {
		return getDescription();
	}

	public String getDescription() {
		return "Runs " + command;
	}

	@Override
	public boolean checkMinerIsAvailable() {
		return new File(command).canExecute();
	}

	@Override
	public List<DialogInput> getDialogInputs() {
		List<DialogInput> inputs = new LinkedList<DialogInput>();
		if (plugin != null)
			for (Parameter p : plugin.getParametersNoInputOutput()) {
				switch (p.getInputType()) {
				case INTEGER:
					inputs.add(new IntegerInput(p.getName(), p.getName(), 0, -1, -1, 1));
					break;
				case DOUBLE:
					inputs.add(new DoubleInput(p.getName(), p.getName(), 0, -1, -1, 0.1));
					break;
				case BOOLEAN:
					inputs.add(new BooleanInput(p.getName(), p.getName(), false));
					break;
				default:
					inputs.add(new StringInput(p.getName(), p.getName(), ""));
				}
			}
		return inputs;
	}

	/**
	 * The command line: a boolean parameter with a flag gives the flag alone when true and nothing
	 * when false.
	 */
	public List<String> getCommandLine(String fileIn, String fileOut, Object... params) {
		List<String> line = new LinkedList<String>();
		line.add(command);
		if (plugin == null) {
			// Without a plugin the program always gets just the database file and then the output
			// file.
			line.add(fileIn);
			line.add(fileOut);
			return line;
		}
		// i counts dialog values only. Input and Output use none, so params must follow
		// getParameters with those two left out, which is the order getDialogInputs used.
		int i = 0;
		for (Parameter p : plugin.getParameters()) {
			// Names match case-insensitively. The flag is joined to the path directly: flag "-i"
			// and "db.txt" give "-idb.txt", and an empty flag gives the path alone.
			if (p.getName().equalsIgnoreCase("Input"))
				line.add(p.getFlag() + fileIn);
			else if (p.getName().equalsIgnoreCase("Output"))
				line.add(p.getFlag() + fileOut);
			else if (params[i] instanceof Boolean && !p.getFlag().equals("")) {
				// i advances whether or not the flag is added, so the values that follow stay
				// aligned.
				if ((Boolean) params[i++])
					line.add(p.getFlag());
			} else
				line.add(p.getFlag() + params[i++]);
		}
		return line;
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(Measure measure, Object... params) {
		return rulesOfDbFile(params);
	}

	@Override
	public Pair<ArrayList<Rule>, Integer> rules(String fileIn, String fileOut, Object... params) {
		return run(getCommandLine(fileIn, fileOut, params), fileOut, false);
	}
}
