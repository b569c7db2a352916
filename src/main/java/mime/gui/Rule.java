package mime.gui;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsScene;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TidList;
import mime.mining.measure.GraphicMeasure;
import mime.mining.measure.Measure;
import mime.mining.measure.cartification.KCartifyDimensionSupportMeasure;
import mime.tool.BasketFactory;
import mime.tool.commands.CreateSymmetricEpisodeRuleCommand;
import mime.tool.commands.ExpandRulesCommand;

/**
 * A rule LHS => RHS of two baskets; an itemset has an empty LHS. A rule with sub-rules is a group.
 * The item spans the whole row from the table's left edge (x -200) so that a click on the row
 * selects it for grouping; its height is that of its baskets.
 */
public class Rule extends QGraphicsItem {
	/** Space between the two baskets, where the arrow is drawn. */
	private static final int GAP = 30;
	/** Indentation of the baskets per level below the top. */
	private static final int INDENT = 15;

	protected WorkWidgetView parent;
	protected Basket LHS, RHS;
	protected Rules subRules;
	protected Rule parentRule;
	protected boolean expanded = false;
	protected QRectF boundingRect = new QRectF(-200, 0, 240, 40);
	private boolean ruleVisible = true;
	private boolean selectedForGrouping = false;
	private boolean compact = false;
	private double tmpRank;
	/** Measure values by measure class and name; cleared by dirty(). */
	private final Map<String, Object> values = Collections.synchronizedMap(new HashMap<String, Object>());

	/**
	 * A group holder: its sides stay null until sub-rules exist, then copies of the first
	 * sub-rule's baskets represent it.
	 */
	public Rule(WorkWidgetView parent) {
		this.parent = parent;
		this.subRules = new Rules(parent);
		setZValue(0.5);
	}

	public Rule(WorkWidgetView parent, Basket lhs, Basket rhs) {
		this(parent);
		setLHS(lhs);
		setRHS(rhs);
	}

	/** The items are copied into new baskets of the view's database type. */
	public Rule(WorkWidgetView parent, ItemSet lhs, ItemSet rhs) {
		this(parent, BasketFactory.createBasket(parent, parent.getDb(), basketItems(lhs)),
				BasketFactory.createBasket(parent, parent.getDb(), basketItems(rhs)));
	}

	/** Database items become basket items, as episode baskets need them. */
	private static ItemSet basketItems(ItemSet set) {
		ItemSet items = new ItemSet();
		for (Item i : set)
			items.addWithoutTidList(i instanceof BasketItem ? i : i.createBasketItem());
		return items;
	}

	/**
	 * A copy with independent baskets and the same flags; sub-rules and the parent rule are not
	 * copied.
	 */
	public Rule(Rule rule) {
		this(rule.parent);
		// The source may be a group holder whose sides are still null; they stay null in the copy.
		if (rule.getLHS() != null)
			setLHS(copyOf(rule.getLHS()));
		if (rule.getRHS() != null)
			setRHS(copyOf(rule.getRHS()));
		selectedForGrouping = rule.selectedForGrouping;
		ruleVisible = rule.ruleVisible;
		compact = rule.compact;
	}

	/**
	 * An episode basket is copied with its edges rebuilt between the new items, any other basket
	 * with new items.
	 */
	static Basket copyOf(Basket basket) {
		if (!(basket instanceof EpisodeBasket))
			return new Basket(basket);
		EpisodeBasket source = (EpisodeBasket) basket;
		EpisodeBasket copy = source.semiHardCopy();
		// Every copied edge goes into both maps: out keyed by its start item's code, in by its end
		// item's code. The new edges join the copy's items found by the source items' codes.
		HashMap<Long, ArrayList<Edge>> out = new HashMap<Long, ArrayList<Edge>>();
		HashMap<Long, ArrayList<Edge>> in = new HashMap<Long, ArrayList<Edge>>();
		for (ArrayList<Edge> list : source.getEdges().values()) {
			for (Edge e : list) {
				Edge edge = new Edge(copy.getItems().getItem(e.getStartItem().getCode()),
						copy.getItems().getItem(e.getEndItem().getCode()));
				if (!out.containsKey(e.getStartItem().getCode()))
					out.put(e.getStartItem().getCode(), new ArrayList<Edge>());
				out.get(e.getStartItem().getCode()).add(edge);
				if (!in.containsKey(e.getEndItem().getCode()))
					in.put(e.getEndItem().getCode(), new ArrayList<Edge>());
				in.get(e.getEndItem().getCode()).add(edge);
			}
		}
		copy.setEdges(out);
		copy.setReversedEdges(in);
		return copy;
	}

