package mime.gui;

import com.trolltech.qt.gui.QTreeWidgetItem;

import mime.mining.measure.Measure;

/**
 * Tree item that carries one measure. Its tooltip is set only when the description is non-empty.
 */
public class MeasureTreeLabel extends QTreeWidgetItem{
	private MainWidget parent;
	private Measure measure;
	
	public MeasureTreeLabel(String s, String desc, MainWidget parent, Measure measure){
		this.setText(0, s);
		this.parent = parent;
		this.measure = measure;
		if(desc!=null&& !desc.equals(""))
			this.setToolTip(0,desc);
	}
	
	public void activate(){
		parent.activateMeasure(measure);
	}
	
	public Measure getMeasure(){
		return measure;
	}
}
