/*
 * Shows the items of the current worksheet's database as a horizontal row of graphic items in a Qt
 * scene, ranked either by the worksheet's measure or by a measure over a selected rule and basket.
 * fetchGraphicItems builds currentGraphicItems by cutting the ranked list to top, setting the
 * shared Item.low/high colour range and filtering by search text and rank limits; drawNodes then
 * lays them out and adds them to the scene. The fetchedNewItems flag links the two: only a fresh
 * fetch makes drawNodes clear the scene and re-add items, so a plain redraw after zooming just
 * moves the existing items. Mouse handlers turn rubber-band drags and clicks into per-item
 * selection flags, and the popup menu uses those flags to remove items from the db or hide rules.
 */
package mime.gui;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QGraphicsItemInterface;
import com.trolltech.qt.gui.QGraphicsScene;
import com.trolltech.qt.gui.QGraphicsView;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QWheelEvent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mime.gui.items.BlockItem;
import mime.gui.items.EmptyItem;
import mime.gui.items.GraphicItem;
import mime.gui.items.Item;
import mime.gui.items.SourceItem;
import mime.mining.EpisodeDb;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.Verbose;

public class SourceWidget extends QGraphicsView
{
	// Definiert welche Items in dem Widget enthalten sind
	private static Item factory = new GraphicItem();

	private MainWidget parent;

	private QGraphicsScene sourceScene;
	private SourceDock sourceDock;

	private TransactionDb db;

	/**
	 * Rank limits set by limit() or the setters; the infinite defaults let every rank through, and
	 * only when both are still infinite do NaN ranks pass too.
	 */
	private double max = Double.POSITIVE_INFINITY;
	private double min = Double.NEGATIVE_INFINITY;
	/**
	 * Maximum number of ranked items kept; Integer.MAX_VALUE means no cut.
	 */
	private int top = Integer.MAX_VALUE;
	private String searchText = "";

	private Measure rankMeasure;
	private ArrayList<Item> currentGraphicItems;
	/**
	 * Set by both fetch methods and cleared by drawNodes, which uses it to know whether the scene
	 * must be emptied and refilled.
	 */
	private boolean fetchedNewItems = false;
	/**
	 * Press position in view coordinates, kept so mouseReleaseEvent can tell a drag from a click.
	 */
	private QPointF rubberPointA;

	public SourceWidget(MainWidget parent)
	{
		super();
		this.parent = parent;
		sourceScene = new QGraphicsScene(this);
		this.sourceDock = new SourceDock(this);

		setScene(sourceScene);
		sourceScene.addItem(sourceDock);
		// Runs before any fetch, while currentGraphicItems is still null.
		drawNodes();
		setRenderHint(QPainter.RenderHint.Antialiasing);
		setCacheMode(new CacheMode(CacheModeFlag.CacheBackground));
		setViewportUpdateMode(ViewportUpdateMode.FullViewportUpdate);
		setVerticalScrollBarPolicy(Qt.ScrollBarPolicy.ScrollBarAlwaysOff);
		setAlignment(Qt.AlignmentFlag.AlignTop, Qt.AlignmentFlag.AlignLeft);

		setDragMode(QGraphicsView.DragMode.RubberBandDrag);

		Verbose.println(longestItemName());
		setMinimumHeight(0);
		setMaximumHeight(300);

		centerOn(0,0);
	}

	private int longestItemName()
	{
		if(this.db == null) return 0;

		int longest = 0;
		for(Item item: this.db.getItems())
		{
			if(item.getName().length() > longest) longest = item.getName().length();
		}

		return longest;
	}

