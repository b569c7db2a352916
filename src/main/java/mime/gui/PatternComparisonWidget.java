/*
 * Builds a read-only three-column table from the flattened rule lists of two worksheets, keyed by
 * each rule's text. The pattern list is their union in first-seen order, first worksheet then
 * second. Each cell finds its rule by index in that worksheet's text list and formats the value of
 * that worksheet's measure. A label above the table gives both rule counts and how many texts
 * occur in both.
 */
package mime.gui;

import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QTableWidget;
import com.trolltech.qt.gui.QTableWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.List;

import mime.mining.measure.GraphicMeasure;
import mime.mining.measure.Measure;

/**
 * Compares the patterns of two worksheets over the same database: one row per distinct pattern,
 * with its value for each worksheet's primary measure, "-" where a worksheet lacks it.
 */
public class PatternComparisonWidget extends QWidget {

	public PatternComparisonWidget(WorkWidget worksheet1, WorkWidget worksheet2) {
		String name1 = name(worksheet1), name2 = name(worksheet2);
		setWindowTitle("Compare " + name1 + " and " + name2);
		Rules rules1 = worksheet1.getWorkWidgetView().getRules().getFlatSubRules();
		Rules rules2 = worksheet2.getWorkWidgetView().getRules().getFlatSubRules();
		// Matched by their text: each worksheet that loads the file gets items of its own ids.
		List<String> texts1 = texts(rules1), texts2 = texts(rules2);
		List<String> patterns = new ArrayList<String>();
		// The union drops repeats, so texts1 [a, b] and texts2 [b, c] give the rows a, b, c.
		for (List<String> texts : List.of(texts1, texts2))
			for (String text : texts)
				if (!patterns.contains(text))
					patterns.add(text);

		Measure m1 = worksheet1.getWorkWidgetView().getMeasure(), m2 = worksheet2.getWorkWidgetView().getMeasure();
		QTableWidget table = new QTableWidget(patterns.size(), 3);
		List<String> headers = new ArrayList<String>();
		headers.add("Pattern");
		headers.add(name1 + " (" + m1.getName() + ")");
		headers.add(name2 + " (" + m2.getName() + ")");
		table.setHorizontalHeaderLabels(headers);
		table.setEditTriggers(new QAbstractItemView.EditTrigger[] { QAbstractItemView.EditTrigger.NoEditTriggers });
		// This counts distinct texts found in both lists, while the label's totals are raw rule
		// counts that include any repeated texts.
		int shared = 0;
		for (int row = 0; row < patterns.size(); row++) {
			String pattern = patterns.get(row);
			// indexOf finds the first match, so when a worksheet holds the same text twice only
			// its first rule's value is shown.
			int i1 = texts1.indexOf(pattern), i2 = texts2.indexOf(pattern);
			if (i1 >= 0 && i2 >= 0)
				shared++;
			table.setItem(row, 0, new QTableWidgetItem(pattern));
			table.setItem(row, 1, new QTableWidgetItem(value(i1 < 0 ? null : rules1.get(i1), m1)));
			table.setItem(row, 2, new QTableWidgetItem(value(i2 < 0 ? null : rules2.get(i2), m2)));
		}
		table.resizeColumnsToContents();
		// Sorting is switched on only after every cell is set, since an enabled sort could move
		// rows while they are still being filled.
		table.setSortingEnabled(true);

		QVBoxLayout layout = new QVBoxLayout(this);
		layout.addWidget(new QLabel(name1 + ": " + rules1.size() + " patterns, " + name2 + ": " + rules2.size()
				+ " patterns, " + shared + " in both"));
		layout.addWidget(table);
	}

	private static List<String> texts(Rules rules) {
		List<String> texts = new ArrayList<String>();
		for (Rule rule : rules)
			texts.add(rule.toString());
		return texts;
	}

	private static String name(WorkWidget worksheet) {
		MainWidget main = worksheet.getMainWidget();
		for (int i = 0; i < main.getTabWidget().count(); i++)
			if (main.getTabWidget().widget(i) == worksheet)
				return main.getTabWidget().tabText(i);
		// A worksheet that is not a tab of its main widget gets an empty name.
		return "";
	}

	/**
	 * With compute set, getValue also caches the value in the rule; a graphic measure, a
	 * non-Double value such as a double[], or NaN all show as "x".
	 */
	private static String value(Rule rule, Measure m) {
		if (rule == null)
			return "-";
		if (m instanceof GraphicMeasure)
			return "x";
		Object value = rule.getValue(m, true);
		return value instanceof Double && !((Double) value).isNaN() ? String.valueOf(value) : "x";
	}
}
