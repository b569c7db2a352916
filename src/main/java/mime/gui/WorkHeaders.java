/*
 * Draws a strip of column headers that sits above the scene's other items, and turns clicks on it
 * into draw-mode changes and sorting. A 20-pixel square at the left shows an icon for the current
 * draw mode. The dock's headers follow it from left to right, each as wide as its own width. paint
 * and mousePressEvent walk the headers in the same order from x=20, so the two must keep the same
 * geometry or clicks will land on the wrong column.
 */
package mime.gui;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

public class WorkHeaders extends QGraphicsItem{
	
	private WorkDock parent;
	private QPixmap scaleIcon;
	
	public WorkHeaders(WorkDock parent){
		this.parent = parent;
		// The icon starts as the text-plus-graphics one, and mousePressEvent swaps it whenever the
		// mode cycles.
		this.scaleIcon = Icons.textPlusGraphics.pixmap(17, 17);
		// A Z value of 10000 keeps the header strip painted above the lower-Z items it shares the
		// scene with.
		setZValue(10000);
	}

	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		
		int startX = 20;
		int startY = 0;
		
		painter.setBrush(new QColor(233,233,233));
		painter.setPen(QColor.gray);
		
		// This is the draw-mode toggle box at x 0 to 20, the same rectangle that mousePressEvent
		// hit-tests.
		painter.drawRect(new QRect(0,startY,20,20));
		painter.drawPixmap(2, startY+2,scaleIcon);
		for(WorkHeader header : parent.getHeaders()){
			painter.setPen(QColor.gray);
		
			painter.drawRect(new QRect(startX,startY,header.getWidth(),20));
			painter.setPen(QColor.black);
			
			// The painter's font carries over from one loop pass to the next, so both branches set
			// bold explicitly. Otherwise a bold active header would leave every header after it
			// bold.
			if(header.isActive()){
				QFont f = painter.font();
				f.setBold(true);
				painter.setFont(f);
			}
			else{
				QFont f = painter.font();
				f.setBold(false);
				painter.setFont(f);
			}
			
			painter.drawText(new QRect(startX, startY, header.getWidth(), 20), Qt.AlignmentFlag.AlignCenter.value(), header.getTitle());
			
			if(header.getSort()){
				// The arrow direction comes from the measure's sort order for headers that have a
				// measure, or from the comparator for the "Itemset" header. True gives a down
				// arrow and anything else an up arrow, drawn 8 px in from the cell's right edge.
				if((header.getMeasure() != null && header.getMeasure().getSortOrder()) || (header.getTitle().equals("Itemset") && header.getComparator().getSortOrder())){
					painter.drawPixmap(new QPointF(startX+header.getWidth()-8, startY+7.5), new QPixmap("images/down_arrow.png"));
				}
				else{
					painter.drawPixmap(new QPointF(startX+header.getWidth()-8, startY+7.5), new QPixmap("images/up_arrow.png"));
				}
			}
			painter.setPen(QColor.gray);
			
			// With header widths 100 and 60, the cells start at x=20 and x=120, and the filler
			// starts at x=180.
			startX += header.getWidth();
		}
		
		painter.setBrush(new QColor(244,244,244));
		// A lighter filler covers the rest of the row to the right of the last header.
		painter.drawRect(new QRect(startX, startY, 10000, 20));
	}

	@Override
	public QRectF boundingRect() {
		// Qt uses this fixed 4000 by 20 area for repainting and for delivering mouse presses to
		// the item.
		return new QRectF(0,0,4000,20);
	}
	
	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		// A click in the toggle box advances the dock parent's draw mode and picks the matching
		// icon. Rules are then repositioned, because the layout depends on the mode.
		if(new QRect(0, 0, 20, 20).contains(event.pos().toPoint())){
			this.parent.getParent().setDrawMode(WorkWidgetView.DrawMode.getNextDrawMode(this.parent.getParent().getDrawMode()));
			if(this.parent.getParent().getDrawMode() == WorkWidgetView.DrawMode.TEXTPLUSGRAPHICS){
				this.scaleIcon = Icons.textPlusGraphics.pixmap(17, 17);
			}
			else if(this.parent.getParent().getDrawMode() == WorkWidgetView.DrawMode.TEXTONLY){
				this.scaleIcon = Icons.textOnly.pixmap(17, 17);
			}
			else if(this.parent.getParent().getDrawMode() == WorkWidgetView.DrawMode.GRAPHICSONLY){
				this.scaleIcon = Icons.graphicsOnly.pixmap(17, 17);
			}
			
			this.parent.getParent().positionRules();
		}
		
		// Every header is hit-tested. Only the clicked one gets its sort flag set and all others
		// are cleared, so a click on the toggle box or on empty space clears every sort arrow. A
		// header with no measure and a title other than "Itemset" is flagged without any sort
		// being run.
		int startX = 20;
		for(WorkHeader header : parent.getHeaders()){
			if(new QRect(startX, 0, header.getWidth(), 20).contains(event.pos().toPoint())){
				if(header.getMeasure() != null){
					this.parent.getParent().sortBy(header.getMeasure());
				}
				else if(header.getTitle().equals("Itemset")){
					this.parent.getParent().sortRulesByComparator(header.comparator());
				}
				header.setSort(true);
			}
			else{
				header.setSort(false);
			}
			startX += header.getWidth();
		}
		
		// Redrawing and repositioning run after every press, even one that hits no header.
		this.parent.getParent().redrawSubRules();
		this.parent.getParent().positionRules();
	}
	
	/**
	 * Only the flags are cleared; nothing is repainted here.
	 */
	public void removeSortOrder(){
		for(WorkHeader header : this.parent.getHeaders()){
			header.setSort(false);
		}
	}
}