	@Override
	protected void wheelEvent(QWheelEvent event)
	{
		Qt.KeyboardModifier modifier = Qt.KeyboardModifier.ControlModifier;
		// On macOS the zoom modifier is Alt instead of Control.
		if(System.getProperty("os.name").contains("OS X") == true)
			modifier = Qt.KeyboardModifier.AltModifier;

		if(event.modifiers().isSet(modifier))
		{
			// Each wheel step changes the shared GraphicItem size by 5, kept between just above 10
			// and just below 100 before the step, e.g. 100 can shrink but not grow.
			if(event.delta()<0)
			{
				if(GraphicItem.getWidth() > 10 && GraphicItem.getHeight() > 10)
				{
					GraphicItem.setWidth(GraphicItem.getWidth() -5);
					GraphicItem.setHeight(GraphicItem.getHeight() -5);
				}
			}
			else
			{
				if(GraphicItem.getWidth() <  100 &&GraphicItem.getHeight() <  100)
				{
					GraphicItem.setWidth(GraphicItem.getWidth() + 5);
					GraphicItem.setHeight(GraphicItem.getHeight() + 5);
				}
			}

			// The size is static, so the gradient and every current item's bounds are refreshed
			// before the row is laid out again without a refetch.
			GraphicItem.updateGradient();
			for(Item item: this.currentGraphicItems)
			{
				item.updateBoundingRect();
			}
			drawNodes();
		}
		else
		{
			super.wheelEvent(event);
		}
	}

	public void clearSource()
	{
		for(QGraphicsItemInterface item: sourceScene.items())
		{
			if(item instanceof Item)
			{
				sourceScene.removeItem(item);
				item = null;
			}
		}
	}

	/**
	 * Helper method
	 */
	public void invokeRedraw()
	{
		// With a selected basket the ranking comes from the measure for its rule, and nothing is
		// redrawn if that measure returns no ranking.
		if(parent.getCurrentWorksheet().getSelectedBasket() != null)
		{
			if(fetchGraphicItems(parent.getCurrentWorksheet().getSelectedBasket().getRule(), parent.getCurrentWorksheet().getSelectedBasket(), parent.getCurrentWorksheet().getMeasure()))
			{
				parent.getSourceWidget().drawNodes();
			}
		}
		else
		{
			fetchGraphicItems();
			parent.getSourceWidget().drawNodes();
		}
	}

	/**
	 *  Collects the items of the db, sorted by the current measure,
	 *  that pass the search text and rank limits into currentGraphicItems.
	 */
	public void fetchGraphicItems()
	{
		// The db is always taken from the current worksheet when a tab widget exists, overriding
		// any value given to setDb.
		if(parent.getTabWidget() != null) db = parent.getCurrentWorksheet().getDb();
		if(db == null)
		{
			// An empty list with the flag set makes the next drawNodes clear the scene.
			currentGraphicItems = new ArrayList<Item>();
			fetchedNewItems = true;
			return;
		}

		currentGraphicItems = new ArrayList<Item>();

		Measure m = null;
		if(parent.getCurrentWorksheet().getMeasure() != null)
		{
			m = parent.getCurrentWorksheet().getMeasure();
			// The measure is bound to this db before ranking; with no measure, getSortedItems
			// receives null.
			m.setDb(db);
		}

		ArrayList<Item> l  = new ArrayList<Item>(db.getSortedItems(m));
		int listLength = l.size();
		// Removing at index top until the size drops to top keeps the first top items, e.g. top 3
		// on 5 items removes index 3 twice.
		for(int i = this.top; i < listLength; i++)
		{
			l.remove(this.top);
		}

		// For an episode db all kept items set the colour range; otherwise the first item is left
		// out of it, and an empty list gives low +infinity and high -infinity.
		double[] temp = (db instanceof EpisodeDb)? getMinMax(l) : getMinMax(new ArrayList<Item>(l.subList(Math.min(1, l.size()), l.size())));
		Item.low = temp[0];
		Item.high = temp[1];

		for(Item item: l)
		{
			double rank = item.getRank();

			// Search text rules: empty or a lone "=" passes all; "=abc" passes a name exactly
			// equal to "abc"; any other text passes names that contain it.
			if(searchText.length() == 0 ||
				(searchText.length() == 1 && searchText.charAt(0) == '=') ||
				((searchText.length()  > 1 && searchText.charAt(0) == '=') && (item.getName() != null && item.getName().equals(searchText.substring(1)))) ||
				((searchText.length() > 0 && item.getName() != null && item.getName().contains(searchText))))
				if((rank >= min && rank <= max) ||
				   (Double.isNaN(rank) && min == Double.NEGATIVE_INFINITY && max == Double.POSITIVE_INFINITY) ||
				   (item instanceof EmptyItem))
			{
				Item i = factory.createFrom(item, this);
					if(factory instanceof GraphicItem)
					{
						// With no measure the integer format is off.
						if(m != null && m.isInteger())
						{
							((SourceItem) i).setUseIntegerFormat(true);
						}
						else
						{
							((SourceItem) i).setUseIntegerFormat(false);
						}

					}

				currentGraphicItems.add(i);
			}

		}

		fetchedNewItems = true;
	}


