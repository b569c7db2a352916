/*
 * Declares measures that rank two itemsets, or two arrays of itemsets, returning a score paired
 * with a Qt graphics item.
 */
package mime.mining.measure;

import com.trolltech.qt.gui.QGraphicsItemInterface;

import mime.mining.ItemSet;
import mime.tool.Pair;

public interface GraphicMeasure {
	public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet A, ItemSet B);
	public Pair<Double, QGraphicsItemInterface> rankGraphic(ItemSet[] A, ItemSet[] B);
}
