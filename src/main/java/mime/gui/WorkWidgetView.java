/*
 * A Qt graphics view that shows an ordered list of rules, each drawn as a left and a right basket,
 * stacked top to bottom in a scene under a header dock. It keeps two lists: `rules`, the full
 * display order in which expanded groups have their sub-rules inserted right after them, and
 * `workRules`, the visible rules that positionRules rebuilds on every relayout. Most changes to
 * `rules` end with positionRules, which redraws the scene, and rulesChanged, which tells the dock
 * and the owning widget. User actions are wrapped in undo commands pushed onto the active stack of
 * the shared undo group. Operations that need input open a dialog on the GUI thread through
 * invokeAndWait, pass the answer back in `dialogResult`, and report progress in the output widget.
 */
package mime.gui;

import com.trolltech.qt.core.QEvent;
import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsItemInterface;
import com.trolltech.qt.gui.QGraphicsScene;
import com.trolltech.qt.gui.QGraphicsView;
import com.trolltech.qt.gui.QImage;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QUndoStack;
import com.trolltech.qt.gui.QWheelEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.mining.measure.cartification.CartifyMeasure;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.tool.BasketFactory;
import mime.tool.Query;
import mime.tool.QueryList;
import mime.tool.Verbose;
import mime.tool.commands.BestExtensionCommand;
import mime.tool.commands.DeleteRulesCommand;
import mime.tool.commands.DropItemInBasketCommand;
import mime.tool.commands.ExpandRulesCommand;
import mime.tool.commands.GenerateClosedSetsCommand;
import mime.tool.commands.GenerateRulesCommand;
import mime.tool.commands.GenerateSubsetsCommand;
import mime.tool.commands.GroupRulesCommand;
import mime.tool.commands.InvertSelectionCommand;
import mime.tool.commands.MiMECommand;
import mime.tool.commands.MoveRuleCommand;
import mime.tool.commands.RemoveDuplicatesCommand;
import mime.tool.commands.RemoveSubsetsCommand;
import mime.tool.commands.RemoveSupersetsCommand;
import mime.tool.commands.SelectRulesCommand;

public class WorkWidgetView extends QGraphicsView {
	/**
	 * Display modes cycled in a fixed ring: getNextDrawMode maps TEXTPLUSGRAPHICS to TEXTONLY,
	 * TEXTONLY to GRAPHICSONLY, and GRAPHICSONLY back to TEXTPLUSGRAPHICS.
	 */
	public static enum DrawMode {
		TEXTPLUSGRAPHICS, TEXTONLY, GRAPHICSONLY;
		public static DrawMode getNextDrawMode(DrawMode currentDrawMode) {
			switch (currentDrawMode) {
			case TEXTPLUSGRAPHICS:
				return TEXTONLY;
			case TEXTONLY:
				return GRAPHICSONLY;
			case GRAPHICSONLY:
				return TEXTPLUSGRAPHICS;
			}
			// Every constant already returns inside the switch, so no current constant reaches
			// this line; Java still needs a return after the switch.
			return TEXTPLUSGRAPHICS;
		}
	}

	/**
	 * Set through reduceVisibleItems, which also passes the same flag to every rule before
	 * relayout.
	 */
	private boolean compact = false;
	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	
	public boolean getCompact() {
		return compact;
	}

	/**
	 * Stays null when the two-argument constructor is used; rulesChanged checks for that before
	 * notifying.
	 */
	private WorkWidget workWidget = null;

	public WorkWidget getWorkWidget() {
		return workWidget;
	}

	private WorkDock workDock;

	/**
	 * Flat display order of every shown rule, with each expanded group followed by its sub-rules;
	 * most index lookups in this class refer to this list.
	 */
	private Rules rules;
	/**
	 * Rebuilt from scratch by positionRules to hold only the visible rules in screen order;
	 * findIndex and getRulesWithinArea rely on it matching the last layout.
	 */
	private Rules workRules;
	/**
	 * Vertical gap in pixels between stacked rules, shared by every view because it is static;
	 * positionRules and getRulesWithinArea must use the same value or hit tests drift from the
	 * drawing.
	 */
	public static int vSpacing = 20;

	private DrawMode drawMode = DrawMode.TEXTPLUSGRAPHICS;

	/**
	 * Only the vertical range tracks scrolling: x is fixed at 0 and the width is the header's
	 * width. For a 400-pixel-high viewport scrolled so scene y 100 is at the top, the result is y
	 * 100, height 399.
	 */
	public QRectF getVisibleArea() {
		QPointF tl = mapToScene(0, 0);
		QPointF br = mapToScene(viewport().width() - 1, viewport().height() - 1);
		return new QRectF(0, tl.y(), workDock.getWorkHeader().boundingRect().width(), br.y() - tl.y());
	}

	private TransactionDb db;

	private QTabWidget toolTabWidget;
	private QTextEdit outputWidget;

	private SourceWidget sourceWidget;
	private mime.gui.MainWidget mainWidget;
	private Measure measure;

	private boolean showNumeral = true;
	private boolean showColorCodes = false;
	private boolean showBasketColorCodes = false;
	private HashMap<String, String> properties;
	private QUndoStack undoStack;
	private QGraphicsScene workScene;
	/**
	 * Last visible area reported to the dock; null until the first viewport event, which is why
	 * rulesChanged falls back to getVisibleArea.
	 */
	private QRectF viewport;

	/**
	 * Carries a dialog answer from the GUI-thread runnable back to the caller after invokeAndWait
	 * returns: a Double, with NaN for cancel, in bestExtensionOfBasket, and an Integer, or null
	 * for cancel, in the generate methods.
	 */
	private Object dialogResult;

	/**
	 * Same setup as the two-argument constructor, then records the owning widget so rulesChanged
	 * can notify it.
	 */
	public WorkWidgetView(SourceWidget sourceWidget, MainWidget mainWidget, WorkWidget workWidget) {
		this(sourceWidget, mainWidget);
		this.workWidget = workWidget;
	}
	
