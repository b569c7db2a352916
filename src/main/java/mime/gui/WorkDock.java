/*
 * Draws the measure columns of a rule table beside the rules of a WorkWidgetView. It also keeps a
 * background MeasureCalculator supplied with the headers, the visible rules and all rules it must
 * compute values for. Once a primary measure is set, the headers list holds the primary at index
 * 0, Size at 1, Itemset at 2 and secondary measures from 3 on, and both the setters and paint rely
 * on that order. setPrimaryMeasure and setSecondaryMeasures rebuild the headers and the
 * calculator's header list, then restart the calculation and have the parent reposition the rules;
 * viewport and rule changes also restart it. paint reads each on-screen rule's values, draws
 * numbers, colour fills or scene items per column, and caches group info per rule until dirty is
 * called, while drops and clicks push undo commands or call the parent view.
 */
package mime.gui;

import com.trolltech.qt.QThread;
import com.trolltech.qt.core.QRect;
import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFont;
import com.trolltech.qt.gui.QGraphicsItem;
import com.trolltech.qt.gui.QGraphicsSceneDragDropEvent;
import com.trolltech.qt.gui.QGraphicsSceneMouseEvent;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import mime.gui.inputdialog.GenericDialog;
import mime.mining.CartifyDb;
import mime.mining.TransactionDb;
import mime.mining.measure.GraphicMeasure;
import mime.mining.measure.Measure;
import mime.mining.measure.cartification.KCartifyDimensionSupportMeasure;
import mime.mining.measure.global.GlobalMeasure;
import mime.mining.measure.itemsets.SizeMeasure;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.tool.Pair;
import mime.tool.commands.DropEmptyItemOnPositionCommand;
import mime.tool.commands.DropItemOnPositionCommand;
import mime.tool.commands.DropItemsOnPositionCommand;
import mime.tool.commands.DropItemsetOnPositionCommand;
import mime.tool.threading.MeasureCalculator;

/**
 * The WorkDock class which contains all the rule information (WorkHeaders, info)
 * @ingroup rule
 */
public class WorkDock extends QGraphicsItem{
    /**
     * Font settings are static, so every WorkDock shares them; paint builds its row font from
     * fontName and size on each call, so a change shows on the next repaint.
     */
    protected static String fontName;
    protected static int size;
    /**
     * Number of digits after the decimal point for non-integer values in paint, used to build a
     * format such as "%.3f" when it is 3.
     */
    protected static int decimals;

    /**
     * Set the font
     * @param fontName
     */
    public static void setFont(String fontName) {
        WorkDock.fontName = fontName;
    }

    /**
     * Get the font
     * @return String
     */
    public static String getFont() {
        return fontName;
    }

    /**
     * Set the font size
     * @param size
     */
    public static void setSize(int size) {
        WorkDock.size = size;
    }

    /**
     * Get the font size
     * @return int
     */
    public static int getSize() {
        return WorkDock.size;
    }

    /**
     * Set the number of decimals
     * @param decimals
     */
    public static void setDecimals(int decimals) {
        WorkDock.decimals = decimals;
    }

    /**
     * Get the number of decimals
     * @return int
     */
    public static int getDecimals() {
        return WorkDock.decimals;
    }

    /**
     * Set the intensive measures
     * @param intensiveMeasures
     */
    public static void setIntensiveMeasures(ArrayList<String> intensiveMeasures) {
        WorkDock.intensiveMeasures = intensiveMeasures;
    }

    /**
     * Get the intensive measures
     * @return ArrayList<String>
     */
    public static ArrayList<String> getIntensiveMeasures() {
        return WorkDock.intensiveMeasures;
    }

    /**
     * Names of measures that get a column but are never handed to the measure calculator;
     * setPrimaryMeasure and setSecondaryMeasures call contains on it, so it must be set before
     * either runs.
     */
    protected static ArrayList<String> intensiveMeasures;

