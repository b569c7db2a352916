package mime.gui.renderer;

import com.trolltech.qt.gui.QColor;

import mime.tool.configuration.ItemConfiguration;

/**
 * Shape name and the two colors used to draw one item.
 */
public class ItemRenderProperties {
	/*
	 * itemShape:	The Shape that will be drawn. Depends on the current ItemConfiguration.
	 * mainColor:	The main color of the item.
	 * subColor:	The sub color of the item.
	 */
	private String itemShape;
	private QColor mainColor;
	private QColor subColor;

	
	/*
	 * Creates ItemRenderProperties with default values and the standard shape
	 */
	public ItemRenderProperties() {
		// Defaults are read from the configuration at construction, so later configuration changes
		// do not reach existing instances.
		ItemConfiguration config = ItemConfiguration.getInstance();
		itemShape = config.getDefaultShapeName();
		mainColor = config.getMainColor();
		subColor = config.getSubColor();
		
	}
	
	/*
	 * Creates ItemRenderProperties given a a shape and two colors
	 */
	public ItemRenderProperties(String shape,QColor mainColor, QColor subColor) {
		this.itemShape = shape;
		this.mainColor = mainColor;
		this.subColor = subColor;
	}

	/*
	 * Returns the the name of the current shape
	 */
	public String getShapeName() {
		return itemShape;
	}
	
	/*
	 * Sets the shape
	 */
	public void setItemShape(String shapeName) {
		this.itemShape = shapeName;
	}
	/*
	 * Returns the current main color
	 */
	public QColor getMainColor() {
		return mainColor;
	}
	/*
	 * Sets the main color
	 */
	public void setMainColor(QColor mainColor) {
		this.mainColor = mainColor;
	}
	/*
	 * Returns the current sub color
	 */
	public QColor getSubColor() {
		return subColor;
	}
	
	/*
	 * Sets the subcolor
	 */
	public void setSubColor(QColor subColor) {
		this.subColor = subColor;
	}
	
}
