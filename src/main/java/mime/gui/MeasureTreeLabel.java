/*
 * Tree item showing one measure's name, with its description as tooltip when non-empty, forwarding
 * activation to the main widget.
 */
package mime.gui;

import com.trolltech.qt.gui.QTreeWidgetItem;

import mime.mining.measure.Measure;

public class MeasureTreeLabel extends QTreeWidgetItem{
	private MainWidget parent;
	private Measure measure;
	
	public MeasureTreeLabel(String name, String description, MainWidget parent, Measure measure){
		this.setText(0, name);
		this.parent = parent;
		this.measure = measure;
		if(description!=null&& !description.equals(""))
			this.setToolTip(0,description);
	}
	
	public void activate(){
		parent.activateMeasure(measure);
	}
	
	public Measure getMeasure(){
		return measure;
	}
}