	/**
	 * A deep copy, sub-rules included, for the target view.
	 */
	public Rule copy(WorkWidgetView target) {
		Rule copy = new Rule(this);
		// The copy's own sub-rules are still empty here; the sub-rule copies are made for the
		// target themselves.
		copy.setParent(target);
		copy.expanded = expanded;
		for (Rule sub : subRules)
			copy.addSubRule(sub.copy(target));
		return copy;
	}

	public Basket getLHS() {
		// A group's sides are only built on first access, from its first sub-rule. They stay null
		// while there are no sub-rules.
		if (LHS == null && !subRules.isEmpty())
			represent();
		return LHS;
	}

	public Basket getRHS() {
		if (RHS == null && !subRules.isEmpty())
			represent();
		return RHS;
	}

	private void represent() {
		Rule first = subRules.get(0);
		// Both sides are set only when both exist. The first sub-rule may itself be a group that
		// builds its own sides here.
		if (first.getLHS() != null && first.getRHS() != null) {
			setLHS(copyOf(first.getLHS()));
			setRHS(copyOf(first.getRHS()));
		}
	}

	public void setLHS(Basket lhs) {
		LHS = lhs;
		// The basket links back to this rule. dirty() follows because every cached value depends
		// on the sides.
		if (lhs != null)
			lhs.setRule(this);
		dirty();
	}

	public void setRHS(Basket rhs) {
		RHS = rhs;
		if (rhs != null)
			rhs.setRule(this);
		dirty();
	}

	public WorkWidgetView getParent() {
		return parent;
	}

	public void setParent(WorkWidgetView parent) {
		this.parent = parent;
		subRules.setParent(parent);
		if (LHS != null)
			LHS.setParent(parent);
		if (RHS != null)
			RHS.setParent(parent);
	}

	/** True when neither side holds an item. */
	public boolean isEmpty() {
		// The getters are used so that a group holder is given its representative sides first.
		return (getLHS() == null || getLHS().empty()) && (getRHS() == null || getRHS().empty());
	}

	// ---- hierarchy

	public Rules getSubRules() {
		return subRules;
	}

	public boolean hasSubRules() {
		return !subRules.isEmpty();
	}

	public void addSubRule(Rule rule) {
		subRules.add(rule);
		// The rule's previous parent, if any, keeps it in its own list.
		rule.parentRule = this;
	}

	public void addSubRule(int index, Rule rule) {
		subRules.add(index, rule);
		rule.parentRule = this;
	}

	/** Removes this very rule object; the child's parent link is left to the caller. */
	public void removeSubRule(Rule rule) {
		for (int i = 0; i < subRules.size(); i++) {
			// Identity, not equals: an equal but distinct rule stays in the list, and only the
			// first occurrence is removed.
			if (subRules.get(i) == rule) {
				subRules.remove(i);
				return;
			}
		}
	}

	public void removeSubRules(List<Rule> rules) {
		for (Rule rule : rules)
			removeSubRule(rule);
	}

	public Rule getParentRule() {
		return parentRule;
	}

	public void setParentRule(Rule parentRule) {
		this.parentRule = parentRule;
	}

