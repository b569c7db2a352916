package mime.gui.items;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDrag;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QGradient;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QLinearGradient;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QRadialGradient;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import mime.gui.Basket;
import mime.gui.EpisodeBasket;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.renderer.ItemRenderPropertiesList;
import mime.mining.BasketItemSet;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.tool.Conf;
import mime.tool.Verbose;
import mime.tool.commands.DeleteItemFromBasketCommand;

/**
 * Items will be painted and interacted with similar to their representation before. We need some similarity for the user to
 * recognize the same item. 
 * Only the item's graphical representation will change. The item's textual representation on the other hand will remain so we
 * do not have to override all the methods which deal with it (or at least, we can override them later if it seems necessary).
 */
public class BasketItem extends Item {

	/**
	 * Shared by all basket items. Call updateGradient after changing width or height, since the
	 * gradients are built from them.
	 */
	protected static int width = 20;
	protected static int height = 20;
	
	
	protected boolean selected = false;
	/**
	 * Map showing the influence of this item on the Basket.
	 * The map has as key the name of a measure and as value:
	 * 1) TRUE if the two Basket HAVE INCREASED the associated measure by containing this item
	 * 2) FALSE if they have deacreased
	 * 3) NULL if they either have not altered or one of the two is empty (and in this case the measure cannot be computed)
	 */
	protected Map<String, Boolean> influenceOnBasketMap;
	
	
	///******THESE ARE FOR PAINTING GRAPHICS**///////
	//for graphical drawing
	protected static QRadialGradient RADIAL_GRADIENT;
	protected static QLinearGradient LINEAR_GRADIENT;
	
	//The corresponding item in the source widget. It is needed to know its name, its matrix of supporting transactions
	//and other stuff.
	protected Item parentItem = null;
	
	/**
	 * Each new item takes a code at construction; the copy constructor from another BasketItem
	 * overwrites it.
	 */
	protected long code = Conf.basketItemCode();
	
	//REFERENCE TO THE PARENT BASKET WIDGET
	protected Basket basket;
	
	private int textWidth;
	
	private BasketItemSet parents = new BasketItemSet();
	private BasketItemSet children = new BasketItemSet();
	private int level = 0;
	
	/**
	 * The timestamp of this item in case basket is of class EpisodeBasket. It is -1 if 
	 * the basket is a "normal" mime Basket
	 */
	protected long timestamp = -1;
	
	protected long firstPossibleTimestamp = 0;
	
	
	public static void setWidth(int width){
		BasketItem.width = width;
	}
	
	public static int getWidth() {
		return width;
	}

	public static void setHeight(int height){
		BasketItem.height = height;
	}
	
	public static int getHeight() {
		return BasketItem.height;
	}
	
	public static void updateGradient(){
		// The radius is the mean of the sides. With 20x20 the radius is 20 and the center and
		// focal point are (5, 6), using integer division.
		RADIAL_GRADIENT = new QRadialGradient(width, height, (width+height)/2);
		RADIAL_GRADIENT.setCenter(width/4, height/3);
		RADIAL_GRADIENT.setFocalPoint(width/4, height/3);
		
		// The gradient runs along the diagonal of the item box.
		LINEAR_GRADIENT = new QLinearGradient(0, 0, width, height);	
	}
	
	public void updateSizes() {
		// boundingRect depends on this width, so call it again after the name, font or size
		// changes.
		textWidth = new QFontMetrics(new QFont(fontName, size)).width(name);
	}



	public BasketItem() {
		super();
	}

	public BasketItem(int id, String name) {
		super(id, name);
		this.setToolTip(name); //TODO: is this needed? There is a custom method for generating the tooltip
		this.influenceOnBasketMap = new HashMap<String, Boolean>();
		this.updateSizes();
	}
	
	public BasketItem(int id, String name, Item parentItem){
		// After the two-argument constructor parentItem is still null. Painting, getTransactionIds
		// and getGroupedItems dereference it, so it must be set first.
		this(id, name);
		this.setToolTip(name);
		this.influenceOnBasketMap = new HashMap<String, Boolean>();
		this.parentItem = parentItem;
	}
	