    private WorkWidgetView parent;
    private WorkHeaders workHeaders;
    /**
     * Column order is primary measure at 0, Size at 1, Itemset at 2 and secondary measures from 3
     * on, once a primary is set; the constructor starts with only Size and Itemset.
     */
    private LinkedList<WorkHeader> headers = new LinkedList<WorkHeader>();

    private int dockHeight = 10000;

    /**
     * Group info text per rule, reused by getGroupInfo while dirtyInfo is false.
     */
    private HashMap<Rule, String> infoMap = new HashMap<Rule, String>();
    /**
     * Starts true so the first paint computes all group info; paint clears it at its end and dirty
     * sets it again.
     */
    private boolean dirtyInfo = true;

    /**
     * The subset of headers whose measures the calculator computes; intensive measures are kept
     * out of it.
     */
    private LinkedList<WorkHeader> measureHeaders = new LinkedList<WorkHeader>();
    private LinkedList<WorkHeader> measureHeadersIntensive = new LinkedList<WorkHeader>();

    private QThread measureThread;
    private MeasureCalculator measureCalculator;
    private QThread measureThreadIntensive;
    private MeasureCalculator measureCalculatorIntensive;

    

    /**
     * Setup the WorkDock
     * @param parent
     */
    public WorkDock(WorkWidgetView parent) {
        this.parent = parent;

        // Accepting drops lets dropEvent receive items, empty items and baskets dragged onto the
        // dock.
        this.setAcceptDrops(true);
        this.workHeaders = new WorkHeaders(this);

        this.setZValue(0);

        // Size gets a SizeMeasure with no database, which setDb supplies later; Itemset has no
        // measure, and setDb skips it by title.
        WorkHeader header = new WorkHeader("Size", 100, false);
        header.setMeasure(new SizeMeasure(null));
        headers.add(header);
        headers.add(new WorkHeader("Itemset", 100, false));

        // Starts a calculator with the still empty measureHeaders; setPrimaryMeasure and
        // setSecondaryMeasures later swap headers in and restart it.
        runCalculators();
    }

    /**
     * Runs the measure calculators
     */
    public void runCalculators() {
        // An existing calculator is told to stop before a new one takes its place.
        if (measureThread != null) {
            measureCalculator.stop();
            measureCalculator = null;
            measureThread = null;
        }

        measureCalculator = new MeasureCalculator(parent);

        // Visible rules come from the current viewport and are passed along with all rules, so the
        // calculator gets both the on-screen rows and the full set.
        measureCalculator.setVisibleRules(parent.getRulesWithinArea(parent.getViewport()));
        measureCalculator.setAllRules(parent.getRules());
        measureCalculator.setHeaders(measureHeaders);
        // MainWidget.createThread wraps the calculator in a QThread, and start runs it on that
        // thread rather than the GUI thread.
        measureThread = MainWidget.createThread(measureCalculator);
        measureThread.start();
    }

    /**
     * Called when the viewport changes
     * @param viewport
     */
    public void viewPortChanged(QRectF viewport) {
        // Only the visible set changes here; the full rule list and the headers stay as they were,
        // and the computation restarts for the new viewport.
        ArrayList<Rule> rules = parent.getRulesWithinArea(viewport);
        measureCalculator.setVisibleRules(rules);
        measureCalculator.restartComputation();
    }

    /**
     * Called if a rule changed
     * @param rules
     * @param viewport
     */
    public void rulesChanged(ArrayList<Rule> rules, QRectF viewport) {
        ArrayList<Rule> rulesVis = parent.getRulesWithinArea(viewport);
        measureCalculator.setVisibleRules(rulesVis);
        measureCalculator.setAllRules(rules);
        measureCalculator.restartComputation();
        // Rules were replaced or moved, so any sort order shown in the header row no longer
        // matches the rows and is cleared.
        workHeaders.removeSortOrder();
    }