	public WorkWidgetView(SourceWidget sourceWidget, mime.gui.MainWidget mainWidget) {
		super();
		this.sourceWidget = sourceWidget;
		this.mainWidget = mainWidget;

		this.rules = new Rules(this);
		this.workRules = new Rules(this);

		// The scene starts at 1000 by 200; positionRules later resizes it to fit the rules and
		// headers.
		workScene = new QGraphicsScene(this);
		workScene.setSceneRect(0.0, 0.0, 1000.0, 200.0);
		setScene(workScene);
		workDock = new WorkDock(this);
		workScene.addItem(workDock);
		// The header is its own scene item so scrollContentsBy can move it alone and keep it
		// pinned to the top of the visible area.
		workScene.addItem(workDock.getWorkHeader());

		setAcceptDrops(true);

		setRenderHint(QPainter.RenderHint.Antialiasing);
		setCacheMode(new CacheMode(CacheModeFlag.CacheBackground));
		// Every change repaints the whole viewport instead of only the changed regions.
		setViewportUpdateMode(QGraphicsView.ViewportUpdateMode.FullViewportUpdate);
		setAlignment(Qt.AlignmentFlag.AlignTop, Qt.AlignmentFlag.AlignLeft);

		setVerticalScrollBarPolicy(Qt.ScrollBarPolicy.ScrollBarAlwaysOn);
		setHorizontalScrollBarPolicy(Qt.ScrollBarPolicy.ScrollBarAsNeeded);
		setUpdatesEnabled(true);

		measure = new SupportMeasure(db);
		workDock.setPrimaryMeasure(measure);
		centerOn(0, 0);

		properties = new HashMap<String, String>();
		// At most 20 commands can be undone. The stack joins the application-wide undo group and
		// is made active, so commands pushed through activeStack() elsewhere in this class land
		// here while this view's stack stays active.
		undoStack = new QUndoStack();
		undoStack.setUndoLimit(20);
		MainWidget.getUndoGroupInstance().addStack(undoStack);
		MainWidget.getUndoGroupInstance().setActiveStack(undoStack);
	}

	/**
	 * After Qt handles the event, the visible area is recomputed and the dock is told only when it
	 * differs from the cached one, or on the first event. The cache is refreshed before the call
	 * so the dock and getViewport agree.
	 */
	@Override
	protected boolean viewportEvent(QEvent arg__1) {
		boolean superResult = super.viewportEvent(arg__1); 
		if (viewport == null) {
			viewport = getVisibleArea();
			workDock.viewPortChanged(viewport);
		} else if (!viewport.equals(getVisibleArea())) {
			viewport = getVisibleArea();
			workDock.viewPortChanged(viewport);
		}
		// Qt's own result is returned unchanged, so this override only watches for scrolling and
		// resizing and never consumes an event.
		return superResult;
	}

	public QRectF getViewport() {
		return viewport;
	}

	@Override
	/**
	 * Resize rules on ctrl+scroll (ALT on OS X).
	 */
	protected void wheelEvent(QWheelEvent event) {
		// Ctrl is the zoom modifier, replaced by Alt when the os.name system property contains "OS
		// X".
		Qt.KeyboardModifier controlOrAltModifier = Qt.KeyboardModifier.ControlModifier;
		if (System.getProperty("os.name").contains("OS X"))
			controlOrAltModifier = Qt.KeyboardModifier.AltModifier;

		if (event.modifiers().isSet(controlOrAltModifier)) {
			// A negative delta shrinks each dimension by 5 only while both are above 10, so a
			// basket at 15 stops at 10. A positive delta grows it by 5 with no upper bound. The
			// sizes are static on BasketItem, so every view changes together.
			if (event.delta() < 0) {
				if (BasketItem.getWidth() > 10 && BasketItem.getHeight() > 10) {
					BasketItem.setWidth(BasketItem.getWidth() - 5);
					BasketItem.setHeight(BasketItem.getHeight() - 5);
				}
			} else {
				BasketItem.setWidth(BasketItem.getWidth() + 5);
				BasketItem.setHeight(BasketItem.getHeight() + 5);
			}
			BasketItem.updateGradient();
			// Basket sizes changed, so the whole layout is rebuilt.
			positionRules();
		} else {
			super.wheelEvent(event);
		}
	}

	/**
	 * Removes only Items, Baskets, Rules, Edges and GraphicValues, so the dock and header stay in
	 * the scene. GraphicValues are also marked as no longer added, so later code can add them
	 * again.
	 */
	void clearScene() {
		List<QGraphicsItemInterface> children = workScene.items();
		for (QGraphicsItemInterface graphicsItemInterface : children) {
			if (graphicsItemInterface instanceof Item) {
				workScene.removeItem(graphicsItemInterface);
			}
			if (graphicsItemInterface instanceof Basket) {
				workScene.removeItem(graphicsItemInterface);
			}
			if (graphicsItemInterface instanceof Rule) {
				workScene.removeItem(graphicsItemInterface);
			}
			if (graphicsItemInterface instanceof Edge) {
				workScene.removeItem(graphicsItemInterface);
			}
			if (graphicsItemInterface instanceof GraphicValue) {
				workScene.removeItem(graphicsItemInterface);
				((GraphicValue) graphicsItemInterface).setIsAddedToScene(false);
			}
		}
	}

	/**
	 * Here the rules are positioned.
	 */
	public void positionRules() {
		// The scene is emptied and the dock taken out. Each visible rule is then placed, drawn
		// with its baskets and added, and the dock is put back last so it is inserted after every
		// rule.
		clearScene();
		workScene.removeItem(workDock);
		LinkedList<Item> selected = sourceWidget.getSelectedItems();
		workRules.clear();
		// Running y of the next rule, starting at 30, the same start that getRulesWithinArea
		// assumes.
		int disposition = 30;
		int maxWidth = 110;
		for (Rule rule : rules) {
			if (rule.isRuleVisible()) {
				int xpos = 220;
				rule.updateBoundingRect();
				rule.setPos(xpos, disposition);
				rule.drawBaskets(selected, workScene);
				// For two visible rules 50 and 70 high, they land at y 30 and 100, and disposition
				// ends at 190, which becomes the scene height.
				disposition += rule.boundingRect().height() + vSpacing;
				addToWorkScene(rule);
				// Column 2 of the header is widened to the widest rule minus 180, but never below
				// 110.
				if (rule.boundingRect().width() - 180 > maxWidth)
					maxWidth = (int) (rule.boundingRect().width() - 180);
				workRules.add(rule);
			} else {
				System.out.println("invisible rule");
			}
		}
		workDock.setHeaderWidth(2,maxWidth);
		QRectF rect = workScene.sceneRect();
		rect.setHeight(disposition);
		// The scene width is 20 plus the sum of all header widths, so horizontal scrolling covers
		// every column.
		int sceneWidth = 20;
		for (WorkHeader w: workDock.getHeaders()) {
			sceneWidth += w.getWidth();
		}
		rect.setWidth(sceneWidth);
		workScene.setSceneRect(rect);
		workScene.addItem(workDock);
		Verbose.println(rect);
	}