	/**
	 *  Collects the items ranked by the measure for the given rule and basket
	 *  that pass the search text and rank limits into currentGraphicItems.
	 *  Returns false if the measure yields no ranking.
	 */
	public boolean fetchGraphicItems(Rule rule, Basket basket, Measure m)
	{
		// Same flow as the no-argument version, but the ranking comes from m for the given rule
		// and basket.
		if(parent.getTabWidget() != null) db = parent.getCurrentWorksheet().getDb();
		if(db == null)
		{
			currentGraphicItems = new ArrayList<Item>();
			fetchedNewItems = true;
			return true;
		}
		currentGraphicItems = new ArrayList<Item>();

		Rules temp = parent.getCurrentWorksheet().getRulesOnScreen();
		// The measure gets a copy of the on-screen rules without the last one, so the worksheet's
		// own list is left unchanged.
		Rules rulesOnScreen = new Rules(parent.getCurrentWorksheet());
		rulesOnScreen.addAll(temp);
		rulesOnScreen.removeLast();

		m.setRules(rulesOnScreen);

		ArrayList<Item> l  = m.getRankedItems(rule, basket);
		// A null ranking leaves currentGraphicItems empty and the flag unchanged, and the caller
		// skips the redraw.
		if(l == null)
			return false;

		int listLength = l.size();
		for(int i = this.top; i < listLength; i++)
		{
			l.remove(this.top);
		}

		double[] temp2 = (db instanceof EpisodeDb)? getMinMax(l) : getMinMax(new ArrayList<Item>(l.subList(Math.min(1, l.size()), l.size())));
		Item.low = temp2[0];
		Item.high = temp2[1];

		for(Item item: l)
		{
			double rank = item.getRank();

			if(searchText.length() == 0 ||
				(searchText.length() == 1 && searchText.charAt(0) == '=') ||
				((searchText.length()  > 1 && searchText.charAt(0) == '=') && (item.getName() != null && item.getName().equals(searchText.substring(1)))) ||
				((searchText.length() > 0 && item.getName() != null && item.getName().contains(searchText))))
				if((rank >= min && rank <= max) ||
				   (Double.isNaN(rank) && min == Double.NEGATIVE_INFINITY && max == Double.POSITIVE_INFINITY) ||
				   (item instanceof EmptyItem))
			{
				Item i = factory.createFrom(item, this);
					if(factory instanceof GraphicItem)
					{
						// Unlike the first version, this reads the worksheet's measure directly
						// rather than the m parameter.
						if(parent.getCurrentWorksheet().getMeasure().isInteger())
						{
							((SourceItem) i).setUseIntegerFormat(true);
						}
						else
						{
							((SourceItem) i).setUseIntegerFormat(false);
						}
					}

				currentGraphicItems.add(i);
			}
		}


		fetchedNewItems = true;
		return true;
	}

	/**
	 *  Simply draws all the items already existing in currentGraphicItems
	 */
	public void drawNodes()
	{
		if(parent.getTabWidget() != null) db = parent.getCurrentWorksheet().getDb();
		// Only a fresh fetch clears the scene; otherwise the existing items are only moved.
		if(fetchedNewItems) clearSource();
		if(db == null) return;

		int x = 20;
		int y = 20;

		// Items are placed left to right from (20,20) with a 20 px gap, except that block items
		// touch, e.g. three normal items 40 wide end at x = 20 + 3*60 = 200.
		for(Item item: currentGraphicItems)
		{
			item.setPos(x,y);
			if(fetchedNewItems) sourceScene.addItem(item);

			if(!(item instanceof BlockItem))
				x += item.boundingRect().width() + 20;
			else
				x += item.boundingRect().width();
		}

		// The scene is at least the view width minus 100 wide so the dock spans the visible area,
		// and otherwise 20 px past the last item.
		x = (x + 20 > this.width() - 100) ? x + 20 : this.width() - 100;

		sourceDock.setWidth(x);
		sourceScene.setSceneRect(0,0,x,sceneRect().height());

		fetchedNewItems = false;
	}

