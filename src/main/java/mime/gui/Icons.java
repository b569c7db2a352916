/*
 * Holds the application's shared icons as static fields, so every widget uses the same QIcon
 * objects instead of loading the images again. Each icon is created once, when the class is first
 * used. Its image path is relative, so it is looked up from the process's working directory rather
 * than from the class location.
 */
package mime.gui;

import com.trolltech.qt.gui.QIcon;

public class Icons {
    public static QIcon flatten = new QIcon("images/055.png");
    public static QIcon cancel = new QIcon("images/12.png");
    public static QIcon clear = new QIcon("images/clear.png");
    public static QIcon help = new QIcon("images/help.png");
    public static QIcon worksheet = new QIcon("images/25.png");
    public static QIcon addWorksheet = new QIcon("images/11.png");
    public static QIcon exportWorksheet = new QIcon("images/45.png");
    public static QIcon loadDataset = new QIcon("images/40.png");
    public static QIcon globalView = new QIcon("images/26.png");
    public static QIcon close = new QIcon("images/101.png");
    public static QIcon importWorksheet = new QIcon("images/113.png");
    public static QIcon mimeIcon = new QIcon("images/mime.png");
    public static QIcon importRules = new QIcon("images/8.png");
    public static QIcon smallView = new QIcon("images/103.png");
    public static QIcon largeView = new QIcon("images/104.png");
    public static QIcon checked = new QIcon("images/checked.png");
    public static QIcon contract = new QIcon("images/130.png");
    public static QIcon expand = new QIcon("images/129.png");
    public static QIcon next = new QIcon("images/1.png");
    public static QIcon deleteBasket = new QIcon("images/delete.gif");
    public static QIcon textPlusGraphics = new QIcon("images/TextPlusGraphics.png");
    public static QIcon textOnly = new QIcon("images/TextOnly");
    public static QIcon graphicsOnly = new QIcon("images/GraphicsOnly");

}
