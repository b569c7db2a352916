/*
 * Source-panel view of an item, drawn as a coloured shape plus a rotated label that shows its
 * rank. On each paint it pulls the shape and colours from ItemRenderPropertiesList into the
 * wrapped parentItem, shades the gradient by rank through convert, and draws the name and rank
 * text at -50 degrees. createFrom builds one of these views around a model item. The right-click
 * menu routes shape changes through ChangeShapeCommand on the active undo stack, so they can be
 * undone.
 */
package mime.gui.items;

import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGradient;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QInputDialog;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import mime.gui.MainWidget;
import mime.gui.SourceWidget;
import mime.gui.renderer.ItemRenderPropertiesList;
import mime.tool.commands.ChangeShapeCommand;

public class GraphicItem extends SourceItem {
	
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option,
			QWidget widget) {
		// Render properties are copied into parentItem on every paint, so the shape and colours
		// used below follow the current list entry for this item.
		parentItem.setShapeName(ItemRenderPropertiesList.getInstance().get(this).getShapeName());
		parentItem.setMainColor(ItemRenderPropertiesList.getInstance().get(this).getMainColor());
		parentItem.setSubColor(ItemRenderPropertiesList.getInstance().get(this).getSubColor());
		// convert maps rank onto 0..100; for example, low 0, high 50 and rank 25 give 50. A result
		// of -1 (all ranks equal) is drawn at full strength 100, and 0 is raised to 1. Below 100,
		// QColor.lighter darkens the colour, so lower ranks look darker.
		int gradientDegree = (int) convert(rank);
		if(gradientDegree == -1)
			gradientDegree = 100; //max
		else if(gradientDegree == 0)
			gradientDegree = 1; //min

		
		// Circles get the radial gradient; every other shape gets the linear one.
		QGradient gradient = (parentItem.shapeName.equals("Circle"))? RADIAL_GRADIENT : LINEAR_GRADIENT;
		
		gradient.setColorAt(1, parentItem.getMainColor().lighter(gradientDegree));
		gradient.setColorAt(0, parentItem.getSubColor().lighter(gradientDegree));
		
		painter.setBrush(gradient);
		
		if (selected)
			painter.setPen(new QPen(QColor.red, 2));
		else
			painter.setPen(new QPen(QColor.black));
		
		if (parentItem.shapeName.equals("Circle"))
			painter.drawEllipse(0, 0, width, height);
		else
			painter.drawPolygon(MainWidget.getConfig().getItemConfiguration().getPolygon(parentItem.shapeName, width, height));	
		
		// The label is drawn in a frame rotated by -50 degrees and shifted by the item height.
		painter.rotate(-50);
		
		painter.translate(-170-height, -60);
		
		painter.setPen(new QPen(QColor.black));
		painter.setFont(new QFont(fontName,size));
		painter.drawText(new QRect(-20, height+70, 200, textHeight), 
				Qt.AlignmentFlag.AlignRight.value(),
				name);
		painter.setPen(QColor.gray);
		// A NaN rank prints "(-)". Otherwise the rank is shown as an integer or with "decimals"
		// places; for example, 2 decimals turn 0.456 into "(0.46)".
		if(Double.isNaN(getRank()))
			painter.drawText
					(new QRect(-20, height+textHeight+75, 200, textHeight), 
					Qt.AlignmentFlag.AlignRight.value(), "(-)");
		else if(integerFormat)
			painter.drawText(new QRect(-20, height+textHeight+75, 200, textHeight),
					Qt.AlignmentFlag.AlignRight.value(),	"("+ (int) getRank() +")");
		else
			painter.drawText
				(new QRect(-20, height+textHeight+75, 200, textHeight), 
						  Qt.AlignmentFlag.AlignRight.value(),
						  "("+String.format("%." + decimals +"f", getRank())+")");
		
		// Undo the translate and then the rotation, in reverse order, so the painter leaves in the
		// state it came in. getPixmapMultiple keeps painting further items with the same painter.
		painter.translate(170+height, 60);
		painter.rotate(50);
	}
	
	@Override
	public void updateBoundingRect() {
		// Adding textHeight to the width leaves room for the rotated label; the height adds a
		// fixed 30.
		boundingRect = new QRectF(0,0, width + textHeight, height + 30);
	}

	@Override
	public Item createFrom(Item parentItem, SourceWidget parent) {		
		// Empty placeholders are returned unchanged rather than wrapped.
		if(parentItem instanceof EmptyItem)
			return parentItem;
		
		GraphicItem newItem = new GraphicItem();
		newItem.parent = parent;
		newItem.id = parentItem.id;
		newItem.name = parentItem.name;
		newItem.rank = parentItem.rank;

		// Keep the model item: paint writes render properties into it, and the menu reads its
		// shape and grouping.
		newItem.parentItem = parentItem;
		
		newItem.selected = parentItem.selected;		
		newItem.setToolTip(newItem.generateTooltip());
		
		newItem.updateBoundingRect();
		newItem.setFlag(QGraphicsItem.GraphicsItemFlag.ItemIsSelectable);
		return newItem;
	}
	
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		if (event.button() == Qt.MouseButton.RightButton) {
			QMenu contextMenu = new QMenu();
			// Each action calls its slot by a signature string, so these method names must stay in
			// step with the strings.
			contextMenu.addAction("Change Shape", this, "shapeChange()");
			contextMenu.addAction("Change Main Color", this, "mainColorChange()");
			contextMenu.addAction("Change Sub Color", this, "subColorChange()");
			// Grouping can only be undone for an item that carries grouped items.
			if(this.parentItem.groupedItems != null)
				contextMenu.addAction("Undo grouping", this, "undoGrouping()");
			contextMenu.popup(event.screenPos());
			
			// Ignoring the press lets Qt pass it on, instead of making this item the grabber of
			// the following mouse events.
			event.ignore();
		} else if (event.button() == Qt.MouseButton.LeftButton && event.modifiers().isSet(Qt.KeyboardModifier.ControlModifier)) {
			// Ctrl+left-click toggles the selection, and update() repaints the outline colour.
			selected = !selected;
			update();
		}
	}
	
	private void shapeChange() {
		String input;
		// Preselect the current shape in the list, or the first entry when the current shape is
		// not found.
		int index = MainWidget.getConfig().getItemConfiguration().getIndex(parentItem.shapeName);
		if (index != -1)
			input = QInputDialog.getItem(
					null,
					"Change Shape",
					"Choose new shape",
					MainWidget.getConfig().getItemConfiguration().getShapeNames(),
					index, false);
		else
			input = QInputDialog.getItem(null, "Change Shape",
					"Choose new shape",
					MainWidget.getConfig().getItemConfiguration().getShapeNames(),
					0, false);
		// Only a non-null choice is pushed, as an undoable ChangeShapeCommand.
		if (input != null)
			MainWidget.getUndoGroupInstance().activeStack().push(new ChangeShapeCommand(parent, this, input));
	}
}