	public BasketItem(Item parentItem) {
		// The code is copied so that a copy and its source compare equal inside an EpisodeBasket,
		// where equality is by code.
		this(parentItem.getId(), parentItem.getName());
		if(parentItem instanceof BasketItem) {
			//This is needed mainly because of deep copy operations, where a basket item wants to be created from another simply
			//to have name, id and render properties but keeping code, level, parents and children list, etc.
			this.code = ((BasketItem)parentItem).code;
		}
		this.influenceOnBasketMap = new HashMap<String, Boolean>();
		this.parentItem = parentItem;
	}

	
	public void mouseMoveEvent(QGraphicsSceneMouseEvent event) {
		// exec() blocks until the drop ends and returns the action taken, which is logged.
		QDrag drag = new QDrag(event.widget());
		drag.setMimeData(getMimeData(this, null));
		drag.setPixmap(getPixmap(this, null, (int)boundingRect().width(), (int)boundingRect().height()));
		
		Verbose.println("Basket" + this.toString() + ": " + drag.exec());
	}
	
	
	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		// The hit area is only the graphic, centered horizontally at the top of the bounding rect.
		// For example, a bounding width of 50 with width 20 starts it at x() + 15.
		QRectF circleBoundingRect = new QRectF(this.x()+((this.boundingRect().width()-width)/2.0),
		        this.y(), BasketItem.width, BasketItem.height);
		if(circleBoundingRect.contains(event.scenePos())){
			if(event.button() == Qt.MouseButton.RightButton){
				// Deletion goes through the active undo stack so it can be undone.
				MainWidget.getUndoGroupInstance().activeStack().push(new DeleteItemFromBasketCommand(basket.getParent(), this, basket));
			} 
			if(basket instanceof EpisodeBasket && event.button() == Qt.MouseButton.LeftButton) {
				// Toggled before notifying the basket, so the basket sees the new state.
				selected = !selected;  //inverting selection
				((EpisodeBasket)basket).basketItemClicked(this);
			}
		} else {
			// Presses on the text area are ignored so they can reach items underneath.
			event.ignore();
		}
	}
	
	public void resetBasketInfluence() {
		influenceOnBasketMap.clear();
	}
	
	
	private void computeBasketItemInfluence(){
		Rule rule = basket.getRule();
		double measureOfWholeRule = (double)rule.getValue(basket.getParent().getMeasure(), true); //updating this Rule's measure values if some source list has changed
		ItemSet lhsSet = new ItemSet(rule.getLHS().getItems());
		ItemSet rhsSet = new ItemSet(rule.getRHS().getItems());
		// With both sides empty no measure exists, so the state is null (gray).
		if(lhsSet.isEmpty() && rhsSet.isEmpty()) {
			influenceOnBasketMap.put(basket.getParent().getMeasure().getName(), null); //no measure can be computed at all
		} else {
			double valueWithoutThisItem;
			// The item is removed from a copy of whichever side holds it, so the rule itself is
			// not altered. An item found in no LHS is treated as an RHS item.
			if(rule.getLHS().containsItem(this)) {
				Basket newLhs = new Basket(basket.getParent(), lhsSet);
				newLhs.setRule(basket.getRule());
				newLhs.removeItem(this, true);
				valueWithoutThisItem = basket.getParent().getMeasure().rank(newLhs, rule.getRHS()); //only LHS has been changed
			} else {
				Basket newRhs = new Basket(basket.getParent(), rhsSet);
				newRhs.setRule(basket.getRule());
				newRhs.removeItem(this, true);
				valueWithoutThisItem = basket.getParent().getMeasure().rank(rule.getLHS(), newRhs); //only RHS has been changed
			}
			//TODO: this is done for each item: optimize by doing it only once after the influence map is reset
			if(valueWithoutThisItem > measureOfWholeRule) {
				influenceOnBasketMap.put(basket.getParent().getMeasure().getName(), false);
			} else if(valueWithoutThisItem == measureOfWholeRule) {
				influenceOnBasketMap.put(basket.getParent().getMeasure().getName(), null);
			} else if(valueWithoutThisItem < measureOfWholeRule) {
				influenceOnBasketMap.put(basket.getParent().getMeasure().getName(), true);
			}
		}
	}
	
	//TODO: cache results since measures cannot be updated externally from Basket
	private void setGradientColors(QGradient gradient) {
		// Influence is cached per measure name. resetBasketInfluence must be called whenever the
		// basket's contents or rule change, or the colors go stale.
		if(!influenceOnBasketMap.containsKey(basket.getParent().getMeasure().getName())) {
			computeBasketItemInfluence(); //method will already put the change state into the map
		} 
		Boolean changeState = influenceOnBasketMap.get(basket.getParent().getMeasure().getName());
		if(changeState == null) {
			gradient.setColorAt(0, new QColor(QColor.gray));
			gradient.setColorAt(1, new QColor(QColor.white));
		} else if(changeState == true) { //the Bakset's value has decresased by removing this item: this item helps the Basket
			gradient.setColorAt(0, new QColor(QColor.darkGreen));
			gradient.setColorAt(1, new QColor(QColor.green));
		} else if(changeState == false) { //the Bakset's value has increased by removing this item: this item hurts the Basket
			gradient.setColorAt(0, new QColor(QColor.darkRed));
			gradient.setColorAt(1, new QColor(QColor.red));
		}
	}
	
	
	private void setPainterPropertiesText(QPainter painter) {
		painter.setPen(new QPen(QColor.black));
		painter.setFont(new QFont(fontName, size));
	}
	
	private void drawText(QPainter painter, int x, int y, int width, int height) {
		setPainterPropertiesText(painter);
		painter.drawText(new QRect(x, y, width, height), Qt.AlignmentFlag.AlignCenter.value(), this.name);
	}
	
	
	public void setPainterPropertiesGraphics(QPainter painter, int xOffsetToCenter){
		QGradient gradient;
		if (this.parentItem.shapeName.equals("Circle")) {
			// The radial gradient is shifted by the same offset as the shape. The linear one is
			// the shared static instance, so color stops set below land on it for every non-circle
			// item.
			gradient = new QRadialGradient(RADIAL_GRADIENT.center().add(new QPointF(xOffsetToCenter, 0)), RADIAL_GRADIENT.radius());
		} else {
			gradient = LINEAR_GRADIENT;
		}
		
		if(basket.getParent().isShowBasketColorCodes()) {
			if(basket.getRule().hasSubRules() || basket instanceof EpisodeBasket) {
				//We do nothing in case basket has a sub rule or in case of an EpisodeBasket because it means that we are trying
				//to display "sub" information, or that we are in the episode rule mining mode where the "influence map" is not enough
				//to decide which color to assign to the basket item: colors will be assigned inside the EpisodeBasket class
			} else {
				setGradientColors(gradient); //ALSO COMPUTES ITEM INFLUENCE if needed
			}
		} else {
			// Main color at the far end of the gradient, sub color at the start.
			gradient.setColorAt(1, parentItem.getMainColor());
			gradient.setColorAt(0, parentItem.getSubColor());
		}
		painter.setBrush(gradient);
		if(isSelectedItem()){
			painter.setPen(new QPen(QColor.red, 2));
		} else {
			painter.setPen(new QPen(QColor.black));
		}
		
		// Checked after the selection pen, so the yellow episode-selection pen wins.
		if(selected) {
			System.out.println("ITEM SELECTED");
			painter.setPen(new QPen(QColor.yellow, 4));
		}
	}
	
	/**
	 * The main steps of this method are:
	 * 1) Setup painter properties
	 * 2) Paint an ellipse or the configured polygon with a custom width and height
	 * @param painter
	 * @param xOffsetToCenter     :     How many pixels to move the drawing starting point in order to have the associated 
	 *        					graphics item centered
	 */
	public void drawGraphics(QPainter painter, int xOffsetToCenter){
		//SETTING PROPERTIES OF THE PAINTER
		//As soon as this is called to paint a circle or a polygon, painter properties will be set correctly
		setPainterPropertiesGraphics(painter, xOffsetToCenter); 
		//DRAWING THE ITEM
		if (this.parentItem.shapeName.equals("Circle")) {
			painter.drawEllipse(xOffsetToCenter, 0, width, height); //TODO:dimensions should be connected to parent item's measures
														  //instead of being equal to constants
		} else { //if this is not a "Circle" object
			//TODO: possible optimization: only ask the hash table or list or whatever renderProperties for the
			//appropriate item configuration if the item's property has changed
			painter.translate(xOffsetToCenter, 0);
			painter.drawPolygon(MainWidget.getConfig().getItemConfiguration().getPolygon(parentItem.shapeName, width, height));
			painter.translate(-xOffsetToCenter, 0);
		}
	}
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		// Render properties are re-read on every paint so changes made in other widgets show up
		// here too.
		parentItem.setShapeName(ItemRenderPropertiesList.getInstance().get(this).getShapeName()); //we update this item's rendering properties following even into this widget
		parentItem.setMainColor(ItemRenderPropertiesList.getInstance().get(this).getMainColor());
		parentItem.setSubColor(ItemRenderPropertiesList.getInstance().get(this).getSubColor());
		
		int totalWidth = (int)this.boundingRect().width();
		// For example, totalWidth 50 and width 20 give an offset of 15.
		int graphicsXOffset = (totalWidth - width)/2; //offset with which to draw images or ellipses
		
		if(this.basket.getParent().getDrawMode() == WorkWidgetView.DrawMode.TEXTONLY){
			drawText(painter, 0, 0, totalWidth, textHeight);
		} else if(this.basket.getParent().getDrawMode() == WorkWidgetView.DrawMode.TEXTPLUSGRAPHICS){
			drawGraphics(painter, graphicsXOffset);
			// Text sits 3 px below the graphic.
			drawText(painter, 0, height+3, totalWidth, textHeight);
		} else if(this.basket.getParent().getDrawMode() == WorkWidgetView.DrawMode.GRAPHICSONLY){
			drawGraphics(painter, 0);
		}
	}

	
	public Basket getBasket() {
		return basket;
	}

	public void setBasket(Basket basket) {
		this.basket = basket;
	}
	
	
	//TODO: Why this method ?
	@Override
	public int getRequiredDistance() {
		return 0;
	}
	
	public Item getParent() {
		return this.parentItem;
	}
	
	public void setParent(Item item) {
		this.parentItem = item;
		// The id follows the new parent item.
		this.id = this.parentItem.id;
	}
	
	@Override
	public QRectF boundingRect() { //WILL ALSO BE USED TO DRAG ITEMS
		if(basket.getParent().getDrawMode() == WorkWidgetView.DrawMode.GRAPHICSONLY){
			return new QRectF(0, 0, width, height);
		}
		//IF TEXT IS BIGGER THAN GRAPHIC IMAGE WIDTH, WE HAVE TO USE textWidth AS THE BOUNDING RECTANGLE WIDTH
		return new QRectF(0, 0, (width>textWidth?width:textWidth), height + textHeight + 10); //extra text height to mimic the same height mechanism of normal items
	}
	
