package mime.gui.items;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QGradient;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import mime.gui.SourceWidget;
import mime.mining.TidList;
import mime.tool.Verbose;

/**
 * This is the class that customizes the GraphicItem into a small coloured rectangle.
 *  
 *
 */
public class BlockItem extends SourceItem {
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		int lightnessColor = (int)convert(rank);
		
		// Lightness 100 leaves the colors unchanged.
		if(lightnessColor == -1) lightnessColor = 100; //avoid blank rectangles
		else if(lightnessColor == 0) lightnessColor = 1;
		
		int barHeight = getBarHeight(); 
		
		QGradient linearGradient = new QLinearGradient(0, barHeight, width, 0);
		linearGradient.setColorAt(1, parentItem.getMainColor().lighter(lightnessColor));
		linearGradient.setColorAt(0, parentItem.getSubColor().lighter(lightnessColor));
		painter.setBrush(linearGradient);			
		if(selected){
			painter.setPen(new QPen(QColor.red, 2));
		} else {
			painter.setPen(new QPen(QColor.black));
		}
		// The bar grows up from the bottom of the 3*height box. For example, height 20 and
		// barHeight 30 fill y 30 to 60.
		painter.drawRect(0, 3*height-barHeight, 10, barHeight);
	}

	private int getBarHeight() {
		// A NaN ratio, as from 0/0, gives no bar. Every other branch computes ratio*3*height
		// truncated toward zero, so a ratio outside [-1, 1] draws past the box. For example, 0.5
		// with height 20 gives 30.
		double ratio = getRank()/high;  //ranks are normalized in order to enable more 
										//immediate comparisons between measures
		int barHeight;
		if(Double.isNaN(ratio)) {
			barHeight = 0;
		} else if(ratio >= -1 && ratio <= 1) {
			barHeight = (int)(ratio*3*height);
		} else if(ratio > 1){   //extremely rare case! used to avoid checking again the parameter normalizeRanks
			barHeight = (int)(ratio*3*height); 
		} else if(ratio < -1) {
			barHeight = (int)(ratio*3*height);
		} else {
			barHeight = 0;
		}
		
		return barHeight;
	}
	

	@Override
	public QRectF boundingRect() {
		// The width 10 matches the width of the drawn bar.
		return new QRectF(0, 0, 10, 3*SourceItem.height);
	}

	/**
	 * Called when data is dropped on this item; it only logs the drop.
	 */
	@Override
	public void dropEvent(QGraphicsSceneDragDropEvent event){
		Verbose.println("DROP IN NODE");
	}

	/**
	 * The number of pixels that need be used in order to draw a selected icon case to avoid collisions with the
	 * latter.
	 * TODO: Make sure this field is meaningful.
	 */
	@Override
	public int getRequiredDistance() {
		return 10;
	}

	@Override
	public Item createFrom(Item item, SourceWidget parent) {
		// Empty items are returned as they are, not wrapped.
		if(item instanceof EmptyItem){
			return item;
		}
		BlockItem c = new BlockItem();
		c.parent = parent;
		c.id = item.id;
		c.name = item.name;
		c.rank = item.rank;
		c.parentItem = item;
		c.selected = item.selected;
		c.setToolTip(c.generateTooltip());
		c.setFlag(QGraphicsItem.GraphicsItemFlag.ItemIsSelectable);
		return c;
	}

	@Override
	public TidList getTransactionIds() {
		return parentItem.getTransactionIds();
	}

}
