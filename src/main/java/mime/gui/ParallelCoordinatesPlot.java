package mime.gui;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QLineF;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import mime.mining.NumericDb;
import mime.tool.io.TransactionReader;

/**
 * A small parallel coordinates plot: one vertical axis per dimension of the numeric data and one
 * polyline per data row of each pattern, each pattern in its own colour.
 */
public class ParallelCoordinatesPlot extends GraphicValue {
	/**
	 * Colours repeat from the sixth pattern on.
	 */
	private static final QColor[] COLORS = { QColor.red, QColor.darkGreen, QColor.black, QColor.darkRed, QColor.green };
	private String title;
	private NumericDb db;
	/** The rows (0-based data lines) of each pattern. */
	private LinkedList<LinkedList<Integer>> rows;
	/** Coordinates of the rows drawn, read once. */
	private Map<Integer, double[]> coordinates;

	/**
	 * @param rowCount the number of data rows; other row numbers are ignored
	 */
	public ParallelCoordinatesPlot(String title, NumericDb db, int rowCount, LinkedList<LinkedList<Integer>> rows) {
		this.title = title;
		this.db = db;
		// Out-of-range rows are dropped, but a pattern is kept even when empty so each list keeps
		// its colour.
		this.rows = new LinkedList<LinkedList<Integer>>();
		for (LinkedList<Integer> list : rows) {
			LinkedList<Integer> valid = new LinkedList<Integer>();
			for (int row : list)
				if (row >= 0 && row < rowCount)
					valid.add(row);
			this.rows.add(valid);
		}
		setZValue(1.0);
	}

	/** Reads the wanted rows from memory or, row by row, from the data file. */
	private Map<Integer, double[]> coordinates() {
		// Filled on the first paint and kept. Later changes to the data are not seen.
		if (coordinates != null)
			return coordinates;
		coordinates = new HashMap<Integer, double[]>();
		int dimensions = db.getNumberOfDimensions();
		// Wanted rows are entered first with null. The file pass keeps only those rows, and a row
		// in several patterns is read once.
		for (LinkedList<Integer> list : rows)
			for (int row : list)
				coordinates.put(row, null);
		if (db.isLoadedInMemory()) {
			for (int row : new ArrayList<Integer>(coordinates.keySet())) {
				ArrayList<Object> values = db.get(row);
				double[] c = new double[dimensions];
				for (int d = 0; d < dimensions; d++)
					c[d] = (Double) values.get(d);
				coordinates.put(row, c);
			}
		} else {
			TransactionReader reader = db.getNewTransactionReader();
			try {
				reader.openFile();
				// Every value of every line is read, wanted or not, so the reader stays aligned
				// with the row numbers.
				for (int row = 0; !reader.eof(); row++) {
					double[] c = new double[dimensions];
					for (int d = 0; d < dimensions; d++)
						c[d] = reader.readNextAsDouble();
					if (coordinates.containsKey(row))
						coordinates.put(row, c);
				}
				reader.closeFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return coordinates;
	}

	@Override
	public QRectF boundingRect() {
		return new QRectF(0, 0, 100, 100);
	}

	/**
	 * Axes sit at x 5..95, values map to y 55 (minimum) .. 5 (maximum) of their dimension.
	 */
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		int dimensions = db.getNumberOfDimensions();
		// For example, 4 dimensions give step 30 and axes at 5, 35, 65 and 95. One dimension draws
		// a single axis and no lines.
		double step = dimensions > 1 ? 90.0 / (dimensions - 1) : 0;
		painter.setPen(new QPen(QColor.gray, 1));
		for (int d = 0; d < dimensions; d++)
			painter.drawLine(new QLineF(5 + d * step, 5, 5 + d * step, 55));
		int color = 0;
		for (LinkedList<Integer> list : rows) {
			painter.setPen(new QPen(COLORS[color++ % COLORS.length], 1));
			for (int row : list) {
				double[] c = coordinates().get(row);
				if (c == null)
					continue;
				// Each segment joins axis d-1 to axis d, so the loop starts at 1.
				for (int d = 1; d < dimensions; d++)
					painter.drawLine(new QLineF(5 + (d - 1) * step, y(c, d - 1), 5 + d * step, y(c, d)));
			}
		}
	}

	private double y(double[] c, int d) {
		double min = db.getMinInDimension(d), range = db.getMaxInDimension(d) - min;
		// A constant dimension is drawn at the middle, 30, which avoids dividing by zero. With min
		// 0 and max 10, the value 5 maps to 55-25 = 30.
		return range == 0 ? 30 : 55 - (c[d] - min) * 50.0 / range;
	}

	/** No external renderer exists for this plot, so a click opens nothing. */
	@Override
	public Process getRunningProcess() {
		return null;
	}

	@Override
	public String toString() {
		return title;
	}
}