    /**
     * Sets the database
     * @param db
     */
    public void setDb(TransactionDb db) {
        // Every header except Itemset must carry a measure, since getMeasure().setDb is called on
        // each.
        for(WorkHeader header : headers) {
            if (!header.getTitle().equals("Itemset")) {
                header.getMeasure().setDb(db);
            }
        }
    }
    
    /**
     * Mark the WorkDock
     */
    public void dirty() {
        // Makes getGroupInfo recompute instead of reading infoMap, until the end of the next paint
        // that reaches its last step.
        dirtyInfo = true;
    }

    /**
     * Sets the primary measure
     * @param measure
     */
    @SuppressWarnings("unchecked")
    public void setPrimaryMeasure(Measure measure) {
        WorkHeader header;

        // Column width grows with the number of dimensions in the CartifyDb, which the cast
        // requires the parent's database to be; 3 dimensions give 100 + 50 * 2 = 200.
        if (measure instanceof KCartifyDimensionSupportMeasure) {
            header = new WorkHeader(measure, 100 + 50 * (((CartifyDb)parent.getDb()).numberOfDimensions() -1), true);
        } else if (measure instanceof mime.mining.measure.cartification.ParallelCoordinatesPlot) {
            // Parallel coordinates stay 100 wide up to 4 dimensions and gain 30 per dimension
            // above 4; 6 dimensions give 100 + 30 * 2 = 160.
            header = new WorkHeader(measure, 
                    ((CartifyDb)parent.getDb()).numberOfDimensions() < 4
                    ? 100 :
                        (100 + 30 * (((CartifyDb)parent.getDb()).numberOfDimensions() -4)), true);
        } else {
            header = new WorkHeader(measure, 100, true);
        }

        // More than two headers means a primary already sits at index 0 and is replaced in place;
        // otherwise the list is still Size and Itemset, and the new primary is inserted before
        // them.
        if (headers.size() > 2) {
            // The old primary leaves the calculator too; secondary columns stay.
            measureHeaders.remove(headers.get(0));
            headers.set(0, header);
        } else {
            headers.add(0, header);
        }

        // Intensive measures still get a column but are not computed by the calculator, so paint
        // shows no value for a row unless the rule already has one set.
        if (!intensiveMeasures.contains(measure.getName())) {
            measureHeaders.add(0, header);
        }
        // The calculator gets the updated header list and restarts, so values for the new primary
        // are computed.
        measureCalculator.setHeaders(measureHeaders);
        measureCalculator.restartComputation();

        update();
        // The parent lays the rules out again after the column set changes.
        parent.positionRules();
    }

    /**
     * Sets the secondary measures
     * @param measures
     */
    @SuppressWarnings("unchecked")
    public void setSecondaryMeasures(ArrayList<Measure> measures) {
        ArrayList<WorkHeader> headerRemoves = new ArrayList<WorkHeader>();

        // Collects everything from index 3 on, which are the previous secondary columns; primary,
        // Size and Itemset stay.
        for(int i = 3; i < headers.size(); i++) {
            headerRemoves.add(headers.get(i));
        }

        // Removing the old secondaries from the calculator lists as well stops them being computed
        // for columns that no longer exist.
        headers.removeAll(headerRemoves);
        measureHeaders.removeAll(headerRemoves);
        measureHeadersIntensive.removeAll(headerRemoves);

        for (Measure m : measures) {
            // A measure equal to the primary is not added twice; the primary column is marked
            // active instead.
            if (!headers.get(0).getMeasure().equals(m)) {
                WorkHeader header;

                if (m instanceof KCartifyDimensionSupportMeasure) {
                    header = new WorkHeader(m, 100 + 50 * (((CartifyDb)parent.getDb()).numberOfDimensions() -1), true);
                } else if (m instanceof mime.mining.measure.cartification.ParallelCoordinatesPlot) {
                    header = new WorkHeader(m, 
                            ((CartifyDb)parent.getDb()).numberOfDimensions() < 4
                            ? 100 :
                                (100 + 30 * (((CartifyDb)parent.getDb()).numberOfDimensions() -4)), true);
                } else {
                    header = new WorkHeader(m, 100, true);
                }

                headers.add(header);

                if (!intensiveMeasures.contains(m.getName())) {
                    measureHeaders.add(header);
                }
            } else {
                headers.get(0).setActive(true);
            }
        }

        // The calculator restarts once after all columns are added, rather than once per measure.
        measureCalculator.setHeaders(measureHeaders);
        measureCalculator.restartComputation();
        update();
        parent.positionRules();
    }

