package mime.mining.measure;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.TransactionDb;

/**
 * A measure computed by an external executable from the plugin folder. Exchange (also used by
 * GlobalPluginMeasure and PluginGrouper), all plain text files:
 * 
 * <pre>
 * executable DATABASE PATTERNS ANSWER
 * DATABASE  one line per transaction, in tid order: the ids of its items, space separated
 * PATTERNS  one line per pattern, item ids: "3 5" for an itemset, "3 => 5 7" for a rule
 * ANSWER    written by the executable; read only if it exits with 0
 * </pre>
 * 
 * For a measure the answer holds one number per pattern line, in the same order; a missing or
 * unreadable number gives NaN. The name is the executable's file name.
 */
public class PluginMeasure extends Measure {

    private String executable;

    public PluginMeasure(TransactionDb db, String executable) {
        super(db);
        this.executable = executable;
    }

    @Override
    public String getName() {
        return new File(executable).getName();
    }

    @Override
    public String getDescription() {
        return "Plugin " + executable;
    }

    @Override
    public double[] rank(ItemSet[]... sets) {
        List<String> patterns = new ArrayList<String>();
        for (ItemSet[] pair : sets) {
            // pair[0] is the antecedent and pair[1] the consequent. Line order is the order of the
            // results.
            patterns.add(toLine(pair[0], pair[1]));
        }
        // A null answer makes toNumber give NaN for every pattern.
        List<String> answer = runPlugin(executable, db, patterns);
        double[] ranks = new double[sets.length];
        for (int i = 0; i < ranks.length; i++) {
            ranks[i] = toNumber(answer, i);
        }
        return ranks;
    }

    @Override
    public double rank(ItemSet A, ItemSet B) {
        return rank(new ItemSet[][] {{A, B}})[0];
    }

    @Override
    public double[] rank(Item[] items) {
        ItemSet[][] sets = new ItemSet[items.length][];
        for (int i = 0; i < items.length; i++) {
            // A single item becomes an itemset with an empty antecedent, so its line is just its
            // id.
            sets[i] = new ItemSet[] {new ItemSet(), new ItemSet(items[i])};
        }
        return rank(sets);
    }

    /**
     * Writes the database and the pattern lines, runs the executable and returns the answer's
     * lines, or null when it could not run or exited with another code than 0.
     */
    public static List<String> runPlugin(String executable, TransactionDb db, List<String> patterns) {
        try {
            File answer = File.createTempFile("plugin", ".answer");
            try {
                // The answer is read only when the exit code was 0. The finally block deletes the
                // file even when reading fails.
                return runPlugin(executable, db, patterns, answer) ? Files.readAllLines(answer.toPath()) : null;
            } finally {
                answer.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * As above, leaving the answer in the given file; returns whether the run succeeded.
     */
    public static boolean runPlugin(String executable, TransactionDb db, List<String> patterns, File answer) {
        File data = null, input = null;
        Process process = null;
        try {
            data = File.createTempFile("plugin", ".db");
            input = File.createTempFile("plugin", ".patterns");
            // One row per tid, so an empty transaction gives an empty line and line i stays tid i.
            List<StringBuilder> rows = new ArrayList<StringBuilder>();
            for (int t = 0; t < db.size(); t++) {
                rows.add(new StringBuilder());
            }
            // getItems leaves out groups and removed items, so their ids never appear in DATABASE.
            for (Item item : db.getItems()) {
                TidList tids = item.getTransactionIds();
                // Tids at or beyond db.size() are skipped.
                for (int t = tids.nextSetBit(0); t >= 0 && t < rows.size(); t = tids.nextSetBit(t + 1)) {
                    rows.get(t).append(rows.get(t).length() == 0 ? "" : " ").append(item.getId());
                }
            }
            Files.write(data.toPath(), rows);
            Files.write(input.toPath(), patterns);
            // Arguments go as separate entries, so paths are not split on spaces by a shell.
            // inheritIO sends the executable's output to this process's console.
            process = new ProcessBuilder(executable, data.getPath(), input.getPath(), answer.getPath())
                    .inheritIO().start();
            // waitFor blocks until the executable exits, with no time limit.
            return process.waitFor() == 0;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // Only waitFor throws this, so process is set. The interrupt flag is restored for
            // callers.
            process.destroy();
            Thread.currentThread().interrupt();
        } finally {
            // The database and pattern files are always removed. The answer file is left for the
            // caller.
            if (data != null) {
                data.delete();
            }
            if (input != null) {
                input.delete();
            }
        }
        return false;
    }

    /**
     * "lhs ids => rhs ids", or only the ids of B when A is empty.
     */
    public static String toLine(ItemSet A, ItemSet B) {
        // A = {3}, B = {5, 7} gives "3 => 5 7". With A empty it gives "5 7". trim drops the
        // trailing space.
        StringBuilder line = new StringBuilder();
        for (Item item : A) {
            line.append(item.getId()).append(' ');
        }
        if (!A.isEmpty()) {
            line.append("=> ");
        }
        for (Item item : B) {
            line.append(item.getId()).append(' ');
        }
        return line.toString().trim();
    }

    /**
     * Line i of the answer as a number; NaN when the run failed or the line is missing or not a
     * number.
     */
    public static double toNumber(List<String> answer, int i) {
        try {
            // RuntimeException covers a null answer, a missing line and a line that is not a
            // number.
            return Double.parseDouble(answer.get(i).trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    @Override
    public boolean equals(Object other) {
        // Equality by executable path, consistent with hashCode.
        return other instanceof PluginMeasure && ((PluginMeasure) other).executable.equals(executable);
    }

    @Override
    public int hashCode() {
        return executable.hashCode();
    }

    @Override
    public boolean isSymmetric() {
        // "3 => 5" and "5 => 3" are separate lines, so the executable may score them differently.
        return false;
    }

    @Override
    public boolean isApplicableOnItemsets() {
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return true;
    }
}
