package mime.tool.io;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.List;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.items.Item;
import mime.mining.EpisodeTransaction;
import mime.mining.TransactionDb;
import mime.tool.Transaction;

/**
 * Writes a database or a pattern collection as plain text, one line each, with item names
 * separated by spaces.
 */
public class FlatDatabaseWriter {

	/**
	 * Writes one transaction per line, which NormalTransactionReader with delimiter " " reads
	 * back. Episode events with timestamps are written as "timestamp item" pairs. Empty
	 * transactions are left out, since an empty line ends the reading.
	 */
	public void writeDatabaseToFile(String filename, TransactionDb db) {
		try (PrintStream out = new PrintStream(filename)) {
			for (Transaction transaction : db) {
				String line = "";
				if (transaction instanceof EpisodeTransaction) {
					EpisodeTransaction events = (EpisodeTransaction) transaction;
					for (int i = 0; i < events.size(); i++)
						for (Item item : events.get(i).getEvents())
							line += events.get(i).getTimestamp() + " " + item.getName() + " ";
				} else
					line = transaction.toString();
				// trim drops the space left after the last pair.
				if (!line.trim().isEmpty())
					out.println(line.trim());
			}
		} catch (FileNotFoundException e) {
			// If the file cannot be created, nothing is written and only the trace is printed.
			e.printStackTrace();
		}
	}

	/**
	 * Writes one pattern per line, "lhs => rhs" or, for an itemset, its items; the sub-rules of a
	 * group stand between a "{" and a "}" line. This is the format Load from file reads.
	 */
	public void writePatternCollectionToFile(String filename, TransactionDb db, Rules rules) {
		try (PrintStream out = new PrintStream(filename)) {
			writeRules(out, rules);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void writeRules(PrintStream out, List<Rule> rules) {
		for (Rule rule : rules) {
			// Groups nest: the sub-rules are written recursively, each group between its own
			// braces.
			if (rule.hasSubRules()) {
				out.println("{");
				writeRules(out, rule.getSubRules());
				out.println("}");
			} else if (rule.getLHS().getItems().isEmpty())
				out.println(rule.getRHS().getItems().toString());
			else
				out.println(rule.getLHS().getItems().toString() + " => " + rule.getRHS().getItems().toString());
		}
	}
}
