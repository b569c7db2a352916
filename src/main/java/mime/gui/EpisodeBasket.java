/*
 * Holds one episode of a rule as items plus directed edges between them, and keeps both views in
 * step as items and edges change. Edges are stored twice, keyed by start-item code in one map and
 * by end-item code in the other; item levels derived from the edges are bucketed into an ordered
 * list of levels that drives layout, drawing and matching. New edges go through mightAddEdge,
 * which rejects duplicates, reversed pairs and cycles before addEdge links the items and rebuilds
 * the levels. Edits to a rule's left-hand basket are mirrored into its right-hand basket when
 * adding, and removals in the right-hand basket are mirrored into the left. checkEdges walks the
 * levels in order to test whether a list or window of items respects every edge, and a placeholder
 * ghost item can be added, filled in, parked or removed.
 */
package mime.gui;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsScene;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.BasketItem;
import mime.gui.items.GhostBasketItem;
import mime.gui.items.Item;
import mime.gui.items.ItemComparator;
import mime.mining.BasketItemSet;
import mime.mining.EpisodeTransaction;
import mime.mining.ItemSet;
import mime.tool.Conf;
import mime.tool.Verbose;
import mime.tool.WindowIndices;
import mime.tool.commands.AddEdgeCommand;
import mime.tool.commands.DropItemInBasketCommand;
import mime.tool.commands.DropItemsInBasketCommand;
import mime.tool.commands.DropItemsetInBasketCommand;
import mime.tool.commands.SelectEpisodeCommand;
import mime.tool.episodes.Window;

public class EpisodeBasket extends Basket
{
    /**
     * Outgoing edges: each key is a start-item code and its list holds the edges leaving that
     * item.
     */
    private HashMap<Long, ArrayList<Edge>> edges= new HashMap<Long, ArrayList<Edge>>();
    /**
     * Incoming edges, keyed by end-item code. addEdge and removeEdge each update this map together
     * with the outgoing map.
     */
    private HashMap<Long, ArrayList<Edge>> reversedEdges = new HashMap<Long, ArrayList<Edge>>();
    /**
     * One item set per level, where list index equals item level once removeEmptyLevels has run.
     * The list object is replaced, not cleared, each time it is rebuilt.
     */
    private ArrayList<BasketItemSet> itemHierarchy = new ArrayList<BasketItemSet>();
    /**
     * First item of a pending two-click edge creation, or null when no click is pending.
     */
    private BasketItem bItemClicked = null;
    /**
     * Placeholder item; specialEquals treats it as unfilled while its id is -1.
     */
    private GhostBasketItem ghostItem = null;
    /**
     * Holds the ghost while replaceGhost has parked it, until repairGhost puts it back.
     */
    private GhostBasketItem fillInItem = null;
    /**
     * Number of edges added while a ghost was present that touch the ghost; reset to 0 when the
     * ghost is removed through removeItem.
     */
    private int ghostEdgeCount = 0;
    /**
     * Basket code; specialEquals requires it to match, while equals ignores it.
     */
    private long code = Conf.basketCode();
    private WindowIndices windowIndices = new WindowIndices();
    private boolean ghostJustAdded = false;


    /**
     * Creates an empty basket attached to the given view.
     */
    public EpisodeBasket(WorkWidgetView parent)
    {
        super(parent);
    }

    /**
     * Rebuilds each item from the parent's database by the item's name and keeps its code. Every
     * item in the set must be a BasketItem, because of the cast below.
     */
    public EpisodeBasket(WorkWidgetView parent, ItemSet items)
    {
        super(parent);
        
        Item newItem;
        BasketItem basketItem;

        for(Item item : items)
        {
            newItem = parent.getDb().getItemByDatabaseId(item.getName());
            basketItem = new BasketItem(newItem);
            basketItem.setBasket(this);
            // The code is carried over because edges and mirroring look items up by code, not by
            // id.
            basketItem.setCode(((BasketItem)item).getCode());
            // addItem already rebuilds the hierarchy for each item; the call at the end of the
            // constructor runs it once more after the flags are set.
            addItem(basketItem);
        }
        updateBoundingRect();
        setFlags(QGraphicsItem.GraphicsItemFlag.ItemIsMovable);

        initializeItemHierarchy();
    }

    /**
     * Copies items together with their codes, links and levels, without rule mirroring, so it can
     * build a detached copy such as the one semiHardCopy makes.
     */
    public EpisodeBasket(ItemSet items)
    {
        BasketItem basketItem;

        for(Item item : items)
        {
            basketItem = new BasketItem(item.getId(), item.getName(), item);
            if (item instanceof BasketItem){
            	basketItem.setCode(((BasketItem) item).getCode());
            	basketItem.setParents(((BasketItem) item).getParents());
                basketItem.setChildren(((BasketItem) item).getChildren());
                basketItem.setLevel(((BasketItem) item).getLevel());
            }
            basketItem.setBasket(this);
            // addItemNoHierarchyUpdate skips the rule mirroring and the per-item hierarchy rebuild
            // that addItem does.
            addItemNoHierarchyUpdate(basketItem);
        }
        // Runs only after every copy is in this.items, so repairLinks is given the complete new
        // set to resolve links against.
        for(Item item : this.items)
        	((BasketItem)item).repairLinks(this.items);
        initializeItemHierarchy();
    }

    /**
     * Adds copies of the given items, keeping their codes when they are BasketItems. Each addItem
     * call mirrors into the rule's right-hand side when this is the left-hand side, and rebuilds
     * the hierarchy.
     */
    public void setItemSet(ItemSet itemSet)
    {
        BasketItem basketItem;
        for(Item item : itemSet)
        {
            basketItem = new BasketItem(item.getId(), item.getName(), item);
            if (item instanceof BasketItem)
            	basketItem.setCode(((BasketItem) item).getCode());
            basketItem.setBasket(this);
            addItem(basketItem);
        }
    }

