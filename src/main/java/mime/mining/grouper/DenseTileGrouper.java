/*
 * Clusters rules bottom-up by tile density. fillDistanceMatrix scores every pair of rules with
 * DenseTileCalculator on their joined itemset. execute then keeps taking the pair the matrix
 * reports as closest and wraps both in a ClusterRule, scoring that new cluster against each
 * remaining one, while the matrix size stays above 1 and the best score is not below
 * minimumDensity. Because these steps share the matrix and the threshold fields, processParams and
 * fillDistanceMatrix must run before execute. groups works on the view's rules, and rules works on
 * rules loaded from a file.
 */
package mime.mining.grouper;

import com.trolltech.qt.gui.QDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import mime.gui.ClusterRule;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.inputdialog.DoubleInput;
import mime.gui.inputdialog.GenericDialog;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.TransactionDb;
import mime.mining.grouper.tools.DenseTileCalculator;
import mime.mining.grouper.tools.DistanceMatrix;
import mime.mining.grouper.tools.ItemsetGrouperData;
import mime.mining.grouper.tools.MatrixEntry;

import java.util.Hashtable;

public class DenseTileGrouper extends AbstractGrouper {

    private Hashtable cache = new Hashtable();
    DistanceMatrix distanceMatrix;
    double minimumDensity;

    public DenseTileGrouper(TransactionDb db,
            WorkWidgetView parent) {

        super(db, parent);
    }

    /**
     * Builds the itemset a merge of the two rules would cover: the items of both sides of both
     * rules without duplicates, plus the union of the transactions each rule covers. A plain rule
     * covers its right-hand transactions narrowed to those of its left-hand side, and that
     * narrowing is skipped when the left side is empty. A ClusterRule contributes its stored list.
     * Example: RHS tids {1,2,3} and LHS tids {2,3,4} give {2,3}, and joining that with a cluster
     * holding {5} gives {2,3,5}.
     */
    public static ItemSet createJoinedItemSet(Rule p1, Rule p2) {

        if (p1 instanceof ClusterRule && p2 instanceof ClusterRule) {
        }
        ItemSet retval = new ItemSet();
        retval.addAllNoDuplicatesWithoutTidList(p1.getLHS().getItems());
        retval.addAllNoDuplicatesWithoutTidList(p1.getRHS().getItems());
        retval.addAllNoDuplicatesWithoutTidList(p2.getLHS().getItems());
        retval.addAllNoDuplicatesWithoutTidList(p2.getRHS().getItems());

        // combine transaction ids
        TidList tid1;
        TidList tid2;

        if (p1 instanceof ClusterRule) {
            tid1 = new TidList(((ClusterRule) p1).getTidList());
        } else {
            tid1 = new TidList(p1.getRHS().getItems().getTransactionIds());
            if (!p1.getLHS().empty()) {
                tid1.retainAll(p1.getLHS().getItems().getTransactionIds());
            }
        }
        if (p2 instanceof ClusterRule) {
            tid2 = new TidList(((ClusterRule) p2).getTidList());
        } else {
            tid2 = new TidList(p2.getRHS().getItems().getTransactionIds());
            if (!p2.getLHS().empty()) {
                tid2.retainAll(p2.getLHS().getItems().getTransactionIds());
            }
        }
        tid1.addAll(tid2);

        retval.setTidList(tid1);

        return retval;
    }

    /**
     * Scores each unordered pair once by visiting only idx1 < idx2, so n rules produce n(n-1)/2
     * entries; 4 rules give 6. Each entry keeps both rules and their joined itemset, so execute
     * can build the merged cluster without joining them again.
     */
    private void fillDistanceMatrix(ArrayList<Rule> clusters) {

        distanceMatrix = new DistanceMatrix(clusters.size());
        // calculate all distances
        int idx1 = 0;
        for (Rule c1 : clusters) {
            int idx2 = 0;

            for (Rule c2 : clusters) {

                if (idx1 < idx2) {
                    // get the combined itemset of the two clusters
                    ItemSet is = createJoinedItemSet(c1, c2);
                    double distance = DenseTileCalculator.getValue(is, db);
                    // add this distance to the distances entry

                    distanceMatrix.addDistance(idx1, idx2, distance, new ItemsetGrouperData(
                            c1, c2, is));
                }

                idx2++;
            }

            idx1++;
        }

    }

