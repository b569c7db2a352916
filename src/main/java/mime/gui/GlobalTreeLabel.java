/*
 * Tree item naming one global measure in column 0 and returning that measure through getMeasure.
 */
package mime.gui;

import com.trolltech.qt.gui.QTreeWidgetItem;

import mime.mining.measure.global.GlobalMeasure;

public class GlobalTreeLabel extends QTreeWidgetItem {
	private GlobalMeasure measure;
	private MainWidget parent;
	
	public GlobalTreeLabel(final String name, final String description, final MainWidget parent, GlobalMeasure measure) {
		setText(0, name);
		this.parent = parent;
		this.measure = measure;
		// A null or empty description sets no tooltip.
		if(description != null && !description.equals(""))
			this.setToolTip(0, description);
	}
	
	public void activate() {
	}

	public GlobalMeasure getMeasure() {
		return measure;
	}
}