	/** The parent, its parent and so on up to the top. */
	public List<Rule> getParentRules() {
		List<Rule> parents = new ArrayList<Rule>();
		for (Rule p = parentRule; p != null; p = p.parentRule)
			parents.add(p);
		return parents;
	}

	/** Leaves the parent's sub-rules; the parent link is kept, so the rule knows where it was. */
	public void deleteFromParent() {
		if (parentRule != null)
			parentRule.removeSubRule(this);
	}

	/** All descendants, each followed by its own descendants. */
	public Rules getRecursiveSubRules() {
		Rules all = new Rules(parent);
		for (Rule sub : subRules) {
			all.add(sub);
			// Pre-order: each descendant comes right before its own descendants.
			all.addAll(sub.getRecursiveSubRules());
		}
		return all;
	}

	/** 1 for a top-level rule. */
	public int getLevel() {
		return parentRule == null ? 1 : parentRule.getLevel() + 1;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	// ---- flags

	public boolean isRuleVisible() {
		return ruleVisible;
	}

	public void setRuleVisibility(boolean visible) {
		ruleVisible = visible;
	}

	public boolean isSelectedForGrouping() {
		return selectedForGrouping;
	}

	public void setSelectedForGrouping(boolean selected) {
		selectedForGrouping = selected;
	}

	/** Deselects both baskets. */
	public void unselect() {
		if (getLHS() != null)
			getLHS().toggleSelected(false);
		if (getRHS() != null)
			getRHS().toggleSelected(false);
	}

	// ---- values

	private static String key(Measure m) {
		// The class is part of the key, so measures of different classes with the same name never
		// share a cache entry.
		return m.getClass().getName() + ":" + m.getName();
	}

	public boolean valueIsSet(Measure m) {
		return values.containsKey(key(m));
	}

	/**
	 * The cached value, or else the computed one when compute is set: a Double, the Pair of a
	 * GraphicMeasure (over the flat sub-rules for a group) or the double[] of a
	 * KCartifyDimensionSupportMeasure. Without compute an absent value is NaN (null for graphic
	 * measures).
	 */
	public Object getValue(Measure m, boolean compute) {
		String key = key(m);
		Object value;
		synchronized (values) {
			value = values.get(key);
			// A stored null counts as cached and is not computed again.
			if (value != null || values.containsKey(key))
				return value;
		}
		// Nothing is cached in this case, so a later call with compute set still computes the
		// value.
		if (!compute || getLHS() == null || getRHS() == null)
			return m instanceof GraphicMeasure ? null : Double.NaN;
		if (m instanceof GraphicMeasure) {
			if (hasSubRules()) {
				Rules flat = subRules.getFlatSubRules();
				// The two arrays are aligned by index, one entry per flat sub-rule.
				ItemSet[] lhs = new ItemSet[flat.size()], rhs = new ItemSet[flat.size()];
				for (int i = 0; i < flat.size(); i++) {
					lhs[i] = flat.get(i).getLHS().getItems();
					rhs[i] = flat.get(i).getRHS().getItems();
				}
				value = ((GraphicMeasure) m).rankGraphic(lhs, rhs);
			} else
				value = ((GraphicMeasure) m).rankGraphic(getLHS().getItems(), getRHS().getItems());
		} else if (m instanceof KCartifyDimensionSupportMeasure)
			value = ((KCartifyDimensionSupportMeasure) m).rankDimensions(getLHS().getItems(), getRHS().getItems());
		else
			value = m.rank(getLHS(), getRHS());
		// The value is stored outside the lock, so two threads may compute the same value; the
		// last put wins.
		values.put(key, value);
		return value;
	}

	/** Forgets all values and the items' influence colours. */
	public void dirty() {
		values.clear();
		resetInfluence();
	}

	public void dirtyRecursive() {
		dirty();
		for (Rule sub : subRules)
			sub.dirtyRecursive();
	}

	/** Forgets the value of this measure and the items' influence colours. */
	public void updateMeasure(Measure m) {
		values.remove(key(m));
		resetInfluence();
	}

	private void resetInfluence() {
		// The fields are read directly, so no representative sides are built just to reset them.
		for (Basket basket : new Basket[] { LHS, RHS })
			if (basket != null)
				for (Item i : basket.getItems())
					if (i instanceof BasketItem)
						((BasketItem) i).resetBasketInfluence();
	}

	/**
	 * Points the basket items at the database's current items (after a reload) and forgets the
	 * values; with all set, the sub-rules too.
	 */
	public void reinitializeItems(boolean all) {
		if (parent != null && parent.getDb() != null) {
			for (Basket basket : new Basket[] { LHS, RHS }) {
				if (basket == null)
					continue;
				for (Item i : basket.getItems()) {
					// Items are matched by id. Items whose id is no longer in the database keep
					// their old parent.
					Item source = parent.getDb().getItemById(i.getId());
					if (source != null && i instanceof BasketItem)
						((BasketItem) i).setParent(source);
				}
				// The side's tid list starts empty again after a reload.
				basket.getItems().setTidList(new TidList());
			}
		}
		dirty();
		// Sub-rules are reinitialized only when all is set.
		if (all)
			for (Rule sub : subRules)
				sub.reinitializeItems(true);
	}

	public double getTmpRank() {
		return tmpRank;
	}

	public void setTmpRank(double tmpRank) {
		this.tmpRank = tmpRank;
	}

	// ---- layout and interaction

	private int indent() {
		// Level 1 gives 0 and level 3 gives 30 pixels.
		return (getLevel() - 1) * INDENT;
	}

	public void updateBoundingRect() {
		double width = indent() + GAP, height = 0;
		for (Basket basket : new Basket[] { getLHS(), getRHS() }) {
			if (basket != null) {
				basket.updateBoundingRect();
				width += basket.boundingRect().width();
				height = Math.max(height, basket.boundingRect().height());
			}
		}
		// Example: indent 15 plus GAP 30, with baskets 100 and 80 wide, gives width 225. The rect
		// then runs from x -200 with width 425 and is at least 20 high.
		boundingRect = new QRectF(-200, 0, 200 + width, Math.max(height, 20));
	}

	@Override
	public QRectF boundingRect() {
		return boundingRect;
	}

	/**
	 * Places LHS and RHS side by side at the rule's row, adds them to the scene and lets each place
	 * its items.
	 */
	public void drawBaskets(LinkedList<Item> selected, QGraphicsScene scene) {
		// The getters run first, so a group has its representative baskets before the fields are
		// read below.
		if (getLHS() == null || getRHS() == null)
			return;
		LHS.setPos(x() + indent(), y());
		RHS.setPos(LHS.x() + LHS.boundingRect().width() + GAP, y());
		scene.addItem(LHS);
		scene.addItem(RHS);
		LHS.drawBasketItems(selected, scene);
		RHS.drawBasketItems(selected, scene);
	}

	/** Compact mode shows at most Basket.COMPACT_ITEMS items per basket. */
	public void reduceVisibleItems(boolean compact) {
		this.compact = compact;
		if (LHS != null)
			LHS.setCompact(compact);
		if (RHS != null)
			RHS.setCompact(compact);
		updateBoundingRect();
	}

	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		if (selectedForGrouping) {
			painter.setOpacity(0.3);
			painter.setPen(new QColor(100, 140, 220));
			painter.setBrush(new QColor(170, 200, 255));
			painter.drawRoundedRect(boundingRect, 5.0, 5.0);
			painter.setOpacity(1.0);
		}
		if (LHS != null) {
			// The arrow sits in the gap right after the LHS, at half the row height, in item
			// coordinates.
			int x = (int) (indent() + LHS.boundingRect().width());
			int y = (int) (boundingRect.height() / 2);
			painter.setPen(QColor.black);
			// The shaft runs from 5 px into the gap to 5 px before its end; the two head strokes
			// meet at that end, 4 px above and below.
			painter.drawLine(x + 5, y, x + GAP - 5, y);
			painter.drawLine(x + GAP - 10, y - 4, x + GAP - 5, y);
			painter.drawLine(x + GAP - 10, y + 4, x + GAP - 5, y);
		}
		if (hasSubRules())
			painter.drawPixmap(indent() - 18, 2, (expanded ? Icons.contract : Icons.expand).pixmap(16, 16));
	}