    /**
     * Inserts the edge without checking for duplicates or cycles; mightAddEdge does those checks
     * first. cleanup true suppresses the redraw and the rulesChanged notification, so edges can be
     * added in bulk.
     */
    public synchronized void addEdge(Edge e, boolean cleanup)
    {
        // When both ends carry id -1, a stack trace is printed and the edge is still added.
        if(e.getStartItem().getId()==-1 && e.getEndItem().getId()==-1)
		{
			try {
				throw new SpecialException();
			}
			catch (SpecialException se) {
				se.printStackTrace();
			}
		}

       // Links the two items, then lets the end item raise its level relative to the start item's.
       // The hierarchy rebuilt below depends on those levels.
       e.getStartItem().addChild(e.getEndItem());
       e.getEndItem().addParent(e.getStartItem());
       e.getEndItem().checkLevelFromParent(e.getStartItem().getLevel());

       //outgoing edges
       long code = e.getStartItem().getCode();
       // Get-or-create of the list for this start code; the put stores a newly created list and is
       // harmless when the list already existed.
       ArrayList<Edge> tempE = edges.get(code);

       if(tempE != null)
           tempE.add(e);
       else
       {
           tempE = new ArrayList<Edge>();
           tempE.add(e);
       }
       edges.put(code, tempE);
       
       //incoming edges
       long endCode = e.getEndItem().getCode();
       tempE = reversedEdges.get(endCode);
       if(tempE != null)
    	   tempE.add(e);
       else
       {
    	   tempE = new ArrayList<Edge>();
    	   tempE.add(e);
       }
       reversedEdges.put(endCode, tempE);

       // Counts edges only while a ghost exists; ghostItemHasEdges reads this count.
       if(ghostItem != null && (e.getStartItem().equals(ghostItem) || e.getEndItem().equals(ghostItem)))
           ghostEdgeCount++;

       initializeItemHierarchy();

	   // When this basket is its rule's left-hand side, the same edge is offered to the right-hand
	   // side, using that side's items found by code. mightAddEdge there refuses an edge that
	   // already exists, and it is always called with cleanup false, so the right-hand side
	   // redraws.
	   if(rule != null && ((EpisodeBasket)rule.getLHS()).specialEquals(this))
	   {
		   EpisodeBasket tmpRhs = (EpisodeBasket)rule.getRHS();
		   tmpRhs.mightAddEdge(new Edge(tmpRhs.getItems().getItem(e.getStartItem().getCode()),
                                        tmpRhs.getItems().getItem(e.getEndItem().getCode())),
                                        false);
	   }

       if(!cleanup)
       {
    	   redraw();
    	   parent.rulesChanged();
       }
    }

    /**
     * Returns false, adding nothing, for a duplicate, for an edge whose reverse already exists, or
     * for an edge that would close a cycle. Otherwise it calls addEdge and returns true. Example:
     * with A→B and B→C, proposing C→A passes the first two checks, but the search from source A
     * follows A→B, B→C and the proposed C→A back to A, so it returns false.
     */
    public synchronized boolean mightAddEdge(Edge e, boolean cleanup)
    {
        Verbose.println("Might add edge check:" + e.toString());

        // Codes are compared rather than object identity, so an edge between copies carrying the
        // same codes also counts as a duplicate.
        ArrayList<Edge> tempE = edges.get(e.getStartItem().getCode());
        if(tempE != null)
        {
            for(Edge tmpE : tempE)
                if(tmpE.getStartItem().getCode() == e.getStartItem().getCode() && tmpE.getEndItem().getCode() == e.getEndItem().getCode())
                    return false;
        }
        //check for edge going from target to source
        Edge tempEdge = new Edge(e.getEndItem(), e.getStartItem());
        tempE = edges.get(tempEdge.getStartItem().getCode());
        if(tempE != null)
       {
            for(Edge tmpE : tempE)
                if(tmpE.getStartItem().getCode() == e.getEndItem().getCode() && tmpE.getEndItem().getCode() == e.getStartItem().getCode())
                    return false;
        }

        // The search starts at every parentless item, so every item in the graph is reached.
        BasketItemSet sourceItems = getSourceItems();
        ArrayList<BasketItem> items;

        for(Item i : sourceItems)
        {
            items = new ArrayList<BasketItem>();
            if(detectCycleFromItem((BasketItem)i, e, items ))
               return false;
        }

        addEdge(e, cleanup);
        return true;
    }

    /**
     * Removes the first stored edge with the same start and end codes from both maps; item links
     * of this basket's items with those codes, levels, the hierarchy and the mirror are updated
     * only when it was found in the outgoing map.
     */
    public void removeEdge(Edge e)
    {
        boolean isRemoved=false;
        BasketItem startItem=e.getStartItem();
        BasketItem endItem=e.getEndItem();
        long code=startItem.getCode();
        long secondCode=endItem.getCode();
        // Looks up the start item's outgoing list and the end item's incoming list by code.
        ArrayList<Edge> tempE= edges.get(code);
        ArrayList<Edge> tempE2= reversedEdges.get(secondCode);
        if(tempE!=null)
        {
            // Only the first matching edge is removed; the loop breaks right after the removal.
            for(int i=0;i<tempE.size();i++)
            {
               if((tempE.get(i).getEndItem().getCode())==secondCode)
               {
                   tempE.remove(i);
                   isRemoved=true;
                   break;
               }
            }
        }
        if(tempE2!=null)
        {
            for(int j=0;j<tempE2.size();j++)
            {
                if(tempE2.get(j).getStartItem().getCode() == code)
                {
                    tempE2.remove(j);
                    break;
                }
            }
        }
        if(isRemoved)
        {
            // e holds the RHS items when the removal is mirrored into the LHS.
            startItem=items.getItem(code);
            endItem=items.getItem(secondCode);
            startItem.removeChild(secondCode);
            endItem.removeParent(code);
            // The end item has lost a parent, so its level is recomputed before the hierarchy is
            // rebuilt from the levels.
            endItem.checkLevel();
            initializeItemHierarchy();

            // Mirroring runs the opposite way to addEdge: a removal in the right-hand basket is
            // repeated in the left-hand basket.
            if(rule != null && ((EpisodeBasket)rule.getRHS()).specialEquals(this))
                ((EpisodeBasket)rule.getLHS()).removeEdge(e);

            redraw();
            parent.rulesChanged();
        }
    }


    /**
     * Depth-first search that treats the proposed edge e as already present by adding it to the
     * targets of its start item. previousPath holds the items on the current path, and reaching
     * any of them again means a cycle. On a false result the item is removed from the path; on
     * true the path is left as is and the caller discards it.
     */
    private boolean detectCycleFromItem(BasketItem bi, Edge e, ArrayList<BasketItem> previousPath)
    {
        ArrayList<Edge> targetEdges = new ArrayList<Edge>();
        ArrayList<Edge> tempEdges = edges.get(bi.getCode());

        if(tempEdges != null)
            targetEdges.addAll(tempEdges);

        if(e.getStartItem().getCode() == bi.getCode())
            targetEdges.add(e);

        previousPath.add(bi);
        if(targetEdges.isEmpty()) //no more children to check
        {
            previousPath.remove(bi);
            return false; //no cycle can be found
        }
        for(Edge tEs : targetEdges)
        {
            BasketItem target = tEs.getEndItem();
            if(previousPath.contains(target))
                return true;
            if(detectCycleFromItem(target, e, previousPath))
                return true;
        }
        previousPath.remove(bi);
        return false;
    }

