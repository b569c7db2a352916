package mime.gui.items;

import com.trolltech.qt.core.QByteArray;
import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDrag;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import mime.mining.TidList;
import mime.tool.Verbose;

/**
 * This is a class extending GraphicItem in order to make some of its special attributes
 * available for the management of an empty item (which is no more formally a valid
 * item of an ItemSet)
 * 
 *
 */
public class EmptyItem extends GraphicItem {

	public EmptyItem(int size){
		// This id is kept apart from real item ids. Transaction ids 0..size-1 mean every
		// transaction supports the empty set.
		id = Integer.MIN_VALUE;
		name = "";
		for(int i=0;i<size;i++){
			tidList.add(i);
		}
	}

	public EmptyItem(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	
	
	@Override
	public QRectF boundingRect() {
		return new QRectF(0, 0, SourceItem.width+textHeight, SourceItem.height+30);
	}
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		
		painter.setPen(QColor.black);
		painter.setBrush(QColor.white);
		painter.setFont(new QFont(fontName, SourceItem.height, 100, false));
		painter.drawText(new QRect(0, 0, SourceItem.width+10, SourceItem.height), Qt.AlignmentFlag.AlignCenter.value(), "{ }");
		
		// The rank label is drawn in rotated coordinates, so the rectangle below is positioned in
		// that rotated space.
		painter.rotate(-50);
		painter.translate(-170-SourceItem.height, -60);
		
		painter.setFont(new QFont(fontName, size));
		painter.setPen(QColor.gray);
		// In integer format the rank is truncated. Otherwise it shows decimals digits.
		if(integerFormat){
			painter.drawText(new QRect(-20, SourceItem.height+85, 200, 20), Qt.AlignmentFlag.AlignRight.value(), "(" + (int)getRank() + ")");
		}
		else
			painter.drawText(new QRect(-20, SourceItem.height+85, 200, 20), Qt.AlignmentFlag.AlignRight.value(), "(" + String.format("%."+decimals+"f", getRank()) + ")");
	}

	/**
	 * It is automatically called every time somebody clicks on it.
	 * Presses of any button other than the left one are ignored.
	 */
	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		// The left press is accepted, since Qt only sends move events, which start the drag, to an
		// item that accepted the press.
		if(event.button() != Qt.MouseButton.LeftButton){
			event.ignore();
			return;
		}
	}

	@Override
	public void mouseMoveEvent(QGraphicsSceneMouseEvent event) { 
		QDrag drag = new QDrag(event.widget());
		QMimeData data = new QMimeData();
		// These two entries are the whole payload; no id is sent.
		data.setData("action", new QByteArray("insert"));
		data.setData("data", new QByteArray("emptyitem"));
		drag.setMimeData(data);
		
		QPixmap icon = new QPixmap(80, 60);
		icon.fill(QColor.transparent);
		
		// The item is painted at half opacity into a transparent 80x60 icon. end() must run before
		// the pixmap is used.
		QPainter painter = new QPainter(icon);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing);
		painter.translate(10, 2);
		painter.setOpacity(0.5);
		this.paint(painter, null, null);
		painter.end();
		
		drag.setPixmap(icon);
		Verbose.println(drag.exec());
		
	}
	
	@Override
	public void dropEvent(QGraphicsSceneDragDropEvent event) {
		Verbose.println("DROP IN NODE");
	}

	public int compareTo(EmptyItem item) {		
		return Integer.compare(id, item.id);
	}

	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only id, matching the id test in equals.
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Besides equal ids, super.equals must also hold.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		EmptyItem other = (EmptyItem) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	@Override
	public String toString(){
		return "Item [name=" + name + "]";
	}
	
	@Override
	public BasketItem createBasketItem(){
		BasketItem basketItem = new BasketItem(this.id, this.name);
		// Rank 1 is fixed for the basket copy, and it does not accept drops.
		basketItem.setRank(1);
		basketItem.setAcceptDrops(false);
		return basketItem;
	}

	/**
	 * The number of pixels that need be used in order to draw a selected icon case to avoid collisions with the
	 * latter.
	 * TODO: Make sure this field is meaningful.
	 */
	@Override
	public int getRequiredDistance() {
		return 50;
	}

	public void setDbSize(int size) {
		// The list is rebuilt to 0..size-1 so the empty item keeps covering every transaction when
		// the dataset size changes.
		tidList.clear();
		for(int i=0; i<size; i++) {
			tidList.add(i);
		}	
	}

	@Override
	public TidList getTransactionIds() {
		return tidList;
	}

}