	/**
	 * A left click on the row toggles its selection for grouping; a right click offers to copy the
	 * rule (for Paste on a worksheet) and, for a group, to ungroup it.
	 */
	@Override
	public void mousePressEvent(QGraphicsSceneMouseEvent event) {
		if (event.button() == Qt.MouseButton.LeftButton) {
			selectedForGrouping = !selectedForGrouping;
			update();
		} else if (event.button() == Qt.MouseButton.RightButton) {
			QMenu menu = new QMenu(parent);
			// The slots are named by string, so renaming copyToClipboard or ungroup breaks these
			// actions only at run time.
			menu.addAction("Copy", this, "copyToClipboard()");
			if (hasSubRules())
				menu.addAction("Ungroup", this, "ungroup()");
			menu.popup(event.screenPos());
		}
	}

	private void copyToClipboard() {
		parent.copy(this);
	}

	private void ungroup() {
		parent.ungroup(this);
	}

	/** The press before a double click toggled the selection; it is toggled back. */
	@Override
	public void mouseDoubleClickEvent(QGraphicsSceneMouseEvent event) {
		// The selection flag is toggled back before handling the double click.
		selectedForGrouping = !selectedForGrouping;
		doubleClicked(event.scenePos());
	}

	/**
	 * A group expands or collapses; an episode whose LHS is empty gets its RHS copied into the LHS.
	 * Both go through the undo stack.
	 */
	public void doubleClicked(QPointF pos) {
		if (hasSubRules()) {
			List<Rule> list = new ArrayList<Rule>();
			list.add(this);
			MainWidget.getUndoGroupInstance().activeStack().push(new ExpandRulesCommand(parent, list));
		} else if (getRHS() instanceof EpisodeBasket && getLHS().empty() && !getRHS().empty())
			MainWidget.getUndoGroupInstance().activeStack().push(new CreateSymmetricEpisodeRuleCommand(parent, pos));
	}

