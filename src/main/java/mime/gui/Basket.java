package mime.gui;

import com.trolltech.qt.core.QByteArray;
import com.trolltech.qt.core.QMimeData;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QDrag;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QFontMetrics;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsScene;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.gui.items.ItemComparator;
import mime.mining.BasketItemSet;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.tool.commands.DeleteBasketCommand;
import mime.tool.commands.DropItemInBasketCommand;
import mime.tool.commands.DropItemsInBasketCommand;
import mime.tool.commands.DropItemsetInBasketCommand;

/**
 * One side of a rule: a box of basket items drawn in one row. Items, the basket itself and the
 * edges of episode baskets are separate top-level scene items placed by drawBasketItems.
 */
public class Basket extends QGraphicsItem {
	/** Items shown in compact mode; the rest are counted as "+n". */
	public static final int COMPACT_ITEMS = 3;
	/**
	 * Source of basket ids, unique for the run. Drops find a dragged basket by its id.
	 */
	private static int nextId = 0;
	private static int textOnlyModeSize = 10;

	protected BasketItemSet items = new BasketItemSet();
	protected QRectF boundingRect = new QRectF(0, 0, 40, 40);
	protected boolean basketSelected = false;
	protected WorkWidgetView parent;
	protected Rule rule;
	protected int id;
	/** Time of the last press; a release within 250 ms is a click, a longer press a drag. */
	protected long press = 0;
	protected boolean compact = false;

	public Basket() {
		// Locking on the class keeps two baskets created at the same time from getting the same
		// id.
		synchronized (Basket.class) {
			id = nextId++;
		}
		setAcceptDrops(true);
		// Edges use z 2, so they are drawn above baskets.
		setZValue(1);
	}

	public Basket(WorkWidgetView parent) {
		this();
		this.parent = parent;
		updateBoundingRect();
	}

	/**
	 * The items are copied into new basket items bound to this basket, keeping their codes, so the
	 * given set and its baskets stay untouched.
	 */
	public Basket(WorkWidgetView parent, ItemSet set) {
		this(parent);
		for (Item item : set)
			addItemWithoutTidList(copyItem(item));
		updateBoundingRect();
	}

	/**
	 * A copy with new basket items and the same rule, used as a cache key and by item ranking.
	 */
	public Basket(Basket basket) {
		// The rule is null while this() adds the copied items, so copying never marks the shared
		// rule dirty. The rule and compact are taken over only afterwards.
		this(basket.parent, basket.items);
		this.rule = basket.rule;
		this.compact = basket.compact;
	}

	private BasketItem copyItem(Item item) {
		BasketItem copy;
		if (item instanceof BasketItem) {
			// A copy points at the copied item's own source, not at the copied basket item. Copies
			// of copies therefore never chain.
			Item source = ((BasketItem) item).getParent();
			copy = new BasketItem(item.getId(), item.getName(), source != null ? source : item);
			// The code is kept so that Edge equality, which compares codes, holds between copies.
			copy.setCode(((BasketItem) item).getCode());
			copy.setRank(item.getRank());
		} else
			copy = item.createBasketItem();
		copy.setBasket(this);
		return copy;
	}

	public static void setTextOnlyModeSize(int size) {
		textOnlyModeSize = size;
	}

	/**
	 * One itemset (LHS and RHS items) per rule; rules without sides are skipped.
	 */
	public static ArrayList<ItemSet> itemsets(Rules rules) {
		ArrayList<ItemSet> sets = new ArrayList<ItemSet>();
		for (Rule rule : rules) {
			if (rule.getLHS() == null || rule.getRHS() == null)
				continue;
			ItemSet set = new ItemSet(rule.getLHS().getItems());
			set.addAllNoDuplicatesWithoutTidList(rule.getRHS().getItems());
			// Only cluster rules carry transactions. Every other rule gets an empty TidList.
			set.setTidList(rule instanceof ClusterRule ? new TidList(((ClusterRule) rule).getTidList()) : new TidList());
			sets.add(set);
		}
		return sets;
	}

	public BasketItemSet getItems() {
		return items;
	}

	/**
	 * Adds the item in ItemComparator order, binds it to this basket and marks the rule dirty.
	 */
	public void addItem(Item i) {
		items.add(i);
		added(i);
	}

	public void addItemWithoutTidList(Item i) {
		items.addWithoutTidList(i);
		added(i);
	}

	private void added(Item i) {
		if (i instanceof BasketItem)
			((BasketItem) i).setBasket(this);
		// Sorting after every add keeps ItemComparator order. equals and hashCode compare items
		// position by position, so they depend on it.
		Collections.sort(items, new ItemComparator());
		updateBoundingRect();
		if (rule != null)
			rule.dirty();
	}

