/*
 * Paints source items as a circle or configured polygon filled with a gradient whose two colors
 * are lightened or darkened by the item's rank relative to the global item range. The static
 * gradients are null until updateGradients runs, and colors are taken from this renderer's own
 * per-instance properties map, filled with configuration defaults on first use.
 */
package mime.gui.renderer;

import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QGradient;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QRadialGradient;

import java.util.HashMap;

import mime.gui.MainWidget;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.gui.items.SourceItem;
import mime.tool.configuration.ItemConfiguration;
import mime.tool.configuration.TextConfiguration;

public class StandardItemRenderer {

	protected static ItemConfiguration itemConfiguration = ItemConfiguration.getInstance();
	protected static TextConfiguration textConfiguration = TextConfiguration.getInstance();
	
	protected static QRadialGradient BASKET_RADIAL_GRADIENT;
	protected static QLinearGradient BASKET_LINEAR_GRADIENT;

	protected static QRadialGradient SOURCE_RADIAL_GRADIENT;
	protected static QLinearGradient SOURCE_LINEAR_GRADIENT;
	
	
	/**
	 * Per-renderer cache, separate from the shared ItemRenderPropertiesList, so color changes made
	 * there are not seen here.
	 */
	protected HashMap<Integer, ItemRenderProperties> itemRenderProperties = new HashMap<Integer, ItemRenderProperties>();
	public static void updateGradients() {
		int itemHeight = itemConfiguration.getWorkItemHeight();
        int itemWidth = itemConfiguration.getWorkItemWidth();

        // Work item and source item gradients are built the same way, each from its own configured
        // size.
        BASKET_RADIAL_GRADIENT = new QRadialGradient(itemWidth, itemHeight, (itemWidth+itemHeight)/2);
        BASKET_RADIAL_GRADIENT.setCenter(itemWidth/4, itemHeight/3);
        BASKET_RADIAL_GRADIENT.setFocalPoint(itemWidth/4, itemHeight/3);

        BASKET_LINEAR_GRADIENT = new QLinearGradient(0,0,itemWidth, itemHeight);

        itemHeight = itemConfiguration.getSourceItemHeight();
        itemWidth = itemConfiguration.getSourceItemWidth();
        
        SOURCE_RADIAL_GRADIENT = new QRadialGradient(itemWidth, itemHeight, (itemWidth+itemHeight)/2);
        SOURCE_RADIAL_GRADIENT.setCenter(itemWidth/4, itemHeight/3);
        SOURCE_RADIAL_GRADIENT.setFocalPoint(itemWidth/4, itemHeight/3);

        SOURCE_LINEAR_GRADIENT = new QLinearGradient(0,0,itemWidth, itemHeight);
        
	}

	public ItemRenderProperties getItemRenderProperties(Item item) {
		ItemRenderProperties r;
		// A miss stores defaults so the same object is returned afterwards for that id.
		if ((r = itemRenderProperties.get(item.getId())) != null) {
			return r;
		}
		else {
			ItemRenderProperties renderProperties = new ItemRenderProperties();
			itemRenderProperties.put(item.getId(), renderProperties);
			return renderProperties;
		}
		
	}
	  // Maps a rank onto 0..100 relative to the item range, -1 if the range is empty
	  private static double convert(double rank) {
	        if (Item.low == Item.high)
	            return -1;
	        else {
	            // With low 2 and high 12, rank 7 gives (7-2)/(12-2)*100 = 50 and rank 20 gives
	            // 180, which is clipped to 100.
	            double newRank = (-Item.low + rank) / (-Item.low + Item.high) * 100.0;

	            if (newRank > 100 )
	                return 100;
	            else
	                return newRank;
	        }
	    }
	
	
	
	public StandardItemRenderer() {
		
	}
	
		
	public void paintItem(BasketItem item) {
		
	}
	
	
	
	
	// Standard Methods
	public void paintItem(QPainter painter, SourceItem item) {
		// Rank percentage used as lightness factor for the gradient colors
		int rank = (int) convert(item.getRank());
		// -1 means no range, so factor 100 keeps the colors unchanged; 0 is raised to 1 because
		// Qt's lighter expects a positive factor, and factors under 100 darken.
		if (rank == -1) rank = 100;
		else if (rank == 0) rank = 1;
		
		ItemRenderProperties renderProperties = getItemRenderProperties(item);
		
		
		final int height = itemConfiguration.getSourceItemHeight();
    	final int width = itemConfiguration.getSourceItemWidth();
		
        // The gradients are shared statics, so their colors are overwritten on every paint and
        // must be set before the brush is applied.
        final QGradient updatedGradient = ((renderProperties.getShapeName().equals("Circle")) ? SOURCE_RADIAL_GRADIENT : SOURCE_LINEAR_GRADIENT);
                



        updatedGradient.setColorAt(1.0, renderProperties.getMainColor().lighter(rank));
        updatedGradient.setColorAt(0.0, renderProperties.getSubColor().lighter(rank));
        painter.setBrush(updatedGradient);

        if (item.isSelectedItem()) {
            painter.setPen(new QPen(QColor.red, 2));
        } else {
            painter.setPen(new QPen(QColor.black));
        }

        if ( renderProperties.getShapeName().equals("Circle") )
            painter.drawEllipse(0,0,width,height);
        else {
            // Any shape name other than "Circle" is looked up as a polygon sized to the source
            // item box.
            painter.drawPolygon(MainWidget.getConfig().getItemConfiguration().getPolygon(renderProperties.getShapeName(), width, height));
        }
        painter.rotate(-50);
	}


}
