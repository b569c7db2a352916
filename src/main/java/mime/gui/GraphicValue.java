package mime.gui;

import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;

import java.io.InputStream;

import mime.tool.threading.StreamReader;

/**
 * Scene item whose value is rendered by an external process started when the item is clicked.
 */
public abstract class GraphicValue extends QGraphicsItem {
	
	/**
	 * Only recorded here. Callers set it when they place the item in a scene.
	 */
	private boolean addedToScene;

	public GraphicValue() {
		this.addedToScene = false;
	}
	
	/**
	 * Set if this value has been added to the scene.
	 *
	 * @param addedToScene true if the value has been added to the scene
	 */
	public void setIsAddedToScene(boolean addedToScene) {
		this.addedToScene = addedToScene;
	}
	
	/**
	 * Get if this value already has been added to the scene.
	 * 
	 * @return true if added to the scene, false otherwise
	 */
	public boolean isAddedToScene() {
		return this.addedToScene;
	}

	/**
	 * Get the process that is used to render this value. 
	 * @return the started process, or null if none could be started
	 */
	public abstract Process getRunningProcess();

	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		Process process = getRunningProcess();
		if (process != null) {
			// Both output streams are drained on their own threads so the child process does not
			// block once a pipe buffer fills.
			InputStream is = process.getInputStream();
			InputStream es = process.getErrorStream();
			StreamReader worker = new StreamReader(is);
			MainWidget.createThread(worker).start();
			StreamReader ew = new StreamReader(es);
			MainWidget.createThread(ew).start();
		}
		// Accepting the event keeps the press from reaching items below this one.
		event.accept();
	}
}
