/*
 * Placeholder basket entry, with id -1 and name "ghost", that stands for an item not yet chosen
 * inside an episode basket. It draws a dotted circle or a pair of quotes, depending on the
 * basket's draw mode. It accepts drops that carry the mime keys written by Item.getMimeData, and
 * turns each drop into a replace command on the active undo stack so the swap can be undone. The
 * timestamp getters return -1, and the setters store -1, until setIdSet(true) is called; only then
 * do these calls reach the inherited basket logic.
 */
package mime.gui.items;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;

import mime.gui.EpisodeBasket;
import mime.gui.MainWidget;
import mime.gui.WorkWidgetView;
import mime.mining.TidList;
import mime.tool.commands.ReplaceGhostByItemCommand;
import mime.tool.commands.ReplaceGhostByItemsCommand;

public class GhostBasketItem extends BasketItem {
	
	/**
	 * Gates every timestamp getter and setter below; stays false until setIdSet(true) is called.
	 */
	private boolean idSet = false;
	
	public GhostBasketItem() {
		super(-1, "ghost");
		setAcceptDrops(true);
	}
	
	/**
	 * Graphics-only mode reserves just the circle; the other modes add textHeight + 10 below it
	 * for the label line.
	 */
	public QRectF boundingRect() {
		//empty basket has two view-behaviours
		if(basket.getParent().getDrawMode() == WorkWidgetView.DrawMode.GRAPHICSONLY) 
			return new QRectF(0, 0, width, height);
		else
			return new QRectF(0, 0, width, height + textHeight + 10);
	}
	
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		// An id of -1 means this is still a placeholder; once an id has been assigned, the item
		// paints as an ordinary basket item after its sizes are refreshed.
		if(id == -1)
		{
			if(basket.getParent().getDrawMode() == WorkWidgetView.DrawMode.TEXTONLY)
			{
				painter.drawText(
						new QRect(-5,0,width+10,10),
						Qt.AlignmentFlag.AlignVCenter.value() |
						Qt.AlignmentFlag.AlignHCenter.value(),
						"''");
			}
			else
			{
				// Selection is shown by a thicker yellow dotted outline (4 px) instead of the
				// black 2 px one.
				if(selected)
					painter.setPen(new QPen(QColor.yellow, 4, Qt.PenStyle.DotLine));
				else
					painter.setPen(new QPen(QColor.black, 2, Qt.PenStyle.DotLine));
				painter.drawEllipse(0, 0, width, height);
			}
		}
		else
			{
			super.updateSizes();
			super.boundingRect();
			super.paint(painter, option, widget);
			}
	}
	
	/**
	 * Overrides the inherited handler with a no-op, so mouse moves are not acted on for this item.
	 */
	public void mouseMoveEvent(QGraphicsSceneMouseEvent event){}
	
	@Override
	public boolean equals(Object o)
	{
		// Ghosts compare by code among themselves; any other object falls back to the inherited
		// equals.
		if(!(o instanceof GhostBasketItem))
		{
			return super.equals(o);
		}
		GhostBasketItem g = (GhostBasketItem) o;
		return (this.getCode() == g.getCode());
	}
	
	@Override
	public TidList getTransactionIds() {
		// A placeholder belongs to no transaction, so each call returns a fresh empty list.
		return new TidList();
	}
	
	@Override
	public void dropEvent(QGraphicsSceneDragDropEvent event)
	{
		// Only item drags are handled; the keys read here are the ones Item.getMimeDataSingleton
		// and getMimeDataMultiple write.
		if (event.mimeData().data("data").equals("item")) {	
			
			//single or multiple drop
			if(event.mimeData().data("singleton").equals("true")){
			
			int itemId = Integer.parseInt(event.mimeData().data("id").toString());

			// insert item
			if (event.mimeData().data("action").equals("insert")) {
					// Replacement happens only while this is still an untouched ghost; the command
					// receives this ghost's code and its episode basket.
					if(id == -1 && name.equals("ghost"))
						MainWidget.getUndoGroupInstance().activeStack().push(new ReplaceGhostByItemCommand(basket.getParent(), this.code, itemId, (EpisodeBasket)this.basket));
			}	
			}
			
			else
			{				
				// Multiple drops number their ids from 1 to size, so a size of 3 gives id1, id2
				// and id3.
				int size = Integer.parseInt(event.mimeData().data("size").toString());
				String temp = "";				
				ArrayList<Integer> list = new ArrayList<Integer>();
				for(int i=1;i<=size; ++i)
				{
					temp = event.mimeData().data("id"+i).toString();
					if(temp != null)
					{						
						list.add(Integer.parseInt(temp));				
					}					
				}
				// With a single collected id, the single-item command is used instead, passing the
				// last string read.
				if(list.size()>1)
				MainWidget.getUndoGroupInstance().activeStack().push(new ReplaceGhostByItemsCommand(basket.getParent(), this.code, list, (EpisodeBasket)this.basket));
				else
				MainWidget.getUndoGroupInstance().activeStack().push(new ReplaceGhostByItemCommand(basket.getParent(), this.code, Integer.parseInt(temp), (EpisodeBasket)this.basket));
				
			}
			
			//recalculate sizes
			super.updateSizes();
			//update the bounding rect to the new sizes
			super.updateBoundingRect();

		} else if (!event.mimeData().data("basketId").equals("")) {
		}
	}
	

	
	public void checkFirstPossibleTimestamp (long previousTimestamp) {
		if(idSet)
			super.checkFirstPossibleTimestamp(previousTimestamp);
	}
	
	
	public void setTimestamp(int newTimestamp) {
		if(idSet)
			super.setTimestamp(newTimestamp);
		else this.timestamp = -1;
	}
	
	public long getTimestamp()
	{
		if(idSet)
			return super.getTimestamp();
		else return -1;
	}
	
	public void setFirstPossibleTimestamp(long newFirstPossibleTimestamp) {
		if(idSet)
			super.setFirstPossibleTimestamp(newFirstPossibleTimestamp);
		else this.firstPossibleTimestamp = -1;
	}
	
	public long getFirstPossibleTimestamp()
	{
		if(idSet)
			return super.getFirstPossibleTimestamp();
		else return -1;
	}
	
	public void setIdSet(boolean newIdSet)
	{
		this.idSet = newIdSet;
	}
	
	public boolean getIdSet()
	{
		return this.idSet;
	}
}