	/**
	 * Threshold checks come first. The count limit uses the running index over all rules,
	 * including ones already hidden by a threshold, and hides only indices above maxNumber, so
	 * maxNumber 3 keeps indices 0 to 3. getValue must return a Double or the cast fails.
	 */
	public void limit(boolean selectThresholdMin, double min,
			boolean selectThresholdMax, double max, boolean selectNumberMax,
			int maxNumber) {
		int i = 0;
		for (Rule rule : rules) {
			if (selectThresholdMin && (Double) rule.getValue(measure, false) < min)
				rule.setRuleVisibility(false);
			else if (selectThresholdMax && (Double) rule.getValue(measure, false) > max)
				rule.setRuleVisibility(false);
			else if (selectNumberMax && i > maxNumber)
				rule.setRuleVisibility(false);
			else
				rule.setRuleVisibility(true);
			i++;
		}
		positionRules();
	}

	/**
	 * Only the vertical range matters: x is reset to 0 and the width made huge, so a basket counts
	 * as visible when its whole scene rectangle lies within the visible rows.
	 */
	public boolean isVisible(Basket basket) {
		QRectF normalizedVisibleRect = getVisibleArea();
		normalizedVisibleRect.setX(0);
		normalizedVisibleRect.setWidth(Double.MAX_VALUE);
		return (normalizedVisibleRect.contains(basket.sceneBoundingRect()));
	}

	/**
	 * Returns the first selected basket in display order, checking a rule's left basket before its
	 * right one, or null when none is selected.
	 */
	public Basket getSelectedBasket() {
		for (Rule rule : rules) {
			if (rule.getLHS().getBasketSelected())
				return rule.getLHS();
			else if (rule.getRHS().getBasketSelected())
				return rule.getRHS();
		}
		return null;
	}

	/**
	 * Takes every descendant out of the flat list but leaves the rule itself and the sub-rule
	 * links untouched.
	 */
	public void removeAllSubRules(Rule rule) {
		// recursively remove all subrules from rule
		for (Rule subRule : rule.getSubRules()) {
			rules.remove(subRule);
			removeAllSubRules(subRule);
		}
	}

	/**
	 * Inserting in reverse at one fixed index keeps the original order. With sub-rules A and B, B
	 * goes in first and its expanded children follow it, then A goes in before B, giving A, B, B's
	 * children.
	 */
	public void addAllSubRules(Rule rule) {
		// recursively add all subrules for rule
		int index = rules.indexOf(rule) + 1;
		for (int i = rule.getSubRules().size() - 1; i >= 0; i--) {
			Rule subRule = rule.getSubRules().get(i);
			rules.add(index, subRule);
			if (subRule.expanded)
				addAllSubRules(subRule);
		}
	}

	public void removeRule(Rule rule) {
		rules.remove(rule);
	}

	public void removeRule(int i) {
		rules.remove(i);
	}

	/**
	 * Matches by identity, not equals. Sub-rules of each removed group are removed recursively
	 * whether or not they were expanded into the list.
	 */
	public void removeRulesRecursive(Collection<Rule> selectedRulesItems) {
		rules.removeIf(r -> selectedRulesItems.stream().anyMatch(s -> s == r));
		for (Rule rule : selectedRulesItems) {
			if (rule.hasSubRules())
				removeRulesRecursive(rule.subRules);
		}
	}

	/**
	 * Removes from the last row back to the first so earlier indices do not shift: start 2 with 3
	 * rows removes 4, 3, then 2.
	 */
	public void removeRules(int startRowIndex, int rows) {
		for (int i = startRowIndex + rows - 1; i >= startRowIndex; i--)
			rules.remove(i);
	}

	/**
	 * Goes through addRules, so the rule is reparented, the scene relaid out and the status bar
	 * updated.
	 */
	public void addRule(Rule rule) {
		ArrayList<Rule> list = new ArrayList<Rule>();
		list.add(rule);
		addRules(list);
		rulesChanged();
	}

	/**
	 * Reparents the rule and its baskets to this view and inserts it without relayout or
	 * notification; the caller must follow with positionRules and rulesChanged.
	 */
	public void addRule(int row, Rule rule) {
		if (rule.getParent() != this)
			rule.setParent(this);
		if (rule.getRHS() != null)
			rule.getRHS().setParent(this);
		if (rule.getLHS() != null)
			rule.getLHS().setParent(this);
		rules.add(row, rule);
	}

	/**
	 * Each basket becomes a new rule built from it and a basket created from it by BasketFactory,
	 * appended at the end.
	 */
	public void addBaskets(ArrayList<Basket> baskets) {
		for (Basket basket : baskets)
			rules.add(new Rule(this, BasketFactory.createBasket(this, basket),basket));
		positionRules();
		mainWidget.updateStatusBar();
	}

	/**
	 * Rules and their baskets are reparented to this view before being appended. The additions to
	 * workRules are replaced when positionRules rebuilds it.
	 */
	public void addRules(ArrayList<Rule> rulesToAdd) {
		for (Rule rule : rulesToAdd) {
			if (rule.getParent() != this)
				rule.setParent(this);
			if (rule.getRHS() != null)
				rule.getRHS().setParent(this);
			if (rule.getLHS() != null)
				rule.getLHS().setParent(this);
			rules.add(rule);
			if (rule.isRuleVisible()) {
				workRules.add(rule);
			}
		}
		positionRules();
		mainWidget.updateStatusBar();
		rulesChanged();
	}

	/**
	 * The row advances after each insert, so the block keeps its given order starting at that row.
	 */
	public void addRules(int row, List<Rule> rulesToAdd) {
		for (Rule rule : rulesToAdd) {
			if (rule.getParent() != this)
				rule.setParent(this);
			if (rule.getRHS() != null)
				rule.getRHS().setParent(this);
			if (rule.getLHS() != null)
				rule.getLHS().setParent(this);
			rules.add(row, rule);
			if (rule.isRuleVisible()) {
				workRules.add(rule);
			}
			row++;
		}
		mainWidget.updateStatusBar();
		positionRules();
		mainWidget.updateStatusBar();
		rulesChanged();
	}

	/**
	 * Re-applies the first selected basket found through selectBasket so the layout, source widget
	 * and measure bar refresh; with none selected, everything is cleared.
	 */
	public void refreshSelections() {
		for (Rule rule : rules) {
			if (rule.getLHS().getBasketSelected()) {
				selectBasket(rule.getLHS());
				return;
			} else if (rule.getRHS().getBasketSelected()) {
				selectBasket(rule.getRHS());
				return;
			}
		}
		selectBasket(null);
	}

