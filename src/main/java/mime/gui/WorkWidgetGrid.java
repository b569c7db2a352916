/*
 * Square sortable table with size rows and columns, every row set to 50 pixels high.
 */
package mime.gui;

import com.trolltech.qt.gui.QTableWidget;
import com.trolltech.qt.gui.QWidget;

public class WorkWidgetGrid extends QTableWidget{
	public WorkWidgetGrid (QWidget parent, int size){
		super(size, size, parent);
		
		this.setSortingEnabled(true);
		
		for(int i=0; i<size; i++){
			setRowHeight(i, 50);
		}
	}
}