    /**
     * Get the header width
     * @param i
     * @return int
     */
    public int getHeaderWidth(int i) {
        // Indexes follow the headers layout, so index 2 is the Itemset column, whose width paint
        // adds after column 1.
        return headers.get(i).getWidth();
    }

    /**
     * Set the header width
     * @param index
     * @param width
     */
    public void setHeaderWidth(int index, int width) {
        headers.get(index).setWidth(width);
    }

    /**
     * The info (group calculated by qualitymeasures) for the rule
     * @param Rule
     * @return String
     */
    public String getGroupInfo(Rule rule) {
        // Cached text is used only when nothing was marked dirty; a rule not yet in infoMap is
        // always computed.
        if (!dirtyInfo && infoMap.containsKey(rule)) {
            return infoMap.get(rule);
        }

        // Active global measures come from the status bar; a null list yields an empty string,
        // which is still cached.
        ArrayList<GlobalMeasure> measures = parent.getMainWidget().getStatusBar().getActiveMeasures();

        String output = "";
        if (measures != null) {
            for(GlobalMeasure m : measures) {
                if (m.isIndividualRanking()) {
                    double value = 0;

                    // With auto refresh on, ranks are computed over the itemsets of the rule and
                    // all its sub-rules; otherwise the value stays 0 and is shown as "-".
                    if (parent.getMainWidget().isAutoRefresh()) {
                        value = m.getRank(Basket.itemsets(rule.getRecursiveSubRules()));
                    }

                    String result = String.valueOf(value);
                    if (m.isInteger()){
                        result = String.format("%d", (int)value);
                    } else if (m.isPercentage()) {
                        // Percentage measures use at most two decimals and a percent sign, so
                        // 0.1234 becomes "12.34%".
                        result = MessageFormat.format("{0,number,#.##%}", value);
                    }
                    // Each entry is "name: value" followed by a wide gap, so the entries read as
                    // one line of columns.
                    output += m.getName() + ": " + (parent.getMainWidget().isAutoRefresh() ? result : "-") + "        ";
                }
            }         
        }

        infoMap.put(rule, output);
        return output;
    }

