/*
 * Clusters the view's rules top-down with Weka's SimpleKMeans. groups puts all flattened rules in
 * a root node. buildTree splits each node's rules into two clusters by their measure values and
 * recurses until the chosen depth. convertToRules then turns the tree into one rule whose nested
 * sub-rules mirror the splits. The depth comes from getParams, which returns null on cancel, and
 * groups then returns an empty list.
 */
package mime.mining.grouper;

import com.trolltech.qt.gui.QDialog;

import java.util.ArrayList;

import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.GenericDialog;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Node;
import mime.tool.Tree;
import mime.tool.Verbose;

import weka.clusterers.ClusterEvaluation;
import weka.clusterers.SimpleKMeans;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class HierarchicalGrouper extends AbstractGrouper {

    public HierarchicalGrouper(TransactionDb db,
            WorkWidgetView parent) {
        super(db, parent);
    }

    @Override
    public String getInformation() {
        return "";
    }

    @Override
    public String getName() {
        return "K-Means";
    }

    @Override
    public Object[] getParams() {
        try {
            GenericDialog dialog = new GenericDialog("K-Means");
            dialog.addIntegerQuery("MaxLevels", "Maximum amount of levels", 5, 1, 20, 1);

            if (dialog.exec() != QDialog.DialogCode.Accepted.value()) {
                return null;
            }

            return new Object[]{dialog.getInteger("MaxLevels")};
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {
        if (params == null) {
            return new ArrayList<Rule>();
        }

        if (parent.getRules().getFlatSubRules().size() == 0) {
            return new ArrayList<Rule>();
        }

        // parse params
        int maxLevel = (Integer) params[0];

        try {
            Tree tree = new Tree();
            Node<Rules> root = new Node<Rules>(parent.getRules().getFlatSubRules());
            tree.setRootElement(root);
            buildTree(root, 0, maxLevel);

            ArrayList<Rule> retval = new ArrayList<Rule>();
            retval.add(convertToRules(root));

            return retval;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<Rule>();
    }

    /**
     * Converts a tree with clusters of rules to a rule object containing sub
     * rules
     *
     * @param root root node of the tree
     * @return rule holding the clusters as sub rules
     */
    protected Rule convertToRules(Node<Rules> root) {
        Rule retval = new Rule(parent);

        // Inner nodes always have two children, since buildTree adds both together. A child whose
        // rule has both sides set stays as a nested level. When only one child qualifies, its
        // qualifying sub-rules are lifted straight into this rule, and when neither qualifies the
        // result has no sub-rules.
        if (root.children != null) {

            if (root.children.size() > 0) {
                Rule left = convertToRules(root.children.get(0));
                Rule right = convertToRules(root.children.get(1));

                boolean add_left = false;
                boolean add_right = false;

                if (left.getLHS() != null && left.getRHS() != null) {
                    add_left = true;
                }
                if (right.getLHS() != null && right.getRHS() != null) {
                    add_right = true;
                }

                if (add_left == true && add_right == true) {
                    retval.addSubRule(left);
                    retval.addSubRule(right);
                } else {
                    if (add_left == true) {
                        for (Rule r : left.getSubRules()) {
                            if (r.getLHS() != null && r.getRHS() != null) {
                                retval.addSubRule(r);
                            }
                        }
                    } else if (add_right == true) {
                        for (Rule r : right.getSubRules()) {
                            if (r.getLHS() != null && r.getRHS() != null) {
                                retval.addSubRule(r);
                            }
                        }
                    }
                }
            }
        } else {
            // A leaf keeps only those of its rules whose two sides are both set.
            for (Rule rule : root.data) {
                if (rule.getLHS() != null && rule.getRHS() != null) {
                    retval.addSubRule(rule);
                }
            }
        }

        return retval;
    }

    protected void buildTree(Node<Rules> root,
            int depth,
            int maxLevel) throws Exception {

        Rules rules = root.getData();

        // divide returns null only for an empty rule set, which leaves this node a leaf.
        Rules[] dividedResult = divide(new SimpleKMeans(), rules);

        if (dividedResult == null) {
            return;
        }

        Node<Rules> first = new Node<Rules>(dividedResult[0]);
        Node<Rules> second = new Node<Rules>(dividedResult[1]);

        root.addChild(first);
        root.addChild(second);

        // The root is depth 0 and children are added before this check, so maxLevel 1 splits only
        // the root and maxLevel 3 allows up to 8 leaves.
        if (depth + 1 == maxLevel) {
            return;
        }

        // recursively divide the left side
        if (first != null) {
            buildTree(first, depth + 1, maxLevel);
        }

        // recursively divide the right side
        if (second != null) {
            buildTree(second, depth + 1, maxLevel);
        }
    }

    /**
     * Splits rules into two groups with k-means on one numeric attribute per measure. Each rule
     * becomes an instance whose values are its measure scores, in the same order as the
     * attributes. Cluster assignments come back in instance order, so position x in the
     * assignments belongs to rules.get(x).
     */
    public Rules[] divide(SimpleKMeans algorithm, Rules rules) throws Exception {

        if (rules.size() == 0) {
            return null;
        }

        Rules[] retval = new Rules[2];

        ArrayList<Measure> measures = parent.getActiveMeasures();
        // getActiveMeasures builds a new list on each call, so the main measure is added to this
        // call's copy only.
        measures.add(parent.getMeasure());

        Instances ins = new Instances("", new FastVector(), 0);

        // Attributes are inserted at index i in measure order, so value index j in each instance
        // lines up with them.
        for (int i = 0; i < measures.size(); i++) {
            Measure m = measures.get(i);
            ins.insertAttributeAt(new Attribute(m.getName()), i);
        }

        for (Rule rule : rules) {
            Instance in = new Instance(measures.size());

            for (int j = 0; j < measures.size(); j++) {
                Measure m = measures.get(j);

                in.setValue(j, (Double) rule.getValue(m, true));
            }

            // one instance per rule
            ins.add(in);
        }

        retval[0] = new Rules(parent);
        retval[1] = new Rules(parent);

        // Builds two clusters with at most 1000 iterations. The evaluation then runs the instances
        // through the built clusterer to get one assignment per rule.
        algorithm.setNumClusters(2);
        algorithm.setMaxIterations(1000);
        algorithm.buildClusterer(ins);

        ClusterEvaluation eval = new ClusterEvaluation();
        eval.setClusterer(algorithm);
        eval.evaluateClusterer(ins);

        Verbose.println(eval.getClusterAssignments());
        Verbose.println("test: " + eval.clusterResultsToString());

        double[] assignment = eval.getClusterAssignments();


        for (int x = 0; x < rules.size(); x++) {
            // Cluster 0 goes to the first group, and any other assignment goes to the second.
            if (assignment[x] == 0) {
                retval[0].add(rules.get(x));
            } else {
                retval[1].add(rules.get(x));
            }
        }

        return retval;
    }
}