	/**
	 * With null, every basket is deselected, the layout redrawn and, when auto-refresh is on, the
	 * source widget redrawn. Otherwise baskets are matched by id across all rules, and the last
	 * match decides which basket and rule feed the source widget.
	 */
	public void selectBasket(Basket basket) {
		Verbose.println("Selecting basket "+basket);
		if (basket == null) {
			for (Rule rule : rules) {
				rule.getLHS().toggleSelected(false);
				rule.getRHS().toggleSelected(false);
			}
			positionRules();
			if (mainWidget.isAutoRefresh()) {
				sourceWidget.fetchGraphicItems();
				sourceWidget.drawNodes();
			}
			if (mainWidget.getMeasureBar() != null)
				mainWidget.getMeasureBar().updateList(false, false, false);
		} else {
			Basket b = null;
			Rule r = null;
			for (Rule rule : rules) {
				if (rule.getLHS().getId() != basket.getId()) {
					rule.getLHS().toggleSelected(false);
				} else {
					b = rule.getLHS();
					rule.getLHS().toggleSelected(true);
					r = rule;
				}
				if (rule.getRHS().getId() != basket.getId()) {
					rule.getRHS().toggleSelected(false);
				} else {
					b = rule.getRHS();
					rule.getRHS().toggleSelected(true);
					r = rule;
				}
			}
			// A group rule is unselected instead of being shown in the source widget. A plain rule
			// redraws the source nodes only when auto-refresh is on and the fetch reports a
			// change.
			if (!r.hasSubRules()) {
				if (mainWidget.isAutoRefresh()) {
					if (sourceWidget.fetchGraphicItems(r, b, measure)) {
						sourceWidget.drawNodes();
					}
				}
				if (mainWidget.getMeasureBar() != null) {
					if (!r.getLHS().empty()) {
						mainWidget.getMeasureBar().updateList(
								false, false, false);
					} else {
						mainWidget.getMeasureBar().updateList(false, false, false);
					}
				}
			} else {
				Verbose.println("UNSELECT");
				r.unselect();
			}
			positionRules();
		}
		Verbose.println("SELECTING DONE");
	}

	public Rule getRule(Basket basket) {
		return basket.getRule();
	}

	public Basket getBasket(int id) {
		for (Rule rule : rules) {
			if (rule.getLHS().getId() == id)
				return rule.getLHS();
			else if (rule.getRHS().getId() == id)
				return rule.getRHS();
		}
		return null;
	}

	/**
	 * Any point left of the right basket's scene x counts as the left-hand side.
	 */
	public boolean isLHS(Rule rule, QPointF position) {
		if (position.x() < rule.getRHS().sceneBoundingRect().x())
			return true;
		return false;
	}

	/**
	 * Each rule claims a horizontal band at its right basket's height. Setting x to 0 after the
	 * width keeps the right edge, so the band runs from 0 to the basket's x plus 1000.
	 */
	public Rule getRule(QPointF position) {
		for (Rule rule : rules) {
			QRectF rectangle = rule.getRHS().sceneBoundingRect();
			rectangle.setWidth(1000);
			rectangle.setX(0);
			if (rectangle.contains(position))
				return rule;
		}
		return null;
	}

	/**
	 * The rule owning the target basket is moved through an undoable MoveRuleCommand at the drop
	 * position.
	 */
	public void moveBasket(int targetId, QPointF position) {
		List<Rule> list = new LinkedList<Rule>();
		list.add(getRule(rules.getBasketById(targetId)));
		MainWidget.getUndoGroupInstance().activeStack().push(new MoveRuleCommand(this, list, position));
	}

	/**
	 * Scans visible rules for the first whose right basket's vertical midpoint lies below the drop
	 * y. For a basket at y 30 and 40 high, the midpoint is 50, so a drop at y 45 lands before that
	 * rule. The result is an index in the full list: 0 before everything, the list size past the
	 * end.
	 */
	public int findIndex(QPointF position) {
		int i = 0;
		while (i < workRules.size()) {
			Basket rhs = workRules.get(i).getRHS();
			if (position.y() < rhs.y() + rhs.boundingRect().height() / 2)
				break;
			i++;
		}
		if (i == 0)
			return 0;
		else if (i == workRules.size())
			return rules.size();
		return rules.indexOf(workRules.get(i));
	}

	/**
	 * Uses the cached viewport when one exists, otherwise computes it.
	 */
	public void rulesChanged() {
		workDock.rulesChanged(rules, viewport != null ? viewport : getVisibleArea());
		if (workWidget != null)
			workWidget.rulesChanged();		
	}

	/**
	 * Moves the item with id targetId from one basket to another, but only when the target's rule
	 * is not a group. The item is built from the database by id. Listeners are notified either
	 * way.
	 */
	public void moveToBasket(int targetId, int basketId, int fromBasketId) {
		Basket targetBasket = getBasket(basketId);
		if (!targetBasket.getRule().hasSubRules()) {
			Basket fromBasket = getBasket(fromBasketId);
			BasketItem item = db.getItemById(targetId).createBasketItem();
			item.setBasket(targetBasket);
			Verbose.println(targetBasket + " " + fromBasket + " " + item);
			targetBasket.addItem(item);
			fromBasket.removeItem(item, false);
			positionRules();
			mainWidget.updateStatusBar();
		}
		rulesChanged();
	}

	/**
	 * Only a group target accepts a basket: the rule of basket id is moved from the source rule's
	 * sub-rules into the target rule's, and the flat list is rebuilt with redrawSubRules.
	 */
	public void moveBasketToBasket(int id, int targetId, int sourceId) {
		Basket targetBasket = getBasket(targetId);
		Basket sourceBasket = getBasket(sourceId);
		if (targetBasket.getRule().hasSubRules()) {
			Basket basketToAdd = getBasket(id);
			targetBasket.getRule().addSubRule(basketToAdd.getRule());
			basketToAdd.getRule().setParentRule(targetBasket.getRule());
			sourceBasket.getRule().removeSubRule(basketToAdd.getRule());
			redrawSubRules();
			positionRules();
		}
		rulesChanged();
	}