	public QRectF getVisibleArea()
	{
		QPointF topLeft = mapToScene(0,0);
		QPointF bottomRight = mapToScene(viewport().width() - 1, viewport().height() - 1);
		return new QRectF(topLeft, bottomRight);
	}

	/**
	 * Tests a scene x position at the fixed height 50 against the visible part of the scene.
	 */
	public boolean isVisible(int x)
	{
		return (getVisibleArea().contains(new QPointF(x,50)));
	}

	/**
	 * An empty list returns {+infinity, -infinity}; NaN ranks fail both comparisons and never
	 * change the result.
	 */
	public double[] getMinMax(ArrayList<Item> param)
	{
		double minRank = Double.POSITIVE_INFINITY;
		double maxRank = Double.NEGATIVE_INFINITY;

		for(Item item: param)
		{
			double rank = item.getRank();
			if(rank  < minRank)
			{
				minRank = rank;
			}
			if(rank  > maxRank)
			{
				maxRank = rank;
			}
		}

		return new double[]{minRank, maxRank};
	}

	/**
	 *  Ranks the items for the given rule and basket with the
	 *  given measure, creates item objects of the current factory
	 *  type with these ranks and adds those within the rank
	 *  limits to the sourceScene.
	 */
	public void drawNodes(Rule rule, Basket basket, Measure measure)
	{
		// Places items straight into the scene without using currentGraphicItems or the fetched
		// flag, and does not read the db from the worksheet first.
		clearSource();
		if(db == null) return;

		int x = 20;
		int y = 20;
		int count = 1;
		Verbose.println(basket);

		Rules temp = parent.getCurrentWorksheet().getRulesOnScreen();
		Rules rulesOnScreen = new Rules(parent.getCurrentWorksheet());
		rulesOnScreen.addAll(temp);
		rulesOnScreen.removeLast();

		measure.setRules(rulesOnScreen);
		ArrayList<Item> l  = measure.getRankedItems(rule, basket);

		// Unlike the fetch methods, every ranked item sets the colour range here.
		double[] temp2 = getMinMax(l);
		Item.low = temp2[0];
		Item.high = temp2[1];

		for(Item item: l)
		{
			double rank = item.getRank();

			if((rank >= min && rank <= max) ||
			   (Double.isNaN(rank) && min == Double.NEGATIVE_INFINITY && max == Double.POSITIVE_INFINITY) ||
			   (item instanceof EmptyItem))
			{
				Item i = factory.createFrom(item, this);
				// For a non-episode basket, items already in the basket are skipped.
				if((basket instanceof EpisodeBasket) || (!basket.containsItem(i)))
				{

					if(parent.getCurrentWorksheet().getMeasure().isInteger())
					{
						((SourceItem) i).setUseIntegerFormat(true);
					}
					else
					{
						((SourceItem) i).setUseIntegerFormat(false);
					}

					i.setPos(x, y);
					sourceScene.addItem(i);
					// Spacing comes from each item's own required distance rather than its
					// bounding width.
					x += i.getRequiredDistance();

					// The counter only rises for items that are placed, and the loop ends once it
					// passes top.
					if(count++ > top) break;
				}
			}
		}

		x = (x + 20 > this.width() - 100) ? x + 20 : this.width() - 100;

		sourceDock.setWidth(x);
		sourceScene.setSceneRect(0,0,x,sceneRect().height());
	}

	/**
	 * Each flag chooses between the given value and the open default; it does not refetch or
	 * redraw.
	 */
	public void limit(boolean minInput, double minText, boolean maxInput, double maxText, boolean topInput, int topText)
	{
		if(maxInput){	max = maxText;
			}
		else{			max = Double.POSITIVE_INFINITY;
			}

		if(minInput){	min = minText;
			}
		else{			min = Double.NEGATIVE_INFINITY;
			}

		if(topInput){	top = topText;
			}
		else{			top = Integer.MAX_VALUE;
			}
	}

