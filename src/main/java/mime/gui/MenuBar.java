/*
 * Abstract widget base; subclasses must rebuild their menu in updateMenu.
 */
package mime.gui;

import com.trolltech.qt.gui.QWidget;

public abstract class MenuBar extends QWidget {
	
	public MenuBar(QWidget parent){
		super(parent);
	}

	public abstract void updateMenu();
}