	protected void keyPressEvent(QKeyEvent event) {
		// Alt+Space drops the top-ranked item for the selected basket into it through an undo
		// command; get(0) needs the ranking to hold at least one item.
		if (event.modifiers().isSet(Qt.KeyboardModifier.AltModifier) && event.key() == Qt.Key.Key_Space.value()) {
			Basket selectedBasket = getSelectedBasket();
			if (selectedBasket != null) {
				DropItemInBasketCommand dropItemInBasketCommand = new DropItemInBasketCommand(this, measure.getRankedItemsNonThreaded(selectedBasket.getRule(), selectedBasket).get(0).getId(), selectedBasket);
				MainWidget.getUndoGroupInstance().activeStack().push(dropItemInBasketCommand);
			}
		}
		// Every key but Escape, Alt+Space included, is also forwarded to the main widget.
		if (event.key() != Qt.Key.Key_Escape.value())
			mainWidget.keyPressEvent(event);
	}

	@Override
	protected void scrollContentsBy(int dx, int dy) {
		super.scrollContentsBy(dx, dy);
		// Keeps the header at the top of the visible area after each scroll.
		workDock.getWorkHeader().setPos(0, getVisibleArea().y());
	}

	/**
	 * Collects rules flagged for grouping, in display order, into a new list.
	 */
	public Rules getSelectedRules() {
		Rules selectedRules = new Rules(this);
		for (Rule rule : rules) {
			if (rule.isSelectedForGrouping())
				selectedRules.add(rule);
		}
		return selectedRules;
	}

	/**
	 * Needs at least two selected rules that all share the same parent rule, or all have none;
	 * otherwise nothing happens.
	 */
	public void group() {
		Rules gRules = getSelectedRules();
		if (gRules.size() <= 1)
			return;
		Rule firstRule = gRules.get(0);
		Rule parent = firstRule.getParentRule();
		for (Rule rule : gRules) {
			if (parent != rule.getParentRule())
				return;
		}
		GroupRulesCommand command = new GroupRulesCommand(this, gRules);
		MainWidget.getUndoGroupInstance().activeStack().push(command);
	}

	/**
	 * For a top-level rule, this is its position in the full flat list; for a sub-rule, its
	 * position among its parent's sub-rules. Matching uses equals, and -1 means not found.
	 */
	public int getRelativeIndex(Rule rule) {
		if (rule.getParentRule() == null) {
			for (int i = 0; i < rules.size(); i++) {
				if (rules.get(i).equals(rule))
					return i;
			}
		} else {
			Rules siblings = rule.getParentRule().getSubRules();
			for (int i = 0; i < siblings.size(); i++) {
				if (siblings.get(i).equals(rule))
					return i;
			}
		}
		return -1;
	}

	/**
	 * Identity match in the flat list; -1 when absent.
	 */
	public int getGlobalIndex(Rule child) {
		for (int i = 0; i < rules.size(); i++) {
			if (rules.get(i) == child)
				return i;
		}
		return -1;
	}

	/**
	 * Gets all baskets that are intersected with the given QRectF.
	 * 
	 * @param selectionArea the given QRectF
	 * @return a list of baskets intersecting with the given QRectF
	 */
	public ArrayList<Basket> getBasketsWithinArea(QRectF selectionArea) {
		// A rule can contribute both baskets, left first, when both intersect the area.
		ArrayList<Basket> visibleBaskets = new ArrayList<Basket>();
		for (Rule rule : rules) {
			if (selectionArea.intersects(rule.getLHS().sceneBoundingRect())) {
				visibleBaskets.add(rule.getLHS());
			}
			if (selectionArea.intersects(rule.getRHS().sceneBoundingRect())) {
				visibleBaskets.add(rule.getRHS());
			}

		}
		return visibleBaskets;		
	}
	
	/**
	 * Gets all rules that are intersected with the given QRectF.
	 * 
	 * @param selectionArea the given QRectF
	 * @return a list of rules intersecting with the given QRectF
	 */
	public ArrayList<Rule> getRulesWithinArea(QRectF selectionArea) {
		ArrayList<Rule> rulesWithinArea = new ArrayList<Rule>();
		if (workRules.size()>0) {
			double top = 30.0;
			int i = 0;
			while (i < workRules.size() && top + workRules.get(i).boundingRect.height() + vSpacing < selectionArea.top()) {
				top = top + workRules.get(i).boundingRect.height()  + vSpacing;
				i++;
			}
			int k = i;
			while (top < selectionArea.top() + selectionArea.height() && k != workRules.size()) {
				top = top + workRules.get(k).boundingRect.height() + vSpacing;
				k++;
			}
			rulesWithinArea =  new ArrayList<Rule>(workRules.subList(i, k));
		}
		return rulesWithinArea;		
	}

	public Measure getMeasure() {
		return measure;
	}

	/**
	 * True when the primary measure or any secondary measure is a CartifyMeasure.
	 */
	public boolean checkCartifyMeasureActive() {
		if (this.measure instanceof CartifyMeasure)
			return true;
		for (Measure measure : workDock.getSecondaryMeasures()) 
			if (measure instanceof CartifyMeasure) 	
				return true;
		return false;
	}

	/**
	 * Each rule recomputes against the new primary measure before the dock header shows it.
	 */
	public void setMeasure(Measure measure) {
		this.measure = measure;
		for (Rule rule : rules) {
			rule.updateMeasure(measure);
		}
		workDock.setPrimaryMeasure(measure);
	}

	public void setActiveMeasures(ArrayList<Measure> activeMeasures) {
		workDock.setSecondaryMeasures(activeMeasures);
	}

	public ArrayList<Measure> getActiveMeasures() {
		return workDock.getSecondaryMeasures();
	}

	/**
	 * Returns true only when at least one rule was selected and a delete command was pushed.
	 */
	public boolean deleteSelectedRules() {
		Rules deleteRules = getSelectedRules();
		if (deleteRules.size() > 0) {
			DeleteRulesCommand command = new DeleteRulesCommand(this, deleteRules);
			MainWidget.getUndoGroupInstance().activeStack().push(command);
			return true;
		}
		return false;

	}

	/**
	 * Only this rule leaves the flat list; its sub-rules stay in place.
	 */
	public void deleteRule(Rule rule) {
		Verbose.println("Rule Deleted: "+rule);
		rule.dirty();
		rules.remove(rule);
		positionRules();
	}

	public MainWidget getMainWidget() {
		return mainWidget;
	}

	/**
	 * The live flat list, sub-rules included; getRules returns a new list holding only level-1
	 * rules.
	 */
	public Rules getRulesOnScreen() {
		return rules;
	}