	/**
	 * Replaces the shared factory, then refetches so every item is rebuilt in the new type.
	 */
	public void blockMode()
	{
		factory = new BlockItem();
		fetchGraphicItems();
		drawNodes();
	}

	public void normalMode()
	{
		factory = new GraphicItem();
		fetchGraphicItems();
		drawNodes();
	}

	public TransactionDb getDb()
	{
		return db;
	}

	public void setDb(TransactionDb db)
	{
		this.db = db;
	}

	/*
	 * Popup menu - Restore db, Remove filter, Remove selected
	 */
	public void popupMenu(QPoint point)
	{
		QMenu menu = new QMenu(this);

		QAction blockMode = new QAction("Block Mode",  parent);
		blockMode.triggered.connect(this, "blockMode()");
		menu.addAction(blockMode);

		QAction normalMode = new QAction("Normal Mode",  parent);
		normalMode.triggered.connect(this, "normalMode()");
		menu.addAction(normalMode);

		// Remove and Filter are only offered when at least one shown item is selected.
		if(getSelectedItems().size() >  0)
		{
			QAction removeAction = new QAction("Remove selected",  parent);
			removeAction.triggered.connect(this, "remove()");
			menu.addAction(removeAction);

			QAction filterAction = new QAction("Filter selected",  parent);
			filterAction.triggered.connect(this, "filter()");
			menu.addAction(filterAction);
		}

		QAction removeFilterAction = new QAction("Remove filter",  parent);
		removeFilterAction.triggered.connect(this, "removeFilter()");
		menu.addAction(removeFilterAction);

		QAction restoreDbAction = new QAction("Restore Db",  parent);
		restoreDbAction.triggered.connect(this, "restoreDb()");
		menu.addAction(restoreDbAction);

		menu.popup(point);
	}

	public void restoreDb()
	{
		// Restores the db, redraws, then marks the worksheet's group info dirty so it is rebuilt.
		getDb().restore();
		invokeRedraw();
		parent.getCurrentWorksheet().dirtyGroupInfo();
	}

	public void remove()
	{
		for(Item item: getSelectedItems())
		{
			// getSelectedItems yields the db's own items, so removal is by the db's item objects.
			getDb().removeItem(item);
		}

		invokeRedraw();
		parent.getCurrentWorksheet().dirtyGroupInfo();
	}

	public void removeFilter()
	{
		// Makes every rule in the worksheet tree visible again, then clears the item selection and
		// repositions rules.
		for(Rule rule: parent.getCurrentWorksheet().getRules().getRecursiveRules())
		{
			rule.setRuleVisibility(true);
		}

		removeSelection();
		parent.getCurrentWorksheet().positionRules();
	}

	public void removeSelection()
	{
		for(Item item: getSelectedItems())
		{
			item.setSelectedItem(false);
		}

		invokeRedraw();
	}

	public void filter()
	{
		LinkedList<Item> selectedItems = getSelectedItems();

		// Hides each rule whose left or right side contains any selected item; visibility is never
		// set back to true here.
		for(Rule rule: parent.getCurrentWorksheet().getRules().getRecursiveRules())
		{
			for(Item item: selectedItems)
			{
				if(rule.getLHS().containsItem(item) || rule.getRHS().containsItem(item))
					rule.setRuleVisibility(false);
			}
		}

		this.removeSelection();
		parent.getCurrentWorksheet().positionRules();
	}

	public LinkedList<Item> getSelectedItems()
	{
		LinkedList<Item> temp = new LinkedList<Item>();
		for(QGraphicsItemInterface graphicsItem: sourceScene.items())
		{
			if(graphicsItem instanceof Item)
			{
				Item item = (Item) graphicsItem;
				// Maps each selected scene item to the db item with the same id, so db must be
				// set.
				if(item.isSelectedItem()) temp.add(db.getItemById(item.getId()));
			}
		}

		return temp;
	}

