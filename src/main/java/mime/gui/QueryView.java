package mime.gui;

import com.trolltech.qt.gui.QGraphicsView;

/**
 * Toolbar "Query View": area for user query submission
 *
 */

public class QueryView extends QGraphicsView {
    public QueryView() {
    	super();
    	// Height is capped at 100 pixels, and drops are accepted for query submission.
    	this.setMaximumHeight(100);
    	this.setAcceptDrops(true);
    }
}
