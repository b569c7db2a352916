// Stand-in for an external graph viewer that cannot be had; its two callers are not reachable from the UI.
package clusteringgui.bindings;

import com.trolltech.qt.gui.QWidget;

public class GraphWidget extends QWidget {
	public GraphWidget(Object patterns, int databaseSize) {
	}
}
