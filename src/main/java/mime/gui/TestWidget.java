/*
 * Builds a 100 by 100 table whose first ten rows hold random numbers shaded by position, with a
 * WorkWidgetView placed in column 1 of each of those rows. Header drag moves rows and columns, and
 * the table is sorted by column 1. setDb hands one database to all ten embedded views. The parent
 * must be a MainWidget, as the constructor casts it.
 */
package mime.gui;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAbstractItemView;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QTableWidget;
import com.trolltech.qt.gui.QTableWidgetItem;
import com.trolltech.qt.gui.QWidget;

import java.util.Random;

import mime.mining.TransactionDb;

public class TestWidget extends QWidget {

	private QTableWidget widget;
	
	public TestWidget(QWidget parent) {
		super(parent);
		setAcceptDrops(true);
		
		widget = new QTableWidget(100, 100, this) {
			@Override
			public void mousePressEvent(QMouseEvent event) {
				super.mousePressEvent(event);
				// Each press forces a repaint of a large area, schedules an update and prints a
				// trace line.
				repaint(0, 0, 10000, 10000);
				update();
				System.out.println("mousePressEvent()");
			}
		};
		
	
		widget.showFullScreen();
		widget.setGeometry(0, 0, 100000, 100000);
		
		for (int i = 0; i < 10; ++i) {
			widget.setCellWidget(i, 1, new WorkWidgetView(((MainWidget) parent).getSourceWidget(), (MainWidget) parent));
			widget.setRowHeight(i, 100);
		}
		
		Random rnd = new Random(System.currentTimeMillis());
		
		for (int i = 0; i < 10; ++i) {
			for (int j = 0; j < 10; ++j) {
				QTableWidgetItem item = new QTableWidgetItem(Integer.toString(rnd.nextInt()));
				widget.setItem(i, j, item);
				// Red falls by 10 per step of row plus column: cell (0,0) gets 250,250,250 and
				// cell (9,9) gets 70,250,250.
				item.setBackground(
						new QBrush(new QColor(250 - 10*(i+j), 250, 250)));
			}
		}
		widget.verticalHeader().setDragEnabled(true);
		widget.verticalHeader().setDragDropMode(QAbstractItemView.DragDropMode.InternalMove);
		
		widget.horizontalHeader().setDragEnabled(true);
		widget.horizontalHeader().setDragDropMode(QAbstractItemView.DragDropMode.InternalMove);
		widget.setSortingEnabled(true);
		widget.sortByColumn(1, Qt.SortOrder.AscendingOrder);
	}

	@Override
	public void mouseMoveEvent(QMouseEvent event) {
		super.mouseMoveEvent(event);
		widget.update();
	}
	
	public void setDb(TransactionDb db) {
		// Relies on each of the first ten rows still holding a WorkWidgetView in column 1.
		for (int i = 0; i < 10; ++i) {
			((WorkWidgetView) widget.cellWidget(i, 1)).setDb(db);
		}
	}
}