	/**
	 * Removes an item equal to i, if still present. With cleanup the rule and view are left alone.
	 */
	public void removeItem(Item i, boolean cleanup) {
		items.remove(i);
		if (!cleanup) {
			updateBoundingRect();
			if (rule != null)
				rule.dirty();
		}
	}

	public boolean empty() {
		return items.isEmpty();
	}

	public int getBasketSize() {
		return items.size();
	}

	public boolean containsItem(Item i) {
		return items.containsId(i.getId());
	}

	public int getId() {
		return id;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	public WorkWidgetView getParent() {
		return parent;
	}

	public void setParent(WorkWidgetView parent) {
		this.parent = parent;
	}

	public boolean getBasketSelected() {
		return basketSelected;
	}

	public void toggleSelected(boolean selected) {
		basketSelected = selected;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		updateBoundingRect();
	}

	/** Number of items drawn: all of them, or COMPACT_ITEMS in compact mode. */
	protected int visibleItems() {
		// For example, 5 items in compact mode draw 3 and show "+2".
		return compact ? Math.min(COMPACT_ITEMS, items.size()) : items.size();
	}

	private boolean textOnly() {
		return parent != null && parent.getDrawMode() == WorkWidgetView.DrawMode.TEXTONLY;
	}

	/** Width of the slot an item takes in the row, spacing included. */
	protected double itemWidth(Item i) {
		// In text-only mode the slot is the name's width at textOnlyModeSize plus 10 spacing.
		if (textOnly())
			return new QFontMetrics(new QFont(Item.getFont(), textOnlyModeSize)).width(i.getName()) + 10;
		// Only an item bound to a basket, with a view present, uses its own rect. Otherwise the
		// default item width is used.
		if (i instanceof BasketItem && ((BasketItem) i).getBasket() != null && parent != null)
			return i.boundingRect().width() + 10;
		return BasketItem.getWidth() + 10;
	}

	public void updateBoundingRect() {
		// The 20 is the left margin; drawBasketItems starts items at x()+20. For two default items
		// of width w the width becomes 20 + 2(w+10).
		double width = 20, height = BasketItem.getHeight();
		for (int n = 0; n < visibleItems(); n++) {
			Item i = items.get(n);
			width += itemWidth(i);
			if (textOnly())
				height = Math.max(height, new QFontMetrics(new QFont(Item.getFont(), textOnlyModeSize)).height());
			else if (i instanceof BasketItem && ((BasketItem) i).getBasket() != null && parent != null)
				height = Math.max(height, i.boundingRect().height());
		}
		// The extra 30 makes room for the "+n" text.
		if (visibleItems() < items.size())
			width += 30;
		// The added 20 gives 10 above and 10 below the items, which sit at y()+10. The width gets
		// a 10 margin and is never below 40.
		boundingRect = new QRectF(0, 0, Math.max(width + 10, 40), height + 20);
	}

	@Override
	public QRectF boundingRect() {
		return boundingRect;
	}

	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		if (basketSelected) {
			painter.setPen(new QColor(150, 150, 109));
			painter.setBrush(new QColor(255, 235, 127));
		} else {
			painter.setPen(new QColor(150, 150, 150));
			painter.setBrush(new QColor(223, 223, 223));
		}
		painter.drawRoundedRect(boundingRect, 10.0, 10.0);
		if (visibleItems() < items.size()) {
			painter.setPen(QColor.black);
			// The "+n" text goes in a 30-wide box from width-40 to width-10, right-aligned.
			painter.drawText(new QRect((int) boundingRect.width() - 40, 0, 30, (int) boundingRect.height()),
					Qt.AlignmentFlag.AlignVCenter.value() | Qt.AlignmentFlag.AlignRight.value(),
					"+" + (items.size() - visibleItems()));
		}
		// Half opacity applies only to the delete icon. It is set last so the box and the text
		// stay opaque.
		painter.setOpacity(0.5);
		painter.drawPixmap(0, 0, Icons.deleteBasket.pixmap(17, 17));
	}

	/**
	 * Places the visible items in one row from x()+20 and adds them to the scene; the items shown in
	 * the source view's selection are marked.
	 */
	public void drawBasketItems(LinkedList<Item> selectedNodes, QGraphicsScene scene) {
		updateBoundingRect();
		// Items are separate scene items, so the basket's own position is added here. The 20/10
		// offsets must match updateBoundingRect.
		double xInc = x() + 20;
		for (int n = 0; n < visibleItems(); n++) {
			Item i = items.get(n);
			i.setSelectedItem(selectedNodes != null && selectedNodes.contains(i));
			i.setPos(xInc, y() + 10);
			scene.addItem(i);
			xInc += itemWidth(i);
		}
	}