    /**
     * Paint the WorkDock, called by QtJambi
     * @param QPainter painter, QStyleOptionGraphicsItem item, QWidget widget
     */
    @Override
    public void paint(QPainter painter, QStyleOptionGraphicsItem item, QWidget widget) {
        // A light grey fill with a grey pen for the row separators and group boxes drawn in the
        // first pass.
        painter.setBrush(new QColor(233, 233, 233));
        painter.setPen(QColor.gray);

        int x;
        int y = 0;

        int tableBorder = 20;
        ArrayList<Rule> rulesOnScreen = parent.getRulesWithinArea(parent.getViewport());
            
        // One slot per header except Itemset, whose column takes width but gets no content here;
        // with 5 headers, o has 4 columns and header 3 lands in column 2.
        Object[][] o = new Object[rulesOnScreen.size()][headers.size() -1];

        Object oi;
        // The first pass reads every visible rule's values into o and draws its separator; with no
        // rule on screen, paint returns before updating dockHeight or clearing dirtyInfo.
        if (rulesOnScreen.size() > 0) {
            int index = 0;

            for(Rule rule : rulesOnScreen) {
                // A rule's separator sits 10 above the lower of its two sides, using whichever of
                // RHS and LHS has the larger y.
                int yPos = (int)(rule.getRHS().y() > rule.getLHS().y()
                          ? rule.getRHS().y()
                          : rule.getLHS().y());

                painter.drawLine(0, yPos-10, 10000, yPos-10);

                if (rule.hasSubRules()) {
                    // Grouped rules get a box from the separator down over their full height, plus
                    // 10 above and 10 below.
                    painter.drawRect(0, yPos-10, 10000, (int)rule.boundingRect().height()+(2*10));
                }

                for(int currentIndex = 0; currentIndex < headers.size(); currentIndex++) {
                    if (currentIndex == 2) {
                        continue;
                    } else {
                        // Headers 0 and 1 keep their index in o; later headers shift down by one
                        // to close the gap left by Itemset.
                        int index2 = (currentIndex < 2 ? 0 : 1);

                        oi = null;

                        Measure m = headers.get(currentIndex).getMeasure();
                        // Support and Size are always read from the rule, other measures only once
                        // a value has been set; the auto refresh flag is passed on to getValue.
                        if (m instanceof SupportMeasure || m instanceof SizeMeasure || rule.valueIsSet(m)) {
                            oi = rule.getValue(m, parent.getMainWidget().isAutoRefresh());
                        } else {
                            // An unset graphic measure stays null, so nothing is placed; an unset
                            // numeric one becomes NaN, which formats as "NaN" and is shown as "-".
                            if (m instanceof GraphicMeasure) {
                                oi = null;
                            } else {
                                oi = Double.NaN;
                            }
                        }

                        o[index][currentIndex-index2] = oi;
                    }
                }

                index++;
            }
        } else {
            return;
        }

        painter.setPen(QColor.black);

        // start at the y position of the first rule within the viewport
        int yPos = 20;
        // Adds height plus border for each visible rule listed before the first on-screen rule;
        // two such rules 40 and 60 high put the first row at 20 + 60 + 80 = 160.
        Rule currentRule = rulesOnScreen.get(0);
        for(Rule rule : parent.getRulesOnScreen()) {
            if (rule == currentRule) {
                break;
            } else if (rule.isRuleVisible()) {
                yPos += rule.boundingRect().height() + tableBorder;
            }
        }

        int xInfo;
        int colorInt = 0;

        int index = 0;
        for (Rule rule : rulesOnScreen) {
            index++;
            painter.setFont(new QFont(fontName, size));

            x = 0;
            // xInfo is the left edge of the current column, starting 20 in; x keeps that start for
            // the group info line.
            xInfo = 20;
            x += xInfo;

            for(int currentIndex = 0; currentIndex < headers.size(); currentIndex++) {
                if (currentIndex == 2) {
                    continue;
                }

                WorkHeader header = headers.get(currentIndex);
                
                Measure measure = header.getMeasure();
                String text = "";

                int index2 = (currentIndex < 2 ? 0 : 1);

                // Graphic measures store a Pair whose second element is a GraphicValue item that
                // is placed in the scene rather than painted.
                if (measure instanceof GraphicMeasure) {
                    if (o[index-1][currentIndex-index2] != null) {
                        GraphicValue value = (GraphicValue)((Pair<Integer, Object>)o[index-1][currentIndex-index2]).getSecond();
                        // The item is added to the scene once and afterwards only moved when its
                        // row or column position changed, so repeated paints do not add it again.
                        if (!value.isAddedToScene()) {
                            value.setPos(xInfo, yPos + 10);
                            scene().addItem(value);
                            value.setIsAddedToScene(true);
                        } else {
                            if (value.x() != xInfo || value.y() != (yPos + 10)) {
                                value.setPos(xInfo, yPos + 10);
                            }
                        }
                    }
                } else if (measure instanceof KCartifyDimensionSupportMeasure) {
                    // K-cartify values are arrays with one number per dimension, joined into one
                    // string across the header's full width.
                    if (o[index-1][currentIndex-index2] != null && o[index-1][currentIndex-index2] instanceof double[]) {
                        double[] numbers = (double[])o[index-1][currentIndex-index2];
                        int index3 = 1;
                        for(double dd : numbers) {
                            // NaN entries show "-", integer measures show no decimals and others
                            // use the configured decimals, each followed by spaces as a separator.
                            if (Double.isNaN(dd)) {
                                text += "-   ";
                            } else if (measure.isInteger()) {
                                 text += String.format("%.0f", dd) + "    ";
                            } else {
                                 text += String.format("%." + decimals  + "f", dd) + "   ";
                            }
                            index3++;
                        }

                        if (!parent.isShowColorCodes()) {
                            painter.setPen(QColor.black);
                        }

                        if (parent.isShowNumeral()) {
                            painter.drawText(
                                    new QRect(
                                      xInfo,
                                      yPos,
                                      header.getWidth(),
                                      (int)(rule.boundingRect().height()) + tableBorder),
                                      Qt.AlignmentFlag.AlignVCenter.value() |
                                      Qt.AlignmentFlag.AlignHCenter.value(), text);
                        }
                    } else {
                        // With no array yet, a single "-" is drawn in a 100-wide cell.
                        if (text.equals("")) {
                            text += "-";
                        }

                        if (!parent.isShowColorCodes()) {
                            painter.setPen(QColor.black);
                        }

                        if (parent.isShowNumeral()) {
                            painter.drawText(
                                    new QRect(
                                      xInfo,
                                      yPos,
                                      100,
                                      (int)(rule.boundingRect().height()) + tableBorder),
                                      Qt.AlignmentFlag.AlignVCenter.value() |
                                      Qt.AlignmentFlag.AlignHCenter.value(), text);
                        }
                    }
                } else {
                    // Cells are filled only when colour codes are on and the measure has a known
                    // min and max, and only for rules without sub-rules.
                    if (parent.isShowColorCodes() && measure.minMaxSet()) {
                        if (!rule.hasSubRules()) {
                            // convert maps the value to t in 0..1 between min and max; colorInt =
                            // 255 - 255 * t, so the max gives pure blue (0, 0, 255) and the min
                            // gives white.
                            colorInt = 255 - (int)
                                    (convert((Double)o[index-1][currentIndex-index2],
                                            measure.getMaxValue(),
                                            measure.getMinValue()) * 255);

                            int colorInt2 = (int)
                                (convert((Double)o[index-1][currentIndex-index2],
                                            measure.getMaxValue(),
                                            measure.getMinValue()) * 255);

                            painter.fillRect(
                                    new QRect(
                                      xInfo,
                                      yPos,
                                      100,
                                      (int)(rule.boundingRect().height()) + tableBorder),
                                      new QColor(
                                            colorInt,
                                            colorInt,
                                            255));

                            // colorInt2 is 255 * t, so cells past the midpoint get white text; for
                            // t = 0.6 it is 153 and the pen turns white.
                            if (colorInt2 > 127) {
                                painter.setPen(QColor.white);
                            } else {
                                painter.setPen(QColor.black);
                            }
                        }
                    } else {
                        painter.setPen(QColor.black);
                    }

                    if (parent.isShowNumeral()) {
                        if (measure.isInteger()){
                            // Formatting a NaN value with either format yields the text "NaN",
                            // which is replaced by "-" below; with numerals off, text stays empty
                            // and nothing is drawn.
                            text = String.format("%.0f", o[index-1][currentIndex-index2]);
                        } else {
                            text = String.format("%." + decimals + "f", o[index-1][currentIndex-index2]);
                        }

                        if (text.equals("NaN")) {
                            text = "-";
                        }
                    }

                    if (!parent.isShowColorCodes()) {
                        painter.setPen(QColor.black);
                    }

                    if (parent.isShowNumeral()) {
                        painter.drawText(
                                new QRect(
                                  xInfo,
                                  yPos,
                                  100,
                                  (int)(rule.boundingRect().height()) + tableBorder),
                                  Qt.AlignmentFlag.AlignVCenter.value() |
                                  Qt.AlignmentFlag.AlignHCenter.value(), text);
                    }
                }

                // After column 1, the Itemset column's width is skipped as well, since index 2 is
                // never drawn but still takes space.
                if (currentIndex == 1) {
                    xInfo += headers.get(2).getWidth();
                }
                xInfo += header.getWidth();
            }

            // Grouped rules get their group info line at the row's left start, one border below
            // the row top, in a fixed 10-point font.
            if (rule.hasSubRules()) {
                String output = getGroupInfo(rule);
                if (parent.isShowNumeral()) {
                    painter.setFont(new QFont(fontName, 10));
                    painter.drawText(x, yPos + tableBorder, output);
                }
            }

            // Hidden rules take no vertical space, matching the offset computed before the loop.
            if (rule.isRuleVisible()) {
                yPos += rule.boundingRect().height() + tableBorder;
            }
        }

        // dockHeight keeps the larger of the drawn table height and the current bounding height.
        if (yPos > this.boundingRect().height()) {
            dockHeight = yPos;
        } else {
            dockHeight = (int)this.boundingRect().height();
        }

        // Group info computed during this paint is now used by later getGroupInfo calls.
        dirtyInfo = false;
    }