	// ---- text and equality

	/** "lhs => rhs", or only the RHS items for an itemset. */
	@Override
	public String toString() {
		if (getLHS() == null || getRHS() == null)
			return "";
		// An itemset shows only its RHS items.
		if (getLHS().empty())
			return getRHS().getItems().toString();
		return getLHS().getItems().toString() + " => " + getRHS().getItems().toString();
	}

	/** As toString with item ids, followed by the sub-rules in braces. */
	public String toFullString() {
		String s = getLHS() == null ? "" : getLHS().empty() ? getRHS().getItems().toFullString().trim()
				: getLHS().getItems().toFullString().trim() + " => " + getRHS().getItems().toFullString().trim();
		if (hasSubRules())
			s += " {" + subRules.toFullString() + "}";
		return s;
	}

	/** Equal when both sides and the sub-rules are equal. */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// The classes must match exactly, so a Rule never equals an instance of a subclass.
		if (!(o instanceof Rule) || o.getClass() != getClass())
			return false;
		Rule r = (Rule) o;
		return same(getLHS(), r.getLHS()) && same(getRHS(), r.getRHS()) && subRules.equals(r.subRules);
	}

	private static boolean same(Basket a, Basket b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Sub-rules are left out of the hash. Rules that are equal therefore still share a hash
		// code.
		return 31 * (getLHS() == null ? 0 : getLHS().hashCode()) + (getRHS() == null ? 0 : getRHS().hashCode());
	}
}