	/**
	 * Unlike getSelectedItems, returns the graphic items themselves and an empty list before any
	 * fetch.
	 */
	public LinkedList<Item> getSelectedGraphicItems()
	{
		LinkedList<Item> temp = new LinkedList<Item>();
		if(currentGraphicItems != null)
		{
			for(Item item: currentGraphicItems)
			{
				if(item.isSelectedItem())
					temp.add(item);
			}
		}

		return temp;
	}

	public MainWidget getParent()
	{
		return parent;
	}

	public void setMax(double max)
	{
		this.max = max;
	}

	public void setSearchText(String searchText)
	{
		this.searchText = searchText;
	}

	public void setTop(int top)
	{
		this.top = top;
	}

	public void setMin(double min)
	{
		this.min = min;
	}

	/**
	 * Lets the db undo the grouping, then refetches and redraws from the changed db.
	 */
	public void undoGrouping(Item g)
	{
		db.undoGrouping(g);
		fetchGraphicItems();
		drawNodes();
	}

	/*
	 * Rubber selection of items.
	 */
	@Override
	public void mousePressEvent(QMouseEvent event)
	{
		rubberPointA = event.posF();
		super.mousePressEvent(event);
	}

	/**
	 * True when any SourceItem lies under the scene point; itemFound is never set.
	 */
	public boolean checkReleasOnItem(QPointF aktRubberPointB)
	{
		boolean itemFound = false;
		for(QGraphicsItemInterface item: scene().items(aktRubberPointB))
		{
			if(item instanceof SourceItem)
			{
				return true;
			}
		}
		return itemFound;
	}

	public boolean checkItemsSelected(List<QGraphicsItemInterface> sceneItems)
	{
		boolean ItemsSelected = false;
		for(QGraphicsItemInterface item: sceneItems)
		{
			if(item instanceof SourceItem)
			{
				ItemsSelected = true;
				break;
			}
		}
		return ItemsSelected;
	}

	/**
	 * Compares half the squared distance, not the distance, e.g. (0,0) to (4,3) gives 25/2 = 12.5,
	 * which passes a threshold of 10.
	 */
	private boolean checkDistance(QPointF aktRubberPointA, QPointF aktRubberPointB, double rubberDistance)
	{
		double s_x = aktRubberPointA.x() - aktRubberPointB.x();
		double s_y = aktRubberPointA.y() - aktRubberPointB.y();

		double userRubber = (Math.pow(s_x, 2) + Math.pow(s_y, 2))/2;

		if(userRubber >= rubberDistance)
			return true;
		else
			return false;
	}

	@Override
	public void mouseReleaseEvent(QMouseEvent event)
	{
		// The base class finishes the rubber-band selection first, so scene().selectedItems()
		// below holds the items it covered.
		super.mouseReleaseEvent(event);
		QPointF rubberPointB = event.posF();

		// A drag covering a SourceItem toggles selection flags, and a click or short drag on empty
		// space clears all flags.
		if(checkDistance(rubberPointA, rubberPointB, 10) && checkItemsSelected(this.scene().selectedItems()))
		{
			if (event.button() == Qt.MouseButton.LeftButton)
			{
				// Holding Control adds to the current selection instead of replacing it.
				if(!event.modifiers().isSet(Qt.KeyboardModifier.ControlModifier))
				{
					unselectAll();
				}
				for(QGraphicsItemInterface item: this.scene().selectedItems())
				{
					// Each covered item's flag is flipped, so a Control drag over selected items
					// deselects them.
					if(item instanceof Item) ((SourceItem) item).setSelectedItem(!((SourceItem) item).isSelectedItem());
				}
			}
			parent.getCurrentWorksheet().positionRules();
		}
		else
		{
			if(!checkReleasOnItem(mapToScene(event.pos().x(), event.pos().y())))
			{
				unselectAll();
			}
		}
	}

	/**
	 * Needs a prior fetch, as currentGraphicItems is null until one.
	 */
	public void unselectAll()
	{
		for(Item item: currentGraphicItems)
		{
			item.setSelectedItem(false);
		}
	}

}