	public Rules getRules() {
		Rules rulesForOutput = new Rules(this);
		for (Rule rule : rules) {
			if (rule.getLevel() == 1)
				rulesForOutput.add(rule);
		}
		return rulesForOutput;
	}

	public TransactionDb getDb() {
		return db;
	}

	/**
	 * The dock gets the database and reruns its calculators right away.
	 */
	public void setDb(TransactionDb db) {
		this.db = db;
		workDock.setDb(db);
		workDock.runCalculators();
	}

	public QTabWidget getToolTabWidget() {
		return toolTabWidget;
	}

	public QTextEdit getOutputWidget() {
		return outputWidget;
	}

	public void setToolTabWidget(QTabWidget toolTabWidget) {
		this.toolTabWidget = toolTabWidget;
	}

	public void setOutputWidget(QTextEdit outputWidget) {
		this.outputWidget = outputWidget;
	}

	public void removeAllBaskets() {
		rules.clear();
		positionRules();
		mainWidget.updateStatusBar();
	}

	/**
	 * Sorting reorders the flat list, so redrawSubRules puts each expanded group's sub-rules back
	 * right after it before relayout.
	 */
	public void sortBy(Measure measure) {
		Verbose.println("Sorting by " + measure.getName());
		rules.sortByMeasure(measure);
		redrawSubRules();
		positionRules();
		mainWidget.updateStatusBar(true);
	}

	public void sortRulesByComparator(Comparator<Rule> comparator) {
		rules.sortRulesByComparator(comparator);
		redrawSubRules();
		positionRules();
		mainWidget.updateStatusBar(true);
	}

	public SourceWidget getSourceWidget() {
		return sourceWidget;
	}

	/**
	 * Swaps the list without relayout or notification.
	 */
	public void setRules(Rules rules) {
		this.rules = rules;
	}

	public DrawMode getDrawMode() {
		return drawMode;
	}

	public void setDrawMode(DrawMode drawMode) {
		this.drawMode = drawMode;
	}

	/**
	 * Pushes one undoable expand command for all top-level rules; returns false when there are
	 * none.
	 */
	public boolean setExpandedAll(boolean makeSelection) {
		Rules rules = getRules();
		if (rules.size() > 0) {
			ExpandRulesCommand command = new ExpandRulesCommand(this,
					rules, makeSelection, true);
			MainWidget.getUndoGroupInstance().activeStack().push(command);
			return true;
		}
		return false;
	}

	/**
	 * Collapsing removes every descendant from the flat list. Expanding reinserts them through
	 * redrawSubRules, which also honours nested groups that are still expanded.
	 */
	public void expandRule(Rule rule) {
		if (rule.isExpanded()) {
			rule.setExpanded(false);
			rules.removeAll(rule.getRecursiveSubRules());
		} else {
			rule.setExpanded(true);
			redrawSubRules(rule);
		}
		rulesChanged();
		positionRules();
	}

	/**
	 * All descendants are removed first. If the rule is expanded, its direct sub-rules go right
	 * after it, and each then repeats this for its own sub-rules. Each call looks up its rule's
	 * index fresh, so earlier insertions cannot misplace later ones.
	 */
	public void redrawSubRules(Rule rule) {
		rules.removeAll(rule.getRecursiveSubRules());
		int index = rules.indexOf(rule) + 1;
		Rules subRules = rule.getSubRules();
		if (rule.isExpanded()) {
			for (int i = 0; i < subRules.size(); i++) {
				rules.add(index++, subRules.get(i));
			}
			for (int i = subRules.size() - 1; i >= 0; i--) {
				redrawSubRules(subRules.get(i));
			}

		}
	}

	public void redrawSubRules() {
		for (Rule rule : rules.getRecursiveGroups()) {
			redrawSubRules(rule);
		}
	}

	/**
	 * Children move up to the grandparent, or become top-level, and in a nested group the
	 * grandparent gets them in place of this rule. In the flat list they take the rule's old
	 * position; pos is read before removal, and the children sit after the rule, so removing them
	 * does not shift it.
	 */
	public void ungroup(Rule rule) {
		Rules subRules = rule.getSubRules();
		for (Rule subRule : subRules) {
			subRule.setParentRule(rule.getParentRule());
		}
		if (rule.getParentRule() != null) {
			rule.getParentRule().removeSubRule(rule);
			for (Rule subRule : subRules) {
				rule.getParentRule().addSubRule(subRule);
			}
		}
		int pos = rules.indexOf(rule);
		rules.removeAll(subRules);
		rules.remove(rule);
		rules.addAll(pos, subRules);
		rulesChanged();
		positionRules();
	}

	public void nextRepresenter(Rule rule) {
	}

	public void dirtyGroupInfo() {
		workDock.dirty();
	}

	/**
	 * Secondary measures with the primary measure appended last.
	 */
	public ArrayList<Measure> getMeasures() {
		ArrayList<Measure> measures = workDock.getSecondaryMeasures();
		measures.add(getMeasure());
		return measures;
	}

	public void copy(Rule rule) {
		Clipboard.getInstance().setCopiedRule(rule);
	}

	/**
	 * The clipboard rule is copied into this view, collapsed and added, then the clipboard is
	 * emptied so it is pasted once.
	 */
	public void paste() {
		Rule rule = Clipboard.getInstance().getCopiedRule().copy(this);
		rule.setExpanded(false);
		addRule(rule);
		Clipboard.getInstance().setCopiedRule(null);
	}

	public boolean isShowNumeral() {
		return showNumeral;
	}

	/**
	 * Repaints the scene after the flag changes.
	 */
	public void setShowNumeral(boolean showNumeral) {
		this.showNumeral = showNumeral;
		workScene.update();
	}

	public boolean isShowColorCodes() {
		return showColorCodes;
	}

	public boolean isShowBasketColorCodes() {
		return showBasketColorCodes;
	}

	public void setShowColorCodes(boolean showColorCodes) {
		this.showColorCodes = showColorCodes;
		workScene.update();
	}

	public void setShowBasketColorCodes(boolean showBasketColorCodes) {
		this.showBasketColorCodes = showBasketColorCodes;
		workScene.update();
	}

	public void addToWorkScene(QGraphicsItem item) {
		workScene.addItem(item);
	}

	public void setEpiWindowSize(int epiWindowSize) {
		mainWidget.setEpiWindowSize(epiWindowSize);
	}

	public void sceneUpdate() {
		scene().update();
	}