    /**
     * Get linear converted value
     * @param value
     * @param max
     * @param min
     * @return double
     */
    public double convert(double value, double max, double min){
        // Rewrites min and max so the result is (value - min) / (max - min); with min 2, max 10
        // and value 6 this gives 4 / 8 = 0.5.
        min = -min;
        max += min;
        // When max equals min the range is zero, so 1 is returned instead of dividing by zero;
        // values outside min..max give results outside 0..1.
        if (max != 0) {
            value += min;
            value /= max;
            return value;
        } else {
            return 1;
        }
    }

    /**
     * Get bounding rectangle
     * @return QRectF
     */
    @Override
    public QRectF boundingRect() {
        // While the scene is shorter than the view, the dock covers a 4000-wide strip at the
        // view's full height; otherwise it matches the scene rect.
        if (parent.scene().height() < parent.height()) {
            return new QRectF(0, 0, 4000, parent.height());
        } else {
            return parent.sceneRect();
        }
    }

    /**
     * Process item ids
     * @param QGraphicsSceneDragDropEvent event
     * @return LinkedList<Integer>
     */
    private LinkedList<Integer> processItemIds(QGraphicsSceneDragDropEvent event) {
        // The drag carries a "size" entry followed by entries "id1" to "idN"; a non-numeric entry
        // makes parseInt throw NumberFormatException.
        int size = Integer.parseInt(event.mimeData().data("size").toString());
        String id;

        LinkedList<Integer> ids = new LinkedList<Integer>();

        for(int i = 1; i <= size; i++){
            if ((id = event.mimeData().data("id" + i).toString()) != null){
                ids.add(Integer.parseInt(id));
            }
        }        

        return ids;
    }

