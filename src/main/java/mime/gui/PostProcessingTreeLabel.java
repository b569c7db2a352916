/*
 * Tree entry that pairs a grouper with the main widget; activating it passes the grouper and its
 * current parameters to MainWidget.activateGrouper.
 */
package mime.gui;

import com.trolltech.qt.gui.QTreeWidgetItem;

import mime.mining.grouper.AbstractGrouper;

/**
 * Automated clustering algorithm elements wrapper. These are included
 * in the PostProcessingBar.
 *
 */
public class PostProcessingTreeLabel extends QTreeWidgetItem {
	private MainWidget parent;
	private AbstractGrouper grouper;
	
	public PostProcessingTreeLabel(String name, String info, MainWidget parent, AbstractGrouper grouper) {
		this.setText(0, name);
		this.parent = parent;
		this.grouper = grouper;
	
		// Plugin entries pass null info, so both null and empty text leave no tooltip.
		if (info!=null && !info.equals("")) {
			this.setToolTip(0, info);
		}
	}
	
	public void activate() {
		this.parent.activateGrouper(this.grouper, this.grouper.getParams());
	}

	public AbstractGrouper getGrouper() {
		return grouper;
	}

}