	/**
	 * Pushes one undoable selection command over the full flat list.
	 */
	public void setSelectAll(boolean makeSelection) {
		if (rules.size() > 0) {
			SelectRulesCommand command = new SelectRulesCommand(this,
					rules, makeSelection, true);
			MainWidget.getUndoGroupInstance().activeStack().push(command);
		}
	}

	public void setFullyExpandedSelected(boolean makeSelection) {
		Rules rules = getSelectedRules();
		if (rules.size() > 0) {
			ExpandRulesCommand command = new ExpandRulesCommand(this,
					rules, makeSelection, true);
			MainWidget.getUndoGroupInstance().activeStack().push(command);
		}
	}

	public boolean invertSelection() {
		if (rules.size() > 0) {
			InvertSelectionCommand command = new InvertSelectionCommand(this,
					rules);
			MainWidget.getUndoGroupInstance().activeStack().push(command);
			return true;
		}
		return false;
	}

	/**
	 * Pushes on the Qt GUI thread and blocks the caller until it is done; a QUndoStack push also
	 * runs the command's redo there.
	 */
	private void addCommandToQueue(final MiMECommand command) {
		QApplication.invokeAndWait(new Runnable() {
			public void run() {
				MainWidget.getUndoGroupInstance().activeStack().push(command);
			}
		});
	}
	
