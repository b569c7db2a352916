/*
 * Shared map from item id to render properties, created on first getInstance call. get(Item)
 * stores default shape and colors from ItemConfiguration on a miss, so later lookups return that
 * same object and its changes persist.
 */
package mime.gui.renderer;

import java.util.HashMap;

import mime.gui.items.Item;
import mime.tool.configuration.ItemConfiguration;

public class ItemRenderPropertiesList extends HashMap<Integer, ItemRenderProperties> {

	private static ItemRenderPropertiesList instance = null;
	
	private static final long serialVersionUID = -8133027813749341837L;
	
	public ItemRenderPropertiesList() {
		super();
	}
	
	public static ItemRenderPropertiesList getInstance() {
		return (instance != null) ? instance : (instance = new ItemRenderPropertiesList());
	}
	/*
	 * Returns the ItemRenderProperties for the given item or creates them if not existant.
	 */
	public ItemRenderProperties get(Item item) {
		Object tmp;
		// Keyed by id, so different Item objects with the same id share one entry.
		if ((tmp = super.get(item.getId())) != null)
			return (ItemRenderProperties)tmp;
		else {
			ItemConfiguration c = ItemConfiguration.getInstance();
			ItemRenderProperties renderProperties = new ItemRenderProperties(c.getDefaultShapeName(),c.getMainColor(),c.getSubColor());
			put(item.getId(),renderProperties);
			return renderProperties;
		}
		
		
	}
	
}
