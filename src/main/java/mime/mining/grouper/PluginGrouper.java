package mime.mining.grouper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.mining.TransactionDb;
import mime.mining.measure.PluginMeasure;

/**
 * A grouper run by an external executable, through the exchange described at PluginMeasure: the
 * patterns file holds the worksheet's rules (the leaves of all groups), and the answer is read as
 * a pattern file, one itemset or "lhs => rhs" of item ids per line, with a "{" line and a "}" line
 * around the members of each group; ids are looked up among all items of the database, groups
 * included. A failed run gives no groups.
 */
public class PluginGrouper extends AbstractGrouper {

    private String executable;

    public PluginGrouper(TransactionDb db, WorkWidgetView parent, String executable) {
        super(db, parent);
        this.executable = executable;
    }

    @Override
    public String getName() {
        return new File(executable).getName();
    }

    @Override
    public String getInformation() {
        return "";
    }

    @Override
    public Object[] getParams() {
        return new Object[]{};
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {
        List<String> patterns = new ArrayList<String>();
        // Only the leaves are written, one pattern line per rule in this order. Any existing
        // grouping is not passed to the executable.
        for (Rule rule : parent.getRules().getFlatSubRules()) {
            patterns.add(PluginMeasure.toLine(rule.getLHS().getItems(), rule.getRHS().getItems()));
        }
        ArrayList<Rule> clusters = new ArrayList<Rule>();
        try {
            // The answer file is made here because loadOutputRules reads it by path after the run.
            File answer = File.createTempFile("plugin", ".answer");
            // On a failed run clusters stays empty, so the grouper yields no groups.
            if (PluginMeasure.runPlugin(executable, db, patterns, answer)) {
                clusters = parent.getMainWidget().loadOutputRules(answer.getPath(), parent, false, getItemMap()).getFirst();
            }
            // The temporary answer file is removed whether the run succeeded or not.
            answer.delete();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return clusters;
    }
}
