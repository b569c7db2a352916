/*
 * Base model and view for items, shown as a Qt graphics item: an id, name, rank, colours, shape
 * and the list of transaction ids the item occurs in. Static fields hold settings shared by all
 * items: font, size, decimal places, default shape, and the low/high rank range that convert
 * scales against. Identity, ordering and hashing all use only the id. The static mime-data and
 * pixmap helpers build drag payloads for either one item or a whole selection, and drop handlers
 * such as GhostBasketItem.dropEvent read these payloads back key by key.
 */
package mime.gui.items;

import com.trolltech.qt.core.QByteArray;
import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPixmap;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.util.LinkedList;

import mime.gui.MainWidget;
import mime.gui.SourceWidget;
import mime.mining.TidList;

/**
 * The <code>Item</code> class represents an item in MIME, which can be added to shelves and episode baskets.
 * 
 */
public class Item extends QGraphicsItem implements Comparable<Item> {
	/**
	 * Counter behind getNewId; each call hands out the current value and then increments it,
	 * starting at 0.
	 */
	protected static int internId = 0;
	protected static String fontName = null;
	/**
	 * textHeight is derived from fontName and size in setSize, not set directly.
	 */
	protected static int size, decimals, textHeight;
	protected static String defaultShapeName;
	/**
	 * Rank range shared by all items; convert maps ranks relative to it.
	 */
	public static double high = 0, low = 0;

	protected int id;
	protected QColor mainColor;
	protected QColor subColor;
	protected String name;
	protected double rank;
	protected boolean selected;
	protected TidList tidList = new TidList();
	protected LinkedList<Item> groupedItems = null;
	protected String shapeName;
	
	public static int getNewId() {
		return internId++;
	}
	
	public static void setFont(String font) {
		fontName = font;
	}
	
	public static String getFont() {
		return fontName;
	}
	
	/**
	 * textHeight only updates when a font is already set, so setFont must come before setSize;
	 * otherwise the old textHeight stays.
	 */
	public static void setSize(int size) {
		Item.size = size;
		if (fontName != null) {
			QFontMetrics metrics = new QFontMetrics(new QFont(fontName, size));
			Item.textHeight = metrics.height();
		}
	}
	
	public static int getSize() {
		return size;
	}
	
	public static void setDecimals(int decimals) {
		Item.decimals = decimals;
	}
	
	public static int getDecimals() {
		return decimals;
	}
	
	public static void setDefaultShape(String shape) {
		Item.defaultShapeName = shape;
	}
	
	public String getShapeName() {
		return this.shapeName;
	}
	
	public void setShapeName(String shapeName) {
		this.shapeName = shapeName;
	}
	
	public double convert(double rank) {
		// With an empty range there is nothing to scale, and -1 signals that to callers.
		if (low == high)
			return -1;
		// Shift so that low becomes 0, then scale to percent; for example, low -10, high 30 and
		// rank 10 give 20 / 40 * 100 = 50. Only the top is capped, so a rank below low gives a
		// negative result.
		double l = -1 * low;
		rank = rank + l;
		double h = high + l;
		rank = rank / h * 100;
		if (rank > 100)
			rank = 100;
		return rank;
	}

	public double getRank() {
		return rank;
	}
	
	public void setRank(double rank) {
		this.rank = rank;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public Item() {
		this.setToolTip(name);
		
		// The high z value keeps items above scene elements with a lower z.
		this.setZValue(1000);
		shapeName = defaultShapeName;
		// Without a loaded configuration the colours fall back to red and yellow; otherwise the
		// item takes the configured main colour with white as sub colour.
		if(MainWidget.getConfig() == null) {
			this.mainColor = QColor.red;
			this.subColor = QColor.yellow;
		}
		else {
			this.mainColor = MainWidget.getConfig().getItemConfiguration().getMainColor();
			this.subColor = QColor.white;
		}
	}
	
	public Item(int id, String name) {
		this();

		this.id = id;
		this.name = name;
		this.setToolTip(name);
	}
	
	/**
	 * Takes over id, name, rank, shape and colours; transaction ids, selection and grouping are
	 * not carried over.
	 */
	public Item(final Item item) {
		this();
		
		this.id = item.id;
		this.name = item.name;
		this.setToolTip(name);
		this.rank = item.rank;
		this.shapeName = item.shapeName;
		this.mainColor = item.mainColor;
		this.subColor = item.subColor;
	}
	
	public QColor getMainColor() {		
		return this.mainColor;
	}
	
	public QColor getSubColor() {
		return this.subColor;
	}
	
	public void setMainColor(QColor color)
	{
		this.mainColor = color;
	}
	
	public void setSubColor(QColor color)
	{
		this.subColor = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		this.setToolTip(name);
	}
	
	/**
	 * Hook for subclasses that keep their own bounding rectangle; it does nothing here.
	 */
	public void updateBoundingRect() {}

	@Override
	public QRectF boundingRect() {
		return new QRectF(0, 0, 40, 40);
	}

	/**
	 * Orders by id.
	 */
	public int compareTo(Item i) {
		return Integer.compare(this.id, i.id);
	}

	@Override
	public int hashCode() {
		// The hash depends only on id, matching equals, so items that are equal by id hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality is by id alone; name, rank and colours are ignored.
		Item other = (Item) obj;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "Item [name=" + name + "]" + super.toString();
	}

	public String toClipboardString() 
	{	
		// A grouped item flattens its members recursively, joined by single spaces; for example,
		// "a" plus a group of "b" and "c" gives "a b c".
		if(groupedItems == null)return this.name;
		else{
			String result = "";
			for(Item item : groupedItems)
			{
				result += item.toClipboardString();
				result += " ";	
			}
			return result.trim();
		}	
	}

	public BasketItem createBasketItem() {
		// Basket copies start at rank 1 and refuse drops, unlike a ghost basket item.
		BasketItem copy = new BasketItem(this.id, this.name, this);
		//set initial rank of item in basket to 1; 
		copy.setRank(1.0);
		copy.setAcceptDrops(false);		
		return copy;
	}
	
	public int getRequiredDistance() {
		// Horizontal step between items in a multi-item drag pixmap.
		return 80;
	}
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option,
			QWidget widget) {}
	