	/**
	 * Asks for a threshold, asks the command how many items it would add, and pushes it only if
	 * that count is nonzero. Returns true only when a command is queued. A count of 1 prints "1
	 * item is", any other count prints "items are".
	 */
	public boolean bestExtensionOfBasket() {
		Basket selectedBasket = getSelectedBasket();
		if (selectedBasket != null) {
			// ask for the threshold on the GUI thread; NaN means cancelled
			QApplication.invokeAndWait(new Runnable() {
				public void run() {
					GenericDialog dialog = new GenericDialog(
							"Minimum threshold");
					if (measure.isInteger())
						dialog.addIntegerQuery("MinimumThreshold", "Minimum threshold:",
								0, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
					else
						dialog.addDoubleQuery("MinimumThreshold", "Minimum threshold:",
								0.0, -Double.MAX_VALUE, Double.MAX_VALUE, 1.0);
					// Integer measures are widened to double so both kinds share the NaN
					// cancel check.
					if (dialog.exec() != QDialog.DialogCode.Accepted.value()) {
						dialogResult = Double.NaN;
					} else {
						if (measure.isInteger())
							dialogResult = (double) dialog.getInteger("MinimumThreshold");
						else
							dialogResult = dialog.getDouble("MinimumThreshold");
					}
				}
			});
			// dialogResult was written on the GUI thread inside invokeAndWait, so it is set by the
			// time this line reads it.
			if (Double.isNaN((Double) dialogResult))
				return false;
			else {
				printToOutputWidget("Extending selected basket [" + selectedBasket.getItems().toString() + "] of rule {" + selectedBasket.getRule().toString() + "} " + "with minimum threshold " + dialogResult + " for measure " + measure.getName());
				final BestExtensionCommand comm = new BestExtensionCommand(this, selectedBasket, (Double) dialogResult);
				int size = 0;
				if ((size = comm.canExpand()) != 0) {
					printToOutputWidget("-> " + size + (size == 1 ? " item is" : " items are") + " added as best extension of the set.\n");
					addCommandToQueue(comm);
					return true;
				} else {
					printToOutputWidget("-> The set could not be extended using the specified threshold.\n");
					return false;
				}
			}
		} else {
			printToOutputWidget("No basket selected!");
		}
		return false;
	}
	
	/**
	 * Appends on the GUI thread and waits, so messages appear in call order from any thread.
	 */
	public void printToOutputWidget(final String string) {
		QApplication.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				outputWidget.append(string);
			}			
		});		
	}

	/**
	 * Lists the selected rules, one per tab-indented line, with the last newline cut off, then
	 * pushes the command only when it reports a nonzero number of closed sets.
	 */
	public boolean generateClosedItemsets() {
		Rules rules = getSelectedRules();
		if (rules.size() == 0) {
			printToOutputWidget("No itemsets are selected.\n");
			return false;
		} else {
			String text = "Generating closed itemsets for following itemsets: \n";
			for(Rule r: rules) {
				text = text + "\t{" + r.toString() + "}\n";
			}
			printToOutputWidget(text.substring(0, text.length()-1));
		}
		int size = 0;
		GenerateClosedSetsCommand comm = new GenerateClosedSetsCommand(this, rules);
		if ((size = comm.canGenerate()) != 0) {
			printToOutputWidget("-> " + size + " closed " + (size == 1 ? "set has" : "sets have") + " been generated.\n");
			addCommandToQueue(comm);
			return true;
		} else {
			printToOutputWidget("-> No closed sets have been generated.\n");
			return false;
		}
	}

	/**
	 * Needs a non-empty flat list and a non-empty selection; the command is pushed only when
	 * canRemove agrees. numInSubset goes through unchanged.
	 */
	public boolean removeSubsets(int numInSubset) {
		Rules rules = getRulesOnScreen();
		if (rules.size() > 0) {
			Rules gRules = getSelectedRules();
			if (gRules.size() > 0) {
				RemoveSubsetsCommand comm = new RemoveSubsetsCommand(this, gRules, numInSubset);
				if (comm.canRemove()) {
					MainWidget.getUndoGroupInstance().activeStack().push(comm);
					return true;
				}
			}
		}
		return false;
	}
	
	public boolean removeSupersets(int numInSubset) {
		Rules rules = getRulesOnScreen();
		if (rules.size() > 0) {
			Rules gRules = getSelectedRules();
			if (gRules.size() > 0) {
				RemoveSupersetsCommand comm = new RemoveSupersetsCommand(this, gRules, numInSubset);
				if (comm.canRemove()) {
					MainWidget.getUndoGroupInstance().activeStack().push(comm);
					return true;
				}
			}
		}
		return false;
		
	}
	
	/**
	 * Works on every rule in the flat list, not just the selection.
	 */
	public boolean removeDuplicates() {
		Rules rules = getRulesOnScreen();
		if (rules.size() > 0) {
			RemoveDuplicatesCommand comm = new RemoveDuplicatesCommand(this,
					rules);
			if (comm.canRemove()) {
				MainWidget.getUndoGroupInstance().activeStack().push(comm);
				return true;
			}
		}
		return false;
	}

	/**
	 * NUMBEROFITEMS first asks for the count, and a cancel leaves dialogResult null and aborts.
	 * Other options only print a description. In both cases the command is queued only if
	 * canGenerate reports more than zero sets.
	 */
	public boolean generateSubsets(GenerateSubsetsCommand.Option option) {
		Rules rules = getSelectedRules();
		if (rules.size() > 0) {
			GenerateSubsetsCommand comm = null;
			if (option == GenerateSubsetsCommand.Option.NUMBEROFITEMS) {
				QApplication.invokeAndWait(new Runnable() {
					public void run() {
						GenericDialog dialog = new GenericDialog(
								"Number of items in the subsets");
						dialog.addIntegerQuery("NumberOfItems",
								"Number of items:", 1, Integer.MIN_VALUE,
								Integer.MAX_VALUE, 1);
						if (dialog.exec() != QDialog.DialogCode.Accepted.value()) {
							dialogResult = null;
						} else {
							dialogResult = dialog.getInteger("NumberOfItems");
						}
					}
				});
				if (dialogResult == null)
					return false;
				printToOutputWidget("Generating subsets with " + dialogResult + " number of items");
				comm = new GenerateSubsetsCommand(this, rules, option, dialogResult);
			} else {
				switch (option) {
				case EQUALVALUE:
					printToOutputWidget("Generating subsets with equal value");
					break;
				case HIGHEROREQUALVALUE:
					printToOutputWidget("Generating subsets with higher or equal value");
					break;
				case LOWERVALUE:
					printToOutputWidget("Generating subsets with lower value");
					break;
				case ALL:
					printToOutputWidget("Generating all subsets");
					break;
				default:
					printToOutputWidget("A minor error occured...");
					return false;
				}
				comm = new GenerateSubsetsCommand(this, rules, option, null);
			}
			int size = 0;
			if ((size = comm.canGenerate()) != 0) {
				printToOutputWidget("-> " + size + (size == 1 ? " set has" : " sets have") + " been generated.\n");
				addCommandToQueue(comm);
				return true;
			} else {
				printToOutputWidget("-> No subsets have been generated.\n");
				return false;
			}
		}
		return false;
	}

	/**
	 * Same flow as generateSubsets, but builds a GenerateRulesCommand.
	 */
	public boolean generateRules(GenerateSubsetsCommand.Option option) {
		Rules rules = getSelectedRules();
		if (rules.size() > 0) {
			GenerateRulesCommand comm = null;
			if (option == GenerateSubsetsCommand.Option.NUMBEROFITEMS) {
				QApplication.invokeAndWait(new Runnable() {
					public void run() {
						GenericDialog dialog = new GenericDialog(
								"Number of items in the rules");
						dialog.addIntegerQuery("NumberOfItems",
								"Number of items:", 1, Integer.MIN_VALUE,
								Integer.MAX_VALUE, 1);
						if (dialog.exec() != QDialog.DialogCode.Accepted.value()) {
							dialogResult = null;
						} else {
							dialogResult = dialog.getInteger("NumberOfItems");
						}
					}
				});
				if (dialogResult == null)
					return false;
				printToOutputWidget("Generating rules with " + dialogResult + " number of items");
				comm = new GenerateRulesCommand(this, rules, option, dialogResult);			
			} else {
				switch (option) {
				case EQUALVALUE:
					printToOutputWidget("Generating rules with equal value");
					break;
				case HIGHEROREQUALVALUE:
					printToOutputWidget("Generating rules with higher or equal value");
					break;
				case LOWERVALUE:
					printToOutputWidget("Generating rules with lower value");
					break;
				case ALL:
					printToOutputWidget("Generating all rules");
					break;
				default:
					printToOutputWidget("A minor error occured...");
					return false;
				}
				comm = new GenerateRulesCommand(this, rules, option, null);
			}
			int size = 0;
			if ((size = comm.canGenerate()) != 0) {
				printToOutputWidget("-> " + size + (size == 1 ? " set has" : " sets have") + " been generated.\n");
				addCommandToQueue(comm);
				return true;
			} else {
				printToOutputWidget("-> No rules have been generated.\n");
				return false;
			}
		}
		return false;
	}
	
	/**
	 * A rule stays visible only if every query accepts it; && stops checking after the first
	 * failure, and an empty query list leaves every rule visible. No relayout happens here.
	 */
	public void runQuery(QueryList queries) {
		for (Rule rule : rules) {
			boolean isVisible = true;
			for (Query query : queries) {
				isVisible = isVisible && query.checkQuery(db, measure, rule);
			}
			rule.setRuleVisibility(isVisible);
		}
	}

	public void removeQueryView() {
		for (Rule rule : rules) {
			rule.setRuleVisibility(true);
		}
	}

	/**
	 * Missing keys read back as an empty string rather than null.
	 */
	public void setProperty(String key, String value) {
		if (properties.containsKey(key))
			properties.remove(key);
		properties.put(key, value);
	}
	
	public String getProperty(String key) {
		if (properties.containsKey(key))
			return properties.get(key);
		
		return "";
	}
	
	public void setPropertiesMap(HashMap<String, String> hashMap) {
		properties = hashMap;
		
	}

	public HashMap<String,String> getPropertiesMap() {
		return properties;
	}

	/**
	 * The scene background is set to white and stays white afterwards. The image takes the scene's
	 * size truncated to whole pixels and is written next to the database's save filename with a
	 * .png suffix, so a database must be set.
	 */
	public void saveToPng() {
		workScene.setBackgroundBrush(new QBrush(QColor.white));
		QImage image = new QImage((int)workScene.width(),(int) workScene.height(),QImage.Format.Format_ARGB32_Premultiplied);
		QPainter painter = new QPainter(image);
		painter.setRenderHint(QPainter.RenderHint.Antialiasing);
		workScene.render(painter);
		painter.end();
		image.save(db.getSaveFilename()+".png", "PNG");
	}

	public QUndoStack getUndoStack() {
		return undoStack;
	}

	public int indexOfRule(Rule rule) {
		return rules.indexOf(rule);
	}

	/**
	 * Sends a synthetic EnabledChange event straight to this widget's changeEvent handler.
	 */
	public void changeEnabledState() {
		this.changeEvent(new QEvent(QEvent.Type.EnabledChange));		
	}

	/**
	 * Stores the compact flag, applies it to every rule, then relays out, since rule sizes may
	 * change.
	 */
	public void reduceVisibleItems(boolean compact) {
		setCompact(compact);
		for (Rule rule: rules) {
			rule.reduceVisibleItems(compact); 
		}
		positionRules();
	}
}
