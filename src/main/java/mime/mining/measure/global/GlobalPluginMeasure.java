package mime.mining.measure.global;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.PluginMeasure;

/**
 * A global measure computed by an external executable, through the exchange described at
 * PluginMeasure: the patterns file holds one itemset per line and the answer's first line is the
 * value (NaN if the run fails or the line is not a number).
 */
public class GlobalPluginMeasure extends GlobalMeasure {

    private String executable;

    public GlobalPluginMeasure(TransactionDb db, String executable) {
        super(db);
        this.executable = executable;
    }

    @Override
    public String getName() {
        // The name is the file name alone, without its directory.
        return new File(executable).getName();
    }

    @Override
    public double getRank(Collection<? extends ItemSet> itemsets) {
        List<String> patterns = new ArrayList<String>();
        for (ItemSet x : itemsets) {
            // Each pattern is written as a rule with an empty antecedent.
            patterns.add(PluginMeasure.toLine(new ItemSet(), x));
        }
        return PluginMeasure.toNumber(PluginMeasure.runPlugin(executable, db, patterns), 0);
    }

    @Override
    public boolean equals(Object other) {
        // Plugins are equal only when they run the same executable, unlike the class-based
        // equality of other measures.
        return other instanceof GlobalPluginMeasure && ((GlobalPluginMeasure) other).executable.equals(executable);
    }

    @Override
    public int hashCode() {
        // The hash matches equals by using the executable alone.
        return executable.hashCode();
    }
}