    private boolean execute(ArrayList<Rule> clusters) {

        // lastDistance only feeds the console message printed when a merge scores higher than the
        // one before it; it does not affect which pairs merge.
        double lastDistance = 100;
        while (distanceMatrix.size() > 1) {
            // get the closest cluster pair
            MatrixEntry me = distanceMatrix.getClosestNeighbours();
            // Stopping here leaves the remaining rules and clusters unmerged at the top level of
            // the result.
            if (me.getDistance() < minimumDensity) {
                break;
            }

            if (me.getDistance() > lastDistance) {
                System.out.println(me.getDistance() + " > " + lastDistance);
            }

            lastDistance = me.getDistance();

            Rule rule_1 = ((ItemsetGrouperData) me.getData()).getRule1();
            Rule rule_2 = ((ItemsetGrouperData) me.getData()).getRule2();
            // cluster these two clusters

            ClusterRule cluster = new ClusterRule(parent,
                    new ItemSet(), ((ItemsetGrouperData) me.getData()).getItemSet());
            // The merged cluster has an empty left side and the joined itemset as its right side.
            // Its transaction list is the union from createJoinedItemSet, which later joins read
            // back.
            cluster.setDistance(me.getDistance());
            cluster.addSubRule(rule_1);
            cluster.addSubRule(rule_2);
            cluster.setIsPercentage(true);
            cluster.setTidList(((ItemsetGrouperData) me.getData()).getItemSet().getTransactionIds());
            // remove rule_1 and rule_2 from the list and their entries from the matrix
            clusters.remove(rule_1);

            clusters.remove(rule_2);

            distanceMatrix.removeEntries(me);
            // increment the size of the distance object:

            distanceMatrix.incrementSize();


            int idx = 0;
            // The new cluster is appended after the remaining ones, so its index equals the number
            // left. With 5 clusters, merging 2 leaves 3, and the new one is scored at index 3
            // against indices 0, 1 and 2.
            int idx2 = clusters.size();
            // calculate all distances
            for (Rule rule : clusters) {
                ItemSet is = createJoinedItemSet(cluster, rule);
                double distance = DenseTileCalculator.getValue(is, db);
                // add this distance to the distances entry

                distanceMatrix.addDistance(idx++, idx2, distance, new ItemsetGrouperData(cluster,
                        rule, is));
                // These are console diagnostics only. They report when the new cluster joined with
                // a neighbour scores above the score at which either of them was formed.
                if (cluster instanceof ClusterRule) {
                    if (cluster.getDistance() < distance) {
                        System.out.println("distance wordt groter!" +
                                cluster + "//" + is);
                    }
                }
                if (rule instanceof ClusterRule) {
                    if (((ClusterRule) rule).getDistance() < distance) {
                        System.out.println("distance wordt groter!" +
                                rule + "//" + is);
                    }
                }

            }

            // add cluster to the rules
            clusters.add(cluster);

        }



        return true;
    }

    private void processParams(Object... params) {
        // params[0] must be a Double, as getParams returns; the dialog limits it to 0 to 1 in
        // steps of 0.01.
        minimumDensity = (Double) params[0]; // in percentage
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {
        processParams(params);

        // Works on a copy of the view's rules, so merging removes and adds entries without
        // altering the parent's collection. A list of zero or one rule is returned unchanged.
        ArrayList<Rule> rules = new ArrayList<Rule>(parent.getRules());

        if (rules.size() > 1) {

            Date start = Calendar.getInstance().
                    getTime();
            fillDistanceMatrix(rules);
            System.out.println("time: " + (Calendar.getInstance().
                    getTime().
                    getTime() - start.
                    getTime()));
            System.out.println("fillComplete");

            start = Calendar.getInstance().
                    getTime();
            execute(rules);
            System.out.println("time: " + (Calendar.getInstance().
                    getTime().
                    getTime() - start.
                    getTime()));

        }

        return rules;
    }

    @Override
    public String getInformation() {
        return "Itemset based clustering method." + "\n" + "This method clusters at each level the two itemsets with the greatest relative number of" + "\n" + "ones in the tile constituting of both itemsets and the union of their transaction lists." + "\n" + "The number of ones is relative to the complete size of the tile.";
    }

    @Override
    public String getName() {
        return "DenseTileGrouper";
    }

    @Override
    public Object[] getParams() {
        try {
            GenericDialog dialog = new GenericDialog("Dense Tile Grouper");

            dialog.addDoubleQuery("MinimumDensity", "Minimum density (%)", 0.5, 0, 1, 0.01);

            // Any result other than Accepted is treated as a cancel and returns null.
            if (dialog.exec() != QDialog.DialogCode.Accepted.value()) {
                return null;
            }

            return new Object[]{dialog.getDouble("MinimumDensity")};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<DialogInput> getDialogInputs() {
        List<DialogInput> l = new LinkedList<DialogInput>();
        // The input's key is prefixed with this object's string form, unlike the plain key that
        // getParams reads.
        l.add(new DoubleInput(this + "MinimumDensity", "Minimum density (%)", 0.5, 0, 1, 0.01));

        return l;
    }

    @Override
    public List<Rule> rules(String mod, String filename,
            Object... params) {

        // Loads rules from the file named by mod and keeps the first element of the returned pair.
        // Matrix filling and merging then run on that list as in groups.
        ArrayList<Rule> rules = parent.getMainWidget().loadOutputRules(
                mod,
                parent,
                false).getFirst();

        processParams(params);
        fillDistanceMatrix(rules);
        System.out.println("distancematrix fill completed");
        execute(rules);
        return rules;
    }
}