    /**
     * Drop items
     * @param QGraphicsSceneDragDropEvent event
     */
    private void dropItems(QGraphicsSceneDragDropEvent event) {
        // The user chooses whether the dropped items form one itemset, the default, or separate
        // items; cancelling the dialog drops nothing.
        GenericDialog dialog = new GenericDialog("Rule creation");
        dialog.addBooleanQuery("Itemset", "Create itemset", true);

        if (dialog.exec() == QDialog.DialogCode.Accepted.value()) {
            LinkedList<Integer> ids = processItemIds(event);

            // Pushing onto the active undo stack runs the command and lets the user undo the drop.
            if (dialog.getBoolean("Itemset")) {
                MainWidget.getUndoGroupInstance().activeStack().push(new DropItemsetOnPositionCommand(parent, ids, event.pos()));
            } else {
                MainWidget.getUndoGroupInstance().activeStack().push(new DropItemsOnPositionCommand(parent, ids, event.pos()));
            }
        }
    }

    /**
     * Drop event items
     * @param QGraphicsSceneDragDropEvent event
     */
    private void dropEventItems(QGraphicsSceneDragDropEvent event) {
        // A singleton drag carries one "id" entry and is placed directly; other item drags go
        // through the dialog.
        if (event.mimeData().data("singleton").equals("true")) {
            MainWidget.getUndoGroupInstance().activeStack().push(
                    new DropItemOnPositionCommand(
                            parent, Integer.parseInt(event.mimeData().data("id").toString()),
                            event.pos()));
        } else {
            dropItems(event);
        }
    }