	/**
	 * A press on the delete icon (the top-left 17x17) deletes the basket through the undo stack.
	 */
	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		press = System.currentTimeMillis();
		if (event.button() == Qt.MouseButton.LeftButton && event.pos().x() < 17 && event.pos().y() < 17 && parent != null) {
			// Clearing press keeps the release from counting as a click and keeps a move from
			// starting a drag.
			press = 0;
			MainWidget.getUndoGroupInstance().activeStack().push(new DeleteBasketCommand(parent, this));
		}
	}

	/** A click toggles the selection of this basket in its view. */
	@Override
	public void mouseReleaseEvent(QGraphicsSceneMouseEvent event) {
		// The 250 ms threshold must match mouseMoveEvent so that a press is either a click or a
		// drag, never both.
		if (press != 0 && System.currentTimeMillis() - press < 250L) {
			parent.selectBasket(basketSelected ? null : this);
			if (scene() != null)
				scene().update();
		}
		press = 0;
	}

	/**
	 * A move after a long press drags the basket ("data"="basket", "id"); inside a group the group's
	 * basket id travels as "source".
	 */
	@Override
	public void mouseMoveEvent(QGraphicsSceneMouseEvent event) {
		if (press == 0 || System.currentTimeMillis() - press < 250L)
			return;
		// press is reset so one long press starts only one drag.
		press = 0;
		QMimeData mimeData = new QMimeData();
		mimeData.setData("data", new QByteArray("basket"));
		mimeData.setData("id", new QByteArray(String.valueOf(id)));
		if (rule != null && rule.getParentRule() != null && rule.getParentRule().getRHS() != null)
			mimeData.setData("source", new QByteArray(String.valueOf(rule.getParentRule().getRHS().getId())));
		QDrag drag = new QDrag(event.widget());
		drag.setMimeData(mimeData);
		drag.exec();
	}

	/**
	 * One item is inserted (or moved between baskets); several items become an itemset of the new
	 * ones or separate rules, as the user chooses; items the basket already holds are left out. A
	 * dropped basket joins this basket's group when it comes from another group, otherwise its rule
	 * moves to this row.
	 */
	@Override
	public void dropEvent(QGraphicsSceneDragDropEvent event) {
		if (event.mimeData().data("data").equals("item")) {
			if (event.mimeData().data("singleton").equals("true")) {
				// A singleton drag carries one "id". Other drags carry "size" and the ids "id1" to
				// "idn".
				int itemId = Integer.parseInt(event.mimeData().data("id").toString());
				if (event.mimeData().data("action").equals("move"))
					parent.moveToBasket(itemId, id, Integer.parseInt(event.mimeData().data("source").toString()));
				else if (!items.containsId(itemId))
					MainWidget.getUndoGroupInstance().activeStack().push(new DropItemInBasketCommand(parent, itemId, this));
			} else {
				GenericDialog ruleCreation = new GenericDialog("Rule creation");
				ruleCreation.addBooleanQuery("Itemset", "Create itemset", true);
				if (ruleCreation.exec() == QDialog.DialogCode.Accepted.value()) {
					int amount = Integer.parseInt(event.mimeData().data("size").toString());
					LinkedList<Integer> ids = new LinkedList<Integer>();
					for (int i = 1; i <= amount; i++) {
						int itemId = Integer.parseInt(event.mimeData().data("id" + i).toString());
						if (!items.containsId(itemId))
							ids.add(itemId);
					}
					// When every dropped item is already in the basket, no command is pushed.
					if (ids.isEmpty())
						return;
					if (ruleCreation.getBoolean("Itemset"))
						MainWidget.getUndoGroupInstance().activeStack().push(new DropItemsetInBasketCommand(parent, ids, this));
					else
						MainWidget.getUndoGroupInstance().activeStack().push(new DropItemsInBasketCommand(parent, ids, this));
				}
			}
			updateBoundingRect();
		} else if (event.mimeData().data("data").equals("basket") && !event.mimeData().data("id").equals("")) {
			int basketId = Integer.parseInt(event.mimeData().data("id").toString());
			// Dropping a basket on itself does nothing.
			if (basketId == id)
				return;
			// A group move needs both a group source on the drag and sub-rules on this basket's
			// rule. Otherwise the basket is only repositioned.
			if (!event.mimeData().data("source").equals("") && rule != null && rule.hasSubRules())
				parent.moveBasketToBasket(basketId, id, Integer.parseInt(event.mimeData().data("source").toString()));
			else
				parent.moveBasket(basketId, new QPointF(x() + event.pos().x(), y() + event.pos().y()));
		}
	}

	/** Equal when the items are equal position by position (ItemSet.equals). */
	@Override
	public boolean equals(Object o) {
		// Id, rule and compact mode are ignored, so two baskets holding the same items are equal
		// and hash alike.
		return o instanceof Basket && items.equals(((Basket) o).items);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