//////////////////////////////////////////////////////////////////////////
//				NODE SPECIFIC
//////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean equals(Object obj) {
		//TODO: is this correct?
		if(!(obj instanceof BasketItem)) {
			return super.equals(obj);
		}
		BasketItem basketItem = (BasketItem)obj;
		// In an EpisodeBasket the same name may occur more than once, so identity is the code;
		// elsewhere it is the name. The rule is chosen by this item's basket alone.
		if(basket instanceof EpisodeBasket) {
			return this.getCode() == basketItem.getCode();
		} //else
		return this.getName().equals(basketItem.getName());
	}
	
	public long getCode() {
		return code;
	}

	public void setCode(long code) {
		this.code = code;
	}

	
	public void select() {
		this.selected = true;
	}
	
	public void deselect() {
		this.selected = false;
	}
	
	@Override
	public LinkedList<Item> getGroupedItems() {
		return parentItem.getGroupedItems();
	}
	
//////////////////////////////////////////////////////////////////////////
//					EPISODME RULE MINING
//////////////////////////////////////////////////////////////////////////
	
	public void setParents(BasketItemSet set) {
		parents = set;
	}
	
	public BasketItemSet getParents(){
		return parents;
	}
	
	public void setChildren(BasketItemSet set) {
		children = set;
	}
	
	public BasketItemSet getChildren(){
		return children;
	}
	
	public void addParent(BasketItem parent) {
		parents.add(parent);
	}
	
	/** 
	 * DO ONLY CALL THIS METHOD IN ORDER TO DELETE A SINGLE EDGE
	 * (otherwise the checkLevelParentRemoved method called here would possibly loop)
	 * @param itemToRemoveCode
	 */
	public void removeParent(long itemToRemoveCode) {
		// Levels are recomputed only when an edge was really removed.
		if(parents.removeItem(itemToRemoveCode)) {
			checkLevelParentRemoved();
		}
	}
	
	public void addChild(BasketItem child) {
		children.add(child);
	}
	
	public void removeChild(long itemToRemoveCode) {
		// This removes the edge on this side only and leaves levels untouched.
		children.removeItem(itemToRemoveCode);
	}
	
	
	public boolean hasParents() {
		return parents.size() != 0;
	}
	
	public boolean hasChildren() {
		return children.size() != 0;
	}
	
	@Override
	public TidList getTransactionIds() {
		return parentItem.getTransactionIds();
	}
	
	/**
	 * This method is called upon adding a link to this item. It checks if this item has a bigger level than its parent
	 * and if the parent level is >= than its level. In this case the level is updated and also the level of all children 
	 * is updated.
	 * 
	 * @param parentLevel   : should be updated parent level 
	 */
	public void checkLevelFromParent(int parentLevel) {
		// Levels only ever go up here. For example, a parent at level 2 lifts a child at level 1
		// to 3, and its children to at least 4. The links must be acyclic, or this recursion never
		// ends.
		if(parentLevel >= level) {
			level = parentLevel+1;
			for(Item item : children) {
				((BasketItem)item).checkLevelFromParent(level); //propagate recursively the level
			}
		}
	}
	
	/**
	 * Level of a BasketItem is defined by the biggest level of its parent(s) plus one.
	 * If a BasketItem has not parent, it will be zero. 
	 * 
	 * This method set the BasketItem this level and propagates it to all its children.
	 */
	public void checkLevel() {
		int parentBiggestLevel = -1;
		int parentLevel;
		BasketItem parent;
		//Going through all parents and find the biggest level among them
		for(Item item : parents) {
			parent = (BasketItem)item;
			parentLevel = parent.getLevel();
			if(parentLevel > parentBiggestLevel) 
				parentBiggestLevel = parentLevel;
		}
		// Children are revisited only when this level actually changes; that is what stops the
		// propagation.
		if(parentBiggestLevel != level-1) {
			this.level = parentBiggestLevel + 1;
			for(Item child : children) {
				((BasketItem)child).checkLevel();
			}
		}
	}
	
	
	/**
	 * Called only when a parent or children has been deleted, in which case the extension scheme has to be changed accordingly and
	 * therefore the levels as well.
	 */
	private void checkLevelParentRemoved() {
		//If we are now a root item, we gotta decrement all of the children levels
		if(parents.size() == 0) {
			this.level = 0; //root item
			for(Item item : children) {
				((BasketItem)item).checkLevelParentRemoved();
			}
			return;
		} 
		int parentBiggestLevel = 0;
		int parentLevel;
		BasketItem parent;
		//Going through all parents and find the biggest level among them
		for(Item item : parents) {
			parent = (BasketItem)item;
			parentLevel = parent.getLevel();
			if(parentLevel > parentBiggestLevel) 
				parentBiggestLevel = parentLevel;
		}
		System.out.println("Max level from parent (item = " + name + "): " + parentBiggestLevel);
		// For example, remaining parents with a highest level of 2 and an own level of 5 give
		// level 3. If a parent is two or more levels above, the level is left unchanged.
		if(parentBiggestLevel-1 < this.level) { //Without this check we would handle an item having parents but being a root element
			this.level = parentBiggestLevel + 1;
			for(Item child : children) {
				((BasketItem)child).checkLevelParentRemoved();
			}
		}
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * The int argument is widened to long.
	 */
	public void setTimestamp(int tmst) {
		this.timestamp = tmst;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void setFirstPossibleTimestamp(long tmst) {
		firstPossibleTimestamp = tmst;
	}
	
	
	public long getFirstPossibleTimestamp() {
		return firstPossibleTimestamp;
	}
	
	public void checkFirstPossibleTimestamp(long previousTimestamp) {
		// The first possible timestamp is max(highest parent timestamp, previousTimestamp) + 1.
		// For example, parents at 4 and 7 with a previous of 5 give 8.
		if(parents.size() != 0) {
			/*checking the highest parent's timestamp in order to have
			 * the first possible timestamp of this element to be -> max_pt+1
			 */
			long maxParentTimestamp = -1;
			for(Item parent : parents) {
				long parentTmst = ((BasketItem)parent).getTimestamp();
				if(parentTmst > maxParentTimestamp) {
					maxParentTimestamp = parentTmst;
				}
			}
			//NB: a potential check has to be done at assignment time to assign a ChronoRhombus in order to be
			//sure that the candidate G item is antecedent to a fixed GS item:
			//at assignment time we can do this BECAUSE WE ARE FORCED TO HAVE A LINEAR EPISODES AND IF ONE ADDS
			//A RHOMBUS ALL OF THE NEXT ADDITIONS CAN ONLY BE COMPATIBLE, WITH RESPECT TO TEMPORAL CONSTRAINTS, WITH SURROUNDING ONES
			//NB2: but if we have dummy timestamps (set to 0) this will be irrelevant
			if(maxParentTimestamp > previousTimestamp) {
				firstPossibleTimestamp = maxParentTimestamp+1;
			} else {
				firstPossibleTimestamp = previousTimestamp+1;
			}
		} else { //no possible parents
			// A parentless item still follows the previous item. Only the first root, with
			// previous -1, may start at 0.
			if(previousTimestamp > -1) { //if this item has no parents it will be treated as a child of previous item
				firstPossibleTimestamp = previousTimestamp+1;
			} else { //we are treating with the first root (first item)
				firstPossibleTimestamp = 0;
			}
		}
	}

	/**
	 * This assignes the next timestamp found in the given list of timestamps
	 *  
	 * @return    the given list index from where timestamps that are possibly next 
	 * 			  will need to be searched for the next item to be processed
	 */
	public int setNextTimestamp(ArrayList<Long> timestamps, int index) {
		long timestamp;
		// This is a linear scan from index for the first timestamp not earlier than
		// firstPossibleTimestamp. It returns the index of the chosen entry, not the one after it,
		// and returns -1 with this.timestamp left unchanged when none fits.
		for(int i=index; i<timestamps.size(); i++) {
			timestamp = timestamps.get(i);
			if(timestamp >= firstPossibleTimestamp) {  //TODO: optimize this, this check should be avoidable since we set firstPossible tmst in order to acount for the biggest parent tmst
				this.timestamp = timestamps.get(i);
				// Children may start one step later. For example, a chosen 7 makes 8 their first
				// possible timestamp.
				for(Item child : children) {
					((BasketItem)child).setFirstPossibleTimestamp(this.timestamp+1);
				}
				return i;
			}
		}
		return -1;
	}

	/**
	 * Links are rebound by code to the nodes of the given set, so a copied graph points at its own
	 * items and not at the source's.
	 */
	public void repairLinks(BasketItemSet nodes) {
		BasketItemSet newChilds = new BasketItemSet();
		for(int i=0; i<children.size(); i++) {
			newChilds.add(nodes.getItem(((BasketItem)children.get(i)).getCode()));
		}
		this.children = newChilds;
		
		BasketItemSet newParents = new BasketItemSet();
		for(int i=0; i<parents.size(); i++) {
			newParents.add(nodes.getItem(((BasketItem)parents.get(i)).getCode()));
		}
		this.parents = newParents;
	}
	
}