    @Override
    public void updateBoundingRect()
    {
        // Size comes from the level layout: columns from the number of levels, rows from the
        // largest level.
        boundingRect = new QRectF(0,0,width(),height());
    }

    /**
     * A selected basket is drawn with a yellow fill and an unselected one in grey; the delete icon
     * is drawn at half opacity in the top-left corner.
     */
    @Override
    public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget)
    {
        if(basketSelected)
        {
            painter.setPen(new QColor(150,150,109));
            painter.setBrush(new QColor(255,235,127));
        }
        else
        {
            painter.setPen(new QColor(150,150,150));
            painter.setBrush(new QColor(223,223,223));
        }
        painter.drawRoundedRect(boundingRect, 10.0, 10.0);
        painter.setOpacity(0.5);
        painter.drawPixmap(0,0,Icons.deleteBasket.pixmap(17,17));

        // Recomputes the bounding rect after drawing with the current one.
        updateBoundingRect();
    }

    /**
     * Returns the largest level size, which is the number of rows the layout needs. Example:
     * levels of sizes 1, 3 and 2 give 3.
     */
    private int maxVerticalLevel()
    {
        int maxVerticalLevel = 0;
        for(ItemSet hierarchyLevel : itemHierarchy)
        {
            if(hierarchyLevel.size() > maxVerticalLevel)
                maxVerticalLevel = hierarchyLevel.size();
        }
        return maxVerticalLevel;
    }

    private int height()
    {
        // An empty hierarchy still gets one row. With h = BasketItem.getHeight(), three rows give
        // 3*(20+h)+10.
        return (getHeightPerItem() * (maxVerticalLevel()>0 ? maxVerticalLevel() : 1)) + 10;
    }

    /**
     * A single level gives one column width less 10; otherwise width is columns times the per-item
     * width, for example 3*(50+w) for three levels. A null hierarchy makes the multiplication
     * throw, and the catch replaces it with an empty list and returns the single-column width.
     */
    private int width()
    {
        if(itemHierarchy != null)
        {
            if(itemHierarchy.size()==1)
                return getWidthPerItem()-10;
        }
        else //itemHierarchy==null
        {
            if(items.size()==1)
                return getWidthPerItem()-10;
        }
        try
        {
            return getWidthPerItem() * (itemHierarchy.size()>0 ? itemHierarchy.size() : 1);
        }
        catch(NullPointerException e)
        {
            itemHierarchy=new ArrayList<BasketItemSet>();
            return getWidthPerItem()-10;
        }
    }

    private int getHeightPerItem()
    {
        return 20 + BasketItem.getHeight();
    }

    private int getWidthPerItem()
    {
        return 50 +BasketItem.getWidth();
    }

	//draws the hierarchical structure of the episode in the basket
    @Override
    public void drawBasketItems(LinkedList<Item> selectedNodes, QGraphicsScene scene)
    {
        double xInc, yInc;
        xInc = super.x()+20;
        yInc = super.y()+10;
        int currentVerticalLevel = 0;
        int currentLevel=0;

        for(ItemSet hierarchyLevel : itemHierarchy)
        {
            currentVerticalLevel=0;
            for(Item i : hierarchyLevel)
            {
            	// Selection is set or cleared on every draw, so items that are not in
            	// selectedNodes lose any earlier highlight.
            	if (selectedNodes.contains(i)) {
                    i.setSelectedItem(true);
                }
            	else {
                    i.setSelectedItem(false);
            	}
                
                i.setPos(xInc,yInc + (currentVerticalLevel*getHeightPerItem()));
                scene.addItem(i);
                currentVerticalLevel++;
            }
            xInc+=getWidthPerItem();
            currentLevel++;
        }

        //draw the edges
        long code;

        // Only the outgoing map is walked, so each edge is added to the scene once even though
        // both maps hold it.
        for(Long l : edges.keySet())
        {
            code = l;

            for(Edge e : edges.get(code))
            {
                e.setPos(e.getStartingPointX(), e.getStartingPointY());
                e.updateEdgePosition();
                scene.addItem(e);
            }
        }
    }

    /**
     * Buckets items by level 0, 1, 2 and so on until every item has been placed, then removes the
     * empty buckets. The loop ends only once every item has been counted, so each item's level
     * must be zero or more. Example: levels {0,2,2} give [{a},{},{b,c}], which becomes [{a},{b,c}]
     * with b and c set to level 1.
     */
    private synchronized void initializeItemHierarchy()
    {
    	synchronized(itemHierarchy)
    	{
	    	int i = 0;
	        int currentLevel = 0;
	        BasketItemSet currentEventSet;
	
	        itemHierarchy = new ArrayList<BasketItemSet>();
	        while(i < items.size())
	        {
	            currentEventSet = new BasketItemSet();
	            for(Item it : items)
	            {
	            	if(((BasketItem)it).getLevel()==currentLevel)
	                {
	                    currentEventSet.add(it);
	                    i++;
	                }
	            }
	            itemHierarchy.add(currentEventSet);
	            currentLevel++;
	        }
	        removeEmptyLevels();
    	}
    }

    /**
     * Returns the items with no parents, which are the roots for the cycle search.
     */
    private BasketItemSet getSourceItems()
    {
        BasketItemSet items = new BasketItemSet();
        BasketItem currentItem;
        for(Item i : this.items)
        {
            currentItem = (BasketItem)i;
            if(!currentItem.hasParents())
                items.add(currentItem);
        }
        return items;
    }

    private void removeEmptyLevels()
    {
        boolean found=false;
        // i-- after a removal makes the next loop pass look at the element that moved into
        // position i.
        for(int i=0;i<itemHierarchy.size();i++)
        {
            if(itemHierarchy.get(i).isEmpty())
            {
                itemHierarchy.remove(i);
                i--;
                found=true;
            }
        }
        // Levels are renumbered only when something was removed, so that each item's level equals
        // its list index again.
        if(found)
        {
            BasketItem currentItem;
            for(int i=0;i<itemHierarchy.size();i++)
            {
                for(Item item : itemHierarchy.get(i))
                {
                    currentItem=(BasketItem) item;
                    currentItem.setLevel(i);
                }
            }
        }
    }

    /**
     * Drops every edge whose start or end code no longer belongs to an item in this basket, cuts
     * the surviving item's child or parent link for each dropped edge, then rebuilds the
     * hierarchy. Callers remove the items first and then call this.
     */
    public synchronized void cleanEdges()
    {
    	BasketItemSet itemSet = this.items;

    	HashMap<Long, ArrayList<Edge>> addOutgoing = new HashMap<Long, ArrayList<Edge>>();
    	ArrayList<Long> removeOutgoing = new ArrayList<Long>();
    	for(long key : edges.keySet())
    	{
    		if(itemSet.getItem(key)==null)
    		{
    			removeOutgoing.add(key);
    		}
    		else
    		{
    			ArrayList<Edge> currentEdgeSet = edges.get(key);
    			// in-- after a removal keeps the element that shifted into position in from being
    			// skipped.
    			for(int in=0; in < currentEdgeSet.size(); in++)
    			{
    				long code = currentEdgeSet.get(in).getEndItem().getCode();
    				if(itemSet.getItem(code)==null)
    				{
    					itemSet.getItem(key).removeChild(code);
    					currentEdgeSet.remove(in);
    					in--;
    				}
    			}
    			if(currentEdgeSet.isEmpty())
    				removeOutgoing.add(key);
    			else
    				addOutgoing.put(key, currentEdgeSet);
    		}
    	}
    	// Deletions are applied after iterating over the keySet, because removing keys during that
    	// loop would throw ConcurrentModificationException.
    	for(long removable : removeOutgoing)
    	{
    		System.out.println("Remove key from edges : " + removable);
    		edges.remove(removable);
    	}
    	for(long adder : addOutgoing.keySet())
    		edges.put(adder, addOutgoing.get(adder));

    	addOutgoing = new HashMap<Long, ArrayList<Edge>>();
    	removeOutgoing = new ArrayList<Long>();
    	for(long key : reversedEdges.keySet())
    	{
    		if(itemSet.getItem(key)==null)
    		{
    			removeOutgoing.add(key);
    		}
    		else
    		{
    			ArrayList<Edge> currentEdgeSet = reversedEdges.get(key);
    			for(int in=0; in < currentEdgeSet.size(); in++)
    			{
    				long code = currentEdgeSet.get(in).getStartItem().getCode();
    				if(itemSet.getItem(code)==null)
    				{
    					itemSet.getItem(key).removeParent(code);
    					currentEdgeSet.remove(in);
    					in--;
    				}
    			}
    			if(currentEdgeSet.isEmpty())
    				removeOutgoing.add(key);
    			else
    				addOutgoing.put(key, currentEdgeSet);
    		}
    	}
    	for(long removable : removeOutgoing)
    	{
    		System.out.println("Remove key from reversed edges : " + removable);
    		reversedEdges.remove(removable);
    	}
    	for(long adder : addOutgoing.keySet())
    		reversedEdges.put(adder, addOutgoing.get(adder));

        initializeItemHierarchy();
    }


    /**
     * Returns true when the order of items in itemSet respects every edge. Each level's items are
     * matched to positions after their predecessors' positions. collectedItems[k] maps the item
     * ids of level k to their list positions. Example: for A→B, list [B,A,B] places A at 1 and B
     * at 2 and returns true, while [B,A] returns false because A is at the last position.
     */
    public synchronized boolean checkEdges(List<Item> itemSet)
    {
    	if(edges.isEmpty())
    		return true;
    	ArrayList<HashMap<Integer, Integer>> collectedItems = new ArrayList<HashMap<Integer, Integer>>();

    	HashMap<Integer, Integer> levelItems=new HashMap<Integer, Integer>();
        //check each level of current episode
    	ItemSet level;
    	try
        {
    		level = itemHierarchy.get(0);
    	}
    	catch(IndexOutOfBoundsException e)
        {
    		System.err.println("ItemMatrix giving exception before:" + itemHierarchy.toString());
    		e.printStackTrace();
    		System.err.println("ItemMatrix giving exception after:" + itemHierarchy.toString());
    		level = itemHierarchy.get(0);
    	}
    	//add all items that do not have an incoming edge to the correct level
    	for(Item item : level)
        {
    		// Items at level 0 are placed at their first occurrence, and -1 is stored if an item
    		// is absent.
    		levelItems.put(item.getId(), itemSet.indexOf(item));
    	}
    	collectedItems.add(levelItems);

    	for(int i = 1; i < itemHierarchy.size(); i++)
        {
    		level = itemHierarchy.get(i);
    		levelItems = checkLevel(itemSet, level, collectedItems, i);
    		if(levelItems==null)
    			return false;
    		collectedItems.add(levelItems);
    	}
    	return true;
    }

    /**
     * For each item in the level, takes the highest position among its predecessors, then finds
     * the item's first occurrence after that position. Returns null when a predecessor sits at the
     * last position or when the item does not appear later. Entries are keyed by item id, so items
     * that share an id share an entry.
     */
    private HashMap<Integer, Integer> checkLevel(List<Item> itemArray, ItemSet level,
                          ArrayList<HashMap<Integer, Integer>> collectedItems, int levelNum)
    {
    	HashMap<Integer, Integer> levelItems = new HashMap<Integer, Integer>();

    	Integer tempLevel;
    	int currentLevel;
    	for(Item item : level)
        {
    		long code=((BasketItem)item).getCode();
    		//check all incoming edges
    		ArrayList<Edge> edgecollection = reversedEdges.get(code);
    		int highestLevel=0;
    		// An item with no incoming edges only causes a printed stack trace here.
    		if(edgecollection==null)
    		{
    			try
                {
    				throw new SpecialException();
    			}
                catch (SpecialException e)
                {
    				e.printStackTrace();
    			}
    		}
    		for(Edge e: edgecollection)
            {
    			tempLevel=0;
    			int itemId = e.getStartItem().getId();
    			//finds the level to which this item has already been added

    			for(int j = levelNum - 1  ; j > -1; j--)
                {
    				tempLevel=collectedItems.get(j).get(itemId);
    				if(tempLevel!=null)
    					break;
    			}
    			// A predecessor that was never recorded leaves tempLevel null. Unboxing it throws,
    			// the exception is logged, and that predecessor is ignored.
    			try
                {
                    currentLevel=tempLevel;
                    if(currentLevel > highestLevel)
    				highestLevel=currentLevel;
    			}
                catch (NullPointerException npe)
                {
                    System.err.println("ItemMatrix: " + itemHierarchy.toString());
    				npe.printStackTrace();
    			}
    		}
    		if(highestLevel==itemArray.size()-1)
    		{
    			return null;
    		}

    		// indexOf on the sublist is relative to its start, so highestLevel+1 is added back.
    		// Example: with highestLevel 2 and a match at sublist index 1, the stored position is
    		// 4.
    		int currentItemIndex=itemArray.subList(highestLevel+1, itemArray.size()).indexOf(item);

    		if(currentItemIndex==-1)
    			return null;

    		levelItems.put(item.getId(), currentItemIndex+highestLevel+1);
    	}
    	return levelItems;
    }

    /**
     * Same level-by-level algorithm as the list version, but positions come from the window's
     * indexOf within tmpSequence.
     */
    public boolean checkEdges(Window includedItems, EpisodeTransaction tmpSequence)
    {
    	if(edges.isEmpty())
    		return true;

    	ArrayList<HashMap<Integer, Integer>> collectedItems = new ArrayList<HashMap<Integer, Integer>>();

    	HashMap<Integer, Integer> levelItems=new HashMap<Integer, Integer>();

        //check each level of current episode
    	ItemSet level;
    	try
        {
    		level = itemHierarchy.get(0);
    	}
    	catch(IndexOutOfBoundsException e)
        {
    		System.err.println("ItemMatrix giving exception before:" + itemHierarchy.toString());
    		e.printStackTrace();
    		System.err.println("ItemMatrix giving exception after:" + itemHierarchy.toString());
    		level = itemHierarchy.get(0);
    	}

    	//add all items that do not have an incoming edge to the correct level
    	for(Item item : level)
        {
    		levelItems.put(item.getId(), includedItems.indexOf(item, tmpSequence));
    	}
    	collectedItems.add(levelItems);

    	for(int i = 1; i < itemHierarchy.size(); i++)
        {
    		level = itemHierarchy.get(i);
    		levelItems = checkLevel(includedItems, level, collectedItems, i, tmpSequence);
    		if(levelItems==null)
    			return false;
    		collectedItems.add(levelItems);
    	}
    	return true;
    }


    /**
     * Differs from the list version in two ways: the last usable position is the window's end
     * index, and indexOf takes a start position, so the result is stored without an offset.
     */
    private HashMap<Integer, Integer> checkLevel(Window itemArray, ItemSet level,
                          ArrayList<HashMap<Integer, Integer>> collectedItems, int levelNum, EpisodeTransaction tmpSequence)
    {
    	HashMap<Integer, Integer> levelItems = new HashMap<Integer, Integer>();

    	Integer tempLevel;
    	int currentLevel;

    	for(Item item : level)
        {
    		//check all incoming edges
    		long code=((BasketItem)item).getCode();

    		ArrayList<Edge> edgecollection = reversedEdges.get(code);

    		int highestLevel=0;
    		if(edgecollection==null)
    		{
    			try
                {
    				throw new SpecialException();
    			}
                catch (SpecialException e)
                {
    				e.printStackTrace();
    			}
    		}

    		for(Edge e: edgecollection)
            {
    			tempLevel=0;
    			int itemId = e.getStartItem().getId();

    			//finds the level to which this item has already been added
    			for(int j = levelNum - 1  ; j > -1; j--)
                {
    				tempLevel=collectedItems.get(j).get(itemId);
    				if(tempLevel!=null)
    					break;
    			}

    			try
                {
                    currentLevel=tempLevel;
                    if(currentLevel > highestLevel)
    				highestLevel=currentLevel;
    			}
                catch (NullPointerException npe)
                {
                     System.err.println("ItemMatrix: " + itemHierarchy.toString());
    				npe.printStackTrace();
    			}
    		}

    		if(highestLevel==itemArray.getEndIndex())
    		{
    			return null;
    		}

			int currentItemIndex=itemArray.indexOf(item, highestLevel+1, tmpSequence);

    		if(currentItemIndex==-1)
    			return null;

    		levelItems.put(item.getId(), currentItemIndex);
    	}
    	return levelItems;
    }

    /**
     * Returns the live map, so changes a caller makes to it act on this basket.
     */
    public HashMap<Long, ArrayList<Edge>> getEdges()
    {
        return edges;
    }

    /**
     * Replaces the map without touching item links or the hierarchy; semiHardCopy uses it to
     * install copied maps.
     */
    public void setEdges(HashMap<Long, ArrayList<Edge>> edges)
    {
        this.edges=edges;
    }

    public HashMap<Long, ArrayList<Edge>> getReversedEdges()
    {
    	return reversedEdges;
    }
    
    public void setReversedEdges(HashMap<Long, ArrayList<Edge>> reversedEdges)
    {
    	this.reversedEdges = reversedEdges;
    }
    
    /**
     * Returns the current list object. A later rebuild assigns a new list, so a reference held by
     * a caller stops tracking the basket.
     */
    public ArrayList<BasketItemSet> getEventHierarchy()
    {
        return itemHierarchy;
    }

    /**
     * An item drop either moves a single item from its source basket, inserts it through an undo
     * command, or, for several items, asks whether to add them as an itemset. Any other drop is
     * passed on to Basket.
     */
    @Override
    public void dropEvent(QGraphicsSceneDragDropEvent event)
    {
        if(event.mimeData().data("data").equals("item"))
        {
            if(event.mimeData().data("singleton").equals("true"))
            {
                int id = Integer.parseInt(event.mimeData().data("id").toString());
                if(event.mimeData().data("action").equals("move"))
                {
                  //Takes the old place that the Item was and gives this as a parameter to MainWidget
                    int oldBasketId=Integer.parseInt(event.mimeData().data("source").toString());
                    parent.moveToBasket(id, this.id,oldBasketId);
                }
                else if(event.mimeData().data("action").equals("insert"))
                {
                    MainWidget.getUndoGroupInstance().activeStack().push(
                            new DropItemInBasketCommand(parent, id, this));
                }
                updateBoundingRect();
            }
            else
            {
                GenericDialog ruleCreation = new GenericDialog("Rule creation");
                ruleCreation.addBooleanQuery("Itemset", "Create itemset", true);
                if(ruleCreation.exec()==QDialog.DialogCode.Accepted.value())
                {
                    int amount =  Integer.parseInt(event.mimeData().data("size").toString());
                    String itemId;
                    LinkedList<Integer> items = new LinkedList<Integer>();
                    // Multi-item drops number their ids from id1 to idN, where N comes from the
                    // size field.
                    for(int i=1;i<=amount;i++)
                    {
                        itemId=event.mimeData().data("id"+i).toString();

                        if(itemId != null)
                            items.add(Integer.parseInt(itemId));
                    }

                    if(ruleCreation.getBoolean("Itemset"))
                    {
                        LinkedList<Integer> tmpItems = new LinkedList<Integer>();
                        // In itemset mode, ids already present in this basket are filtered out;
                        // the plain items command receives every dropped id.
                        for(int item : items)
                        {
                            boolean foundNew=true;
                            for(Item inBasket:this.items)
                            {
                                if(item == inBasket.getId())
                                {
                                    foundNew=false;
                                    break;
                                }
                            }
                            if(foundNew)
                                tmpItems.add(item);
                        }
                        MainWidget.getUndoGroupInstance().activeStack().push(
                           new DropItemsetInBasketCommand(parent, tmpItems, this));
                    }
                    else
                    {
                        MainWidget.getUndoGroupInstance().activeStack().push(
                                new DropItemsInBasketCommand(parent, items, this));
                    }
                }
            }
            updateBoundingRect();
        }
        else
        {
            // A dragged basket moves its rule as on a plain basket.
            super.dropEvent(event);
        }
    }


    /**
     * Two-click edge creation. The first click selects an item, and clicking the same item again
     * cancels. Clicking a different item tries an edge from the first item to the second. Every
     * path clears the pending item.
     */
    public synchronized void basketItemClicked(BasketItem bi)
    {
        if(bItemClicked==null)
        {
            bItemClicked=bi;
            bi.select();
            cleanRedraw();
        }
        else if (bItemClicked.equals(bi))
        {
            bItemClicked=null;
            bi.deselect();
            cleanRedraw();
        }
        else
        {	
            Edge edge = new Edge(bItemClicked, bi);
            // mightAddEdge already inserts the edge when it returns true; the AddEdgeCommand is
            // pushed onto the active undo stack after that.
            if(mightAddEdge(edge, false))
            {
                MainWidget.getUndoGroupInstance().activeStack().push(new AddEdgeCommand(parent, edge, this));
                bItemClicked.deselect();
                bi.deselect();
         
                bItemClicked=null;
                redraw();
                
                // When this basket is selected, the source widget refetches its graphic items and
                // redraws its nodes if the fetch reports true.
                if(basketSelected)
	                if(parent.getMainWidget().getSourceWidget().fetchGraphicItems(rule, this,parent.getMeasure()))
	                    parent.getMainWidget().getSourceWidget().drawNodes();
            }
            else
            {
                bItemClicked.deselect();
                bItemClicked=null;
                bi.deselect();
                System.out.println("Did NOT add edge!");
                cleanRedraw();
            }
        }
    }

    @Override
    public synchronized void mouseReleaseEvent(QGraphicsSceneMouseEvent event)
    {
        // A release within 250 ms of the press counts as a click. press is reset to 0 afterward,
        // so a release with no new press never counts.
        if(System.currentTimeMillis()-press<250L)
        {
            if(ghostItem==null)
            {
                // Without a ghost, a basket that is not the rule's left-hand side toggles
                // selection, selecting through an undoable command. The left-hand basket always
                // deselects.
                if(!((EpisodeBasket)rule.getLHS()).specialEquals(this))
                {
                    if(!basketSelected)
                    {
                        MainWidget.getUndoGroupInstance().activeStack().push(
                                new SelectEpisodeCommand(parent, this));
                    }
                    else
                    {
                    	parent.selectBasket(null);
                    	basketSelected = false;
                    }
                }
                else
                {
                  	parent.selectBasket(null);
                  	basketSelected = false;
                }

            }
            else
            {
                //if no basket is currently selected
                if(!basketSelected)
                {
                    parent.selectBasket(this);
                    basketSelected = true;
                }
                //basket is selected, but it was this one
                else
                {
                    parent.selectBasket(null);
                    basketSelected = false;
                }
            }
            scene().update();
        }
        press=0;
    }

    /**
     * Removes an item by code, unlinks it from the other items, and drops its edges before passing
     * the removal to Basket. Removing the ghost also resets the ghost state and redraws without
     * marking the rule dirty. Removing any other item nulls the window indices and mirrors the
     * removal into the left-hand side.
     */
    @Override
    public synchronized void removeItem(Item i, boolean cleanup)
    {
        BasketItem itemToBeRemoved = (BasketItem) i;
        if(ghostItem!=null && ghostItem.equals(itemToBeRemoved))
        {
            System.out.println("EpisodeBasket: GHOSTREMOVE");
            basketSelected = false;
            items.removeItemWithoutTidList(itemToBeRemoved.getCode());
            removeItemFromOthers(itemToBeRemoved);
            ghostItem=null;
            ghostEdgeCount =0;
            cleanEdges();
            super.removeItem(itemToBeRemoved, cleanup);
            if(!cleanup)
            	cleanRedraw();

            return;
        }

        // The item is taken out of the set before cleanEdges runs, so cleanEdges finds its code
        // missing and drops its edges.
        items.removeItemWithoutTidList(itemToBeRemoved.getCode());
        removeItemFromOthers(itemToBeRemoved);

        windowIndices.setNull(true);

        cleanEdges();
        super.removeItem(i, cleanup);

        // Mirroring applies when this basket is the rule's right-hand side and the left-hand side
        // holds an item with the same code. That removal runs with cleanup false, so the left-hand
        // side redraws.
        if(rule != null && ((EpisodeBasket)rule.getRHS()).specialEquals(this) &&
                           !rule.getLHS().empty() && ((EpisodeBasket)rule.getLHS()).contains(i))
            rule.getLHS().removeItem(i, false);

        if(!cleanup)
        {
            System.out.println("redraw removed item");
            redraw();
        }
    }

    /**
     * Cuts every child and parent link that points at the removed item's code from the items still
     * in this basket.
     */
    public void removeItemFromOthers(BasketItem itemToBeRemoved)
    {
        for(Item j : items)
        {
            ((BasketItem)j).removeChild(itemToBeRemoved.getCode());
            ((BasketItem)j).removeParent(itemToBeRemoved.getCode());
        }
    }

    /**
     * When this basket is the rule's left-hand side, a copy with the same code is added to the
     * right-hand side so that later edge mirroring can find it by code.
     */
    @Override
    public synchronized void addItem(Item i)
    {
       super.addItemWithoutTidList(i);

       if(rule != null && ((EpisodeBasket)rule.getLHS()).specialEquals(this))
        {
           BasketItem tmpItem = new BasketItem(i.getId(), i.getName(), i);
           tmpItem.setCode(((BasketItem)i).getCode());
           rule.getRHS().addItem(tmpItem);
        }
        initializeItemHierarchy();
    }

    /**
     * Skips the rule mirroring and the hierarchy rebuild; the caller must call
     * initializeItemHierarchy afterward, as the copying constructor does.
     */
    public synchronized void addItemNoHierarchyUpdate(Item i)
    {
       super.addItemWithoutTidList(i);
    }

    /**
     * Marks the rule dirty before repositioning. cleanRedraw only repositions and is used for
     * selection-only changes.
     */
    public void redraw()
    {
        rule.dirty();
        parent.positionRules();
        updateBoundingRect();
    }

    private void cleanRedraw()
    {
        parent.positionRules();
        updateBoundingRect();
    }

    public GhostBasketItem getGhostItem()
    {
        return ghostItem;
    }

    public void setGhostItem(GhostBasketItem giToAdd)
    {
        this.ghostItem=giToAdd;
    }

    /**
     * Adds the ghost to the items and rebuilds the levels; no edges are created here.
     */
    public void addGhostItem(GhostBasketItem giToAdd, ArrayList<Edge> createdEdges)
    {
        ghostItem=giToAdd;
        items.addWithoutTidList(giToAdd);
        initializeItemHierarchy();
    }

    /**
     * Returns a semi-hard copy with the ghost and its edges taken out. With a ghost present, the
     * copy then points at this basket's own WindowIndices object instead of the separate copy that
     * semiHardCopy made.
     */
    public EpisodeBasket cleanCopyRemoveGhost()
    {
        EpisodeBasket tempEpisode = semiHardCopy();

        if(ghostItem!=null)
        {
            tempEpisode.getItems().removeOnIdWithoutTidList(ghostItem.getId());

            tempEpisode.cleanEdges();

            tempEpisode.setWindowIndices(windowIndices);
            tempEpisode.setGhostItem(null);
            tempEpisode.setCode(code);
        }
        return tempEpisode;
    }

    /**
     * Removes the ghost by id and drops its edges; ghostEdgeCount is left unchanged here.
     */
    public void removeGhostItem()
    {
    	if(ghostItem!=null)
    	{
    		items.removeOnIdWithoutTidList(ghostItem.getId());
    		cleanEdges();
    		ghostItem=null;
    	}
    }

    /**
     * Parks the ghost so the basket behaves as if it has none; repairGhost restores it.
     */
    public void replaceGhost()
    {
    	fillInItem=ghostItem;
    	ghostItem=null;
    }
    
    public void repairGhost()
    {
    	ghostItem=fillInItem;
    	fillInItem=null;
    }
    
    /**
     * Fills the ghost in with another item's id and name and keeps its code, so edges keyed by
     * that code stay valid. The object stays in the item set as a GhostBasketItem, and its code is
     * returned. A ghost must be present.
     */
    public long replaceGhostByItem(BasketItem replaceWith)
    {
    	basketSelected=false;
    	ghostItem.setId(replaceWith.getId());
    	ghostItem.setName(replaceWith.getName());
    	ghostItem.setParent(replaceWith);
    	ghostItem.setIdSet(true);
    	long existingCode=ghostItem.getCode();
    	ghostItem=null;
        Collections.sort(items, new ItemComparator());
        initializeItemHierarchy();
        rule.dirty();
        return existingCode;
    }

    /**
     * Turns the item with the given code back into an unfilled ghost (id -1). That item must be a
     * GhostBasketItem, or the cast throws.
     */
    public void replaceItemByGhost(long itemToReplace)
    {
    	basketSelected=false;
    	ghostItem=(GhostBasketItem) items.getItem(itemToReplace);
    	ghostItem.setId(-1);
    	ghostItem.setName("ghost");
    	ghostItem.setIdSet(false);

    	Collections.sort(items, new ItemComparator());
    	initializeItemHierarchy();
        rule.dirty();
    }

    /**
     * Filters by class, so a filled-in ghost, which is still a GhostBasketItem, is left out as
     * well.
     */
    public BasketItemSet getItemsWithoutGhost()
    {
    	BasketItemSet tempItems = new BasketItemSet();

    	for(Item it: items)
    	{
    		if(!(it instanceof GhostBasketItem))
    			tempItems.add(it);
    	}

    	return tempItems;
    }

    /**
     * Builds new item objects and new edge maps with new lists, but the lists hold the same Edge
     * objects, so the copy's edges still refer to this basket's items. Window indices are copied
     * into a new object together with their null flag.
     */
    public EpisodeBasket semiHardCopy()
    {
    	EpisodeBasket tempEpisode=new EpisodeBasket(new BasketItemSet(items));

        tempEpisode.setParent(parent);
        tempEpisode.setCode(code);
        ArrayList<Edge> tempEdges;
        ArrayList<Edge> addEdges;

        HashMap<Long, ArrayList<Edge>> newEdges=new HashMap<Long, ArrayList<Edge>>();
       
        for(long key : edges.keySet())
        {
            tempEdges = new ArrayList<Edge>();
            addEdges = edges.get(key);

            tempEdges.addAll(addEdges);
            newEdges.put(key, tempEdges);
        }

        tempEpisode.setEdges(newEdges);
        newEdges=new HashMap<Long, ArrayList<Edge>>();
        for(long key : reversedEdges.keySet())
        {
        	tempEdges = new ArrayList<Edge>();
        	addEdges = reversedEdges.get(key);
	
        	tempEdges.addAll(addEdges);
        	newEdges.put(key, tempEdges);
        }
	
        tempEpisode.setReversedEdges(newEdges);
        WindowIndices tmpIndex = new WindowIndices();
        tmpIndex.addAll(windowIndices);
        tmpIndex.setNull(windowIndices.isNull());

        tempEpisode.setWindowIndices(tmpIndex);
        //Sets the copy of the ghost item.
        GhostBasketItem tempGhost=null;
        // The constructor's copy of the ghost is removed by code and replaced with a fresh
        // GhostBasketItem carrying the same code, id and name.
        if(ghostItem!=null)
        {
            tempGhost=new GhostBasketItem();
            tempGhost.setCode(ghostItem.getCode());
            tempGhost.setId(ghostItem.getId());
            tempGhost.setName(ghostItem.getName());
            tempGhost.setBasket(tempEpisode);
            tempEpisode.getItems().removeItemWithoutTidList(tempGhost.getCode());
            tempEpisode.getItems().addWithoutTidList(tempGhost);
        }
        tempEpisode.setGhostItem(tempGhost);

        tempEpisode.ghostEdgeCount = ghostEdgeCount;

        return tempEpisode;
    }

    /**
     * Baskets are equal when their item sets match and every start code maps to edges present on
     * both sides. Edge order and repeats within a list are ignored, and code and ghost are not
     * compared.
     */
    @Override
    public boolean equals(Object o)
    {
        if(!(o instanceof EpisodeBasket))
            return super.equals(o);

        EpisodeBasket target = (EpisodeBasket) o;

        int itemCount = items.size();

        BasketItemSet tempItemsMe = new BasketItemSet(items);
        BasketItemSet tempItemsBasket = new BasketItemSet(target.getItems());

        if(itemCount != target.getItems().size())
            return false;
        else if(!tempItemsMe.equals(tempItemsBasket))
            return false;

        HashMap<Long, ArrayList<Edge>> tempEdges = target.getEdges();
        int edgeF=0;
        for(long key : edges.keySet())
        {
            edgeF++;
            ArrayList<Edge> tempEdgeSet = edges.get(key);
            ArrayList<Edge> tempEdges2 = tempEdges.get(key);

            if(tempEdges2 == null)
                return false;

            for(Edge e: tempEdgeSet)
                if(!tempEdges2.contains(e))
                    return false;

            for(Edge e: tempEdges2)
                if(!tempEdgeSet.contains(e))
                    return false;
        }
        for(long k2: tempEdges.keySet())
            if(edges.get(k2)==null)
                return false;

        return true;
    }

    /**
     * Like equals, but an unfilled ghost (id -1) on either side is left out before the item
     * comparison, and the basket codes must match. The items are cloned, so the removals do not
     * touch either basket.
     */
    public boolean specialEquals(Object o)
    {
        if(!(o instanceof EpisodeBasket))
            return super.equals(o);

        EpisodeBasket target = (EpisodeBasket) o;

        int itemCount = items.size();

        ItemSet tempItemsMe = (ItemSet)items.clone();
        ItemSet tempItemsBasket = (ItemSet)target.getItems().clone();

        if(ghostItem!=null)
    	{
    		if(ghostItem.getId()==-1)
    		{
    			itemCount--;
    			tempItemsMe.remove(ghostItem);
    		}
    	}
        int targetItemCount = target.getItems().size();
    	if(target.getGhostItem()!=null)
    	{
    		if(target.getGhostItem().getId()==-1)
    		{
    			targetItemCount--;
    			tempItemsBasket.remove(target.getGhostItem());
    		}
    	}
        if(itemCount != targetItemCount)
            return false;
        else if(!tempItemsMe.equals(tempItemsBasket))
            return false;

        HashMap<Long, ArrayList<Edge>> tempEdges = target.getEdges();
        int edgeF=0;
        for(long key : edges.keySet())
        {
            edgeF++;

           ArrayList<Edge> tempEdgeSet = edges.get(key);
           ArrayList<Edge> tempEdges2 = tempEdges.get(key);

           if(tempEdges2 == null)
           {
               return false;
           }
           for(Edge e: tempEdgeSet)
           {
               if(!tempEdges2.contains(e))
               {
                   return false;
               }
           }
           for(Edge e: tempEdges2)
           {
               if(!tempEdgeSet.contains(e))
               {
                   return false;
               }
           }
        }
        for(long k2: tempEdges.keySet())
            if(edges.get(k2)==null)
            {
                return false;
            }

        if(code != target.getCode())
        	return false;

        return true;
    }

    public void setWindowIndices(WindowIndices wi)
    {
        windowIndices=wi;
    }

    public WindowIndices getWindowIndices()
    {
        return windowIndices;
    }
    
    /**
     * True when the count kept by addEdge and setGhostItemEdges is nonzero.
     */
    public boolean ghostItemHasEdges()
    {
        return ghostEdgeCount!=0;
    }

    public void setGhostItemEdges(int edges)
    {
        ghostEdgeCount=edges;
    }

    public void setGhostJustAdded(boolean gja)
    {
        ghostJustAdded = gja;
    }

    public boolean getGhostJustAdded()
    {
        return ghostJustAdded;
    }
    
    /**
     * Copies the other basket's items through addItem, so they are mirrored into the right-hand
     * side when this is the left-hand side. Edges are then rebuilt between the new copies by code,
     * with cleanup true, so nothing is redrawn.
     */
    public void copyEverything(EpisodeBasket work)
    {
    	for(Item i : work.getItems())
    	{
    		BasketItem tmpItem = (BasketItem)(i);
        System.out.println("Add item: id: " + tmpItem.getId() + ", name: " + tmpItem.getName());
    		BasketItem copyItem = new BasketItem(tmpItem.getId(), tmpItem.getName(), tmpItem);
 	   		copyItem.setCode(tmpItem.getCode());
 	   		copyItem.setBasket(this);
 	   		addItem(copyItem);
    	}

    	for(long key : work.getEdges().keySet())
    	{
    		for(Edge e: work.getEdges().get(key))
    		{
    			Edge tmpEdge = new Edge(this.getItems().getItem(e.getStartItem().getCode()),
    	      		 				   this.getItems().getItem(e.getEndItem().getCode()));
    			addEdge(tmpEdge, true);
    		}
    	}
        System.out.println("tralal debug");
    }

    /**
     * Matches by code only, not by id or object identity.
     */
    public boolean contains(Item item) {
    	BasketItem convertedItem = (BasketItem) item; 
        for(Item i : items){
            BasketItem currentBi = (BasketItem) i;
            if(convertedItem.getCode() == currentBi.getCode()){
                return true;
            }
        }
        return false;
    }

	public long getCode()
	{
		return code;
	}

	public void setCode(long code)
	{
		this.code = code;
	}
	
	/**
	 * Thrown and caught on the spot only to print a stack trace where addEdge or checkLevel meet
	 * an unexpected state.
	 */
	public class SpecialException extends Exception
    {
		private static final long serialVersionUID = -7814730583046588330L;
	}

	/**
	 * Adds 7919 times each edge's start key and end code to the item-set hash; the compound
	 * assignment narrows the long sum to int. Example: one edge from code 3 to code 5 adds 8*7919
	 * = 63352. Because it is a sum, the order of edges does not change the result.
	 */
	@Override
	public int hashCode()
	{
		int hash = items.hashCode();

		for(long key : edges.keySet())
		{
			hash += key * 7919;
			for(Edge e : edges.get(key))
			{
				hash += e.getEndItem().getCode() * 7919 ;
			}
		}

		return hash;
	}

}