	public Item createFrom(Item parentItem, SourceWidget sourceWidget) {return null;}

	public boolean isSelectedItem() {
		return selected;
	}
	public void setSelectedItem(boolean selected) {
		this.selected = selected;
	}
	
	/**
	 * adds a transactionId to tidList
	 * 
	 * @param transactionId
	 */
	public void addTransactionId(int transactionId)
	{
		tidList.add(transactionId);
	}
	
	/**
	 * adds a list of transactionIds to tidList
	 * 
	 * @param tidList
	 */
	public void addTransactionIds(TidList tidList)
	{
		this.tidList.addAll(tidList);
	}
	
	/**
	 * returns a list of transactionIds whereby this item exists
	 * 
	 * @return
	 */
	public TidList getTransactionIds()
	{
		// Returns the field itself, so callers that add to it change this item's support.
		return tidList;
	}
	
	public void setTransactionIds(TidList list)
	{
		this.tidList = list;
	}
	
	/**
	 * returns support of an item
	 * 
	 * @return
	 */
	public int getSupport()
	{
		// Support is the number of transaction ids recorded.
		return tidList.size();
	}
	
	public void setGroupedItems(LinkedList<Item> groupedItems)
	{
		this.groupedItems = groupedItems;
	}
	

	public LinkedList<Item> getGroupedItems()
	{
		return this.groupedItems;
	}
	
	/**
	 * Drop handlers read these keys back: "data" marks an item drag, and "singleton" chooses which
	 * id keys follow.
	 */
	private static QMimeData getMimeDataSingleton(Item item) {
		QMimeData mimeData = new QMimeData();
		mimeData.setData("action", new QByteArray("insert"));
		mimeData.setData("data", new QByteArray("item"));
		mimeData.setData("singleton", new QByteArray("true"));
		mimeData.setData("id", new QByteArray(String.valueOf(item.id)));
		return mimeData;
	}
	
	private static QMimeData getMimeDataMultiple(LinkedList<Item> items) {
		QMimeData mimeData = new QMimeData();
		mimeData.setData("action", new QByteArray("insert"));
		mimeData.setData("data", new QByteArray("item"));
		mimeData.setData("singleton", new QByteArray("false"));
		// Ids are written under id1 .. idN in list order, with N stored as "size".
		mimeData.setData("size", new QByteArray(String.valueOf(items.size())));				
		int i = 1;
		for(Item item : items)
		{
			mimeData.setData("id"+i, new QByteArray(String.valueOf(item.getId())));
			i++;
		}
		return mimeData;
	}
	
	protected static QMimeData getMimeData(Item item, LinkedList<Item> items) {
		// A selection is dragged as a whole only when it contains the dragged item and has more
		// than one entry; dragging an item outside the selection sends just that item.
		if(items == null || !items.contains(item)) {
			return getMimeDataSingleton(item);
		} else {
			if(items.size() > 1) {
				return getMimeDataMultiple(items);
			} else {
				return getMimeDataSingleton(item);
			}
		}
	}
	
	private static QPixmap getPixmapSingleton(Item item, int width, int height) {
		// The extra 10 px fits the 8, 2 offset; items are drawn half transparent, with no style
		// option or widget.
		QPixmap p = new QPixmap(width + 10, height + 10);
		p.fill(QColor.transparent);
		QPainter pa = new QPainter(p);
		pa.setRenderHint(QPainter.RenderHint.Antialiasing);
		pa.translate(8, 2);
		pa.setOpacity(0.5);
		item.paint(pa, null, null);
		pa.end();
		return p;
	}
	
	private static QPixmap getPixmapMultiple(LinkedList<Item> items, int width, int height) {
		// Width is the first item's step times (count + 1); for example, three items at 80 give
		// 320.
		QPixmap p = new QPixmap(items.get(0).getRequiredDistance() * (items.size() + 1), height + 100);
		p.fill(QColor.transparent);
		QPainter pa = new QPainter(p);
		pa.setRenderHint(QPainter.RenderHint.Antialiasing);
		pa.translate(8, 2);
		pa.setOpacity(0.5);
		int i = 1;
		for(Item it : items) {
			it.paint(pa, null, null);
			// Each item paints at the current origin, then the painter moves one step right for
			// the next item.
			pa.translate(it.getRequiredDistance(), 0);
			i++;
		}
		pa.end();
		return p;
	}

	protected static QPixmap getPixmap(Item item, LinkedList<Item> items, int width, int height) {
		// Chooses the same way as getMimeData, so the pixmap matches the payload being dragged.
		if(items == null || !items.contains(item)) {
			return getPixmapSingleton(item, width, height);
		} else {
			if(items.size() > 1) {
				return getPixmapMultiple(items, width, height);
			} else {
				return getPixmapSingleton(item, width, height);
			}
		}
	}
}