    /**
     * Handle the dropEvent
     * @param event
     */
    @Override
    public void dropEvent(QGraphicsSceneDragDropEvent event) {
        // The "data" entry selects the drop kind; an unknown kind does nothing besides the refresh
        // at the end.
        if (event.mimeData().data("data").equals("item")) {
            dropEventItems(event);
        } else if (event.mimeData().data("data").equals("emptyitem")) {
            MainWidget.getUndoGroupInstance().activeStack().push(new DropEmptyItemOnPositionCommand(parent, event.pos()));
        } else if (event.mimeData().data("data").equals("basket")) {
            // A basket is moved only when the drag carries a non-empty id.
            if (!event.mimeData().data("id").equals("")) {
                int id = Integer.parseInt(event.mimeData().data("id").toString());
                parent.moveBasket(id, event.pos());
            }
        }

        // The calculator gets the current rules after every drop, whatever its kind, since rules
        // may have been added or moved.
        rulesChanged(parent.getRules(), parent.getViewport());
    }

    /**
     * Handle the mousePressEvent
     * @param event
     */
    @Override
    public void mousePressEvent(QGraphicsSceneMouseEvent event) {
        // A left click on the dock clears the basket selection; a right click offers Paste, wired
        // to the parent's paste() slot, only when the clipboard holds a rule.
        if (event.button() == Qt.MouseButton.LeftButton) {
            parent.selectBasket(null);
        } else if (event.button() == Qt.MouseButton.RightButton) {
            if (Clipboard.getInstance().getCopiedRule() != null) {
                QMenu menu = new QMenu(parent);
                menu.addAction("Paste", parent, "paste()");

                menu.popup(event.screenPos());
            }
        } else {
            super.mousePressEvent(event);
        }
    }

    /**
     * Handle the mouseDoubleClickEvent
     * @param event
     */
    @Override
    public void mouseDoubleClickEvent(QGraphicsSceneMouseEvent event) {
        if(event.button() == Qt.MouseButton.LeftButton) {
            // The rule under the cursor handles the double click at the same scene position.
            Rule rule = parent.getRule(event.pos());
            rule.doubleClicked(event.pos());
        }
    }

    /**
     * Get the WorkHeaders list
     * @return LinkedList<WorkHeader>
     */
    public LinkedList<WorkHeader> getHeaders() {
        // Returns the live list, so changes callers make, such as widths, show in the next paint.
        return headers;
    }

    /**
     * Get the parent WorkWidgetView
     * @return WorkWidgetView
     */
    public WorkWidgetView getParent() {
        return parent;
    }

    /**
     * Return the WorkHeaders
     * @return QGraphicsItem
     */
    public QGraphicsItem getWorkHeader() {
        return workHeaders;
    }

    public ArrayList<Measure> getSecondaryMeasures() {
        ArrayList<Measure> list = new ArrayList<Measure>();

        // Secondary measures start at index 3, the same boundary that setSecondaryMeasures clears
        // from.
        for(int i = 3; i < headers.size(); i++) {
            list.add(headers.get(i).getMeasure());
        }

        return list;
    }
}
