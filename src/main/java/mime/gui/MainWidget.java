package mime.gui;

import com.trolltech.qt.QThread;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QCloseEvent;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QKeyEvent;
import com.trolltech.qt.gui.QKeySequence;
import com.trolltech.qt.gui.QMainWindow;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMenuBar;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QShortcut;
import com.trolltech.qt.gui.QSplitter;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QTextEdit;
import com.trolltech.qt.gui.QUndoGroup;
import com.trolltech.qt.gui.QUndoStack;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import mime.gui.inputdialog.GenericDialog;
import mime.gui.items.Item;
import mime.mining.CartifyDb;
import mime.mining.EpisodeDb;
import mime.mining.OutputLine;
import mime.mining.TransactionDb;
import mime.mining.grouper.AbstractGrouper;
import mime.mining.measure.Measure;
import mime.mining.measure.cartification.CartifyMeasure;
import mime.mining.measure.cartification.DataScatterPlot;
import mime.mining.measure.global.GlobalMeasure;
import mime.mining.miner.AbstractMiner;
import mime.tool.Conf;
import mime.tool.Pair;
import mime.tool.Verbose;
import mime.tool.WorkSheet;
import mime.tool.caching.Cache;
import mime.tool.commands.AddRulesCommand;
import mime.tool.configuration.Configuration;
import mime.tool.io.AssignmentNamingFileReader;
import mime.tool.io.BasketUnit;
import mime.tool.io.CartifyDatabaseProperties;
import mime.tool.io.ColorUnit;
import mime.tool.io.DatabaseProperties;
import mime.tool.io.EpisodeBasketUnit;
import mime.tool.io.EpisodeDatabaseProperties;
import mime.tool.io.FicTransactionReader;
import mime.tool.io.FlatDatabaseWriter;
import mime.tool.io.ItemUnit;
import mime.tool.io.NamingFileReader;
import mime.tool.io.NormalTransactionReader;
import mime.tool.io.PerLineNamingFileReader;
import mime.tool.io.RuleUnit;
import mime.tool.io.TabbedTaxonomyWriter;
import mime.tool.io.TransactionDatabaseProperties;
import mime.tool.io.TransactionReader;
import mime.tool.threading.MiMERunnable;
import mime.tool.threading.Miner;
import mime.tool.threading.PostProcessor;

import org.apache.commons.configuration.XMLConfiguration;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The widget representing the MIME main window.
 */
public class MainWidget extends QMainWindow {

    /**
     * One undo group for the whole window, created on first use; every worksheet view's undo stack
     * and the global overview stack belong to it, and the Undo and Redo actions act on whichever
     * stack is active.
     */
    private static QUndoGroup undoInstance = null;

    /**
     * Every runnable started through createThread, paired with its thread; pairs are only ever
     * added here, so closeEvent can still reach every thread that is alive.
     */
    private static List<Pair<MiMERunnable, QThread>> threadPairs = null;
    /**
     * The runnable each worksheet widget started most recently, so cancel can find it; only filled
     * when createThread is given a widget.
     */
    private static Map<WorkWidget, MiMERunnable> runningAlgorithms = null;

    /**
     * Creates the group on the first call; later calls return that same group.
     */
    public static QUndoGroup getUndoGroupInstance() {
	return undoInstance != null ? undoInstance : (undoInstance = new QUndoGroup());
    }

    /**
     * The thread gets no widget entry, so cancel cannot reach it.
     */
    public static QThread createThread(MiMERunnable runnable) {
	return createThread(runnable, null);
    }

    /**
     * Wraps the runnable in a QThread without starting it; callers connect finished and then call
     * start. A second run for the same widget replaces that widget's map entry, while the old pair
     * stays in threadPairs.
     */
    public static QThread createThread(MiMERunnable runnable, WorkWidget gui) {
	if (threadPairs == null) threadPairs = new LinkedList<Pair<MiMERunnable, QThread>>();
	
	QThread thread = new QThread(runnable);
	threadPairs.add(new Pair<MiMERunnable, QThread>(runnable, thread));
	
	if (gui != null) {
	    if (runningAlgorithms == null) runningAlgorithms = new HashMap<WorkWidget, MiMERunnable>();
	    runningAlgorithms.put(gui, runnable);
	}

	return thread;
    }

    /**
     * Widgets whose algorithm has finished and that done() has not yet handled; done() removes
     * them from the front.
     */
    private static List<WorkWidget> queueFinishedAlgorithms = null;
    /**
     * For each finished widget, its new rules plus a count: done() reads the count as the number
     * of rules filtered for a miner, and -1 marks a post-processing result; a missing entry means
     * the run was cancelled.
     */
    private static Map<WorkWidget, Pair<ArrayList<Rule>,Integer>> minedRules;

    /**
     * Created on first call; done() reads the field directly, so it relies on this getter having
     * created the list.
     */
    public static List<WorkWidget> getQueueFinishedAlgorithms() {
	return queueFinishedAlgorithms != null ? queueFinishedAlgorithms : (queueFinishedAlgorithms = new LinkedList<WorkWidget>());
    }
    /**
     * Created on first call; done() reads the field directly, so it relies on this getter having
     * created the map.
     */
    public static Map<WorkWidget, Pair<ArrayList<Rule>,Integer>> getMinedRules() {
	return minedRules != null ? minedRules : (minedRules = new HashMap<WorkWidget, Pair<ArrayList<Rule>,Integer>>());
    }

    /**
     * The single window instance handed out by getInstance.
     */
    private static MainWidget mainWidget = null;
    /**
     * Undo stack for the global overview tab; tabChanged makes it the group's active stack
     * whenever a non-worksheet tab is shown.
     */
    private QUndoStack globalOverViewUndoStack;
    /** The number in the name of the last worksheet added; names stay unique when tabs close. */
    private int worksheetNumber = 1;
    /**
     * Created the first time the Worksheet menu opens and then kept, so rebuilding the menu on
     * every opening does not add another Ctrl+Y shortcut.
     */
    private QShortcut redoShortcut;

    /**
     * Creates the window on the first call only; initialize must still run once before the window
     * is used.
     */
    public static MainWidget getInstance() {
	return mainWidget != null ? mainWidget : (mainWidget = new MainWidget());
    }

    /**
     * The bars of the right panel now on screen; showRightPanel replaces them when it builds a
     * fresh panel.
     */
    private MeasureBar measureBar;
    private MinerBar minerBar;
    private PostProcessingBar groupBar;
    /**
     * Holds the worksheet tabs and the global overview tab; new worksheets go in just before the
     * last tab.
     */
    private QTabWidget tabWidget;
    private Limiter limiter;
    private SourceWidget sourceWidget;
    /**
     * Right column: the tool tab widget is added first and the output log second, so stretch index
     * 0 is the tools and index 1 the log.
     */
    private QVBoxLayout rightLayout;
    /**
     * Always points at the current worksheet's tool tabs, since tabChanged and showRightPanel swap
     * it on each switch.
     */
    private QTabWidget toolTabWidget;
    /**
     * The current worksheet's read-only log; activateMiner writes its run description here.
     */
    private QTextEdit outputWidget;
    
    private QMenuBar menu;
    private StatusBar statusBar;
    private QMenu fileMenu;
    private QMenu worksheetMenu;
    private QMenu optionsMenu;
    private QMenu helpMenu;

    /**
     * When set back to true through setAutoRefresh, the status bar measures are recomputed at
     * once.
     */
    private boolean autoRefresh;
    private GlobalWidget globalWidget;
    private QWidget centralWidget;

    /**
     * Set by initialize and returned by the static config().
     */
    private static XMLConfiguration config;
    private static Configuration configuration = null;


    /**
     * Builds only the menu bar; every other widget is made in initialize.
     */
    protected MainWidget() {
	menu = new QMenuBar();
	autoRefresh = true;
    }

    /**
     * Must run once before anything else, since nearly every method uses the widgets made here.
     * Points the Configuration singleton at the same file as the XML configuration and starts with
     * one disabled worksheet and the global overview tab.
     */
    public void initialize(XMLConfiguration config) {
	this.config = config;
	this.configuration = Configuration.getInstance();
	this.configuration.setConfigFile(config.getFileName());
	this.configuration.initialize();

	sourceWidget = new SourceWidget(this);
	sourceWidget.setEnabled(false);

	tabWidget = new QTabWidget();
	WorkWidget workWidget = new WorkWidget(sourceWidget, this);
	// The first worksheet stays disabled until a dataset or worksheet is loaded into it.
	workWidget.setEnabled(false);
	workWidget.getWorkWidgetView().setEnabled(false);
	tabWidget.addTab(workWidget, Icons.worksheet, "Worksheet 1");

	globalWidget = GlobalWidget.getInstance();
	tabWidget.addTab(globalWidget, Icons.globalView, "Global overview");
	// Connected after both tabs are added, so those additions do not run tabChanged, which uses
	// the limiter created further down.
	tabWidget.currentChanged.connect(this, "tabChanged(int)");
	tabWidget.setMovable(true);

	QVBoxLayout mainLayout = new QVBoxLayout();

	//create all layouts
	QHBoxLayout contentLayout = new QHBoxLayout();
	QVBoxLayout leftLayout = new QVBoxLayout();

	//Orientation: horizontal/vertical
	QSplitter splitter = new QSplitter(Qt.Orientation.Vertical);
	// Neither pane can be dragged down to zero height.
	splitter.setChildrenCollapsible(false);

	//add table layout to all layouts
	limiter = new Limiter(this);
	leftLayout.setContentsMargins(0, 0, 0, 0);
	leftLayout.addWidget(limiter);
	leftLayout.addWidget(splitter);

	splitter.addWidget(sourceWidget);
	splitter.addWidget(tabWidget);
	// Stretch 1 to 10: the tabs get ten parts of any extra height for each part the source widget
	// gets.
	splitter.setStretchFactor(0, 1);
	splitter.setStretchFactor(1, 10);

	rightLayout = new QVBoxLayout();
	//add all layouts to main layout
	contentLayout.addLayout(leftLayout);
	contentLayout.addLayout(rightLayout);
	// The left column takes all extra width; the right panel keeps its own size.
	contentLayout.setStretchFactor(leftLayout, 1);
	contentLayout.setStretchFactor(rightLayout, 0);
	mainLayout.addLayout(contentLayout);
	centralWidget=new QWidget();
	centralWidget.setLayout(mainLayout);

	fileMenu = new QMenu("File");
	worksheetMenu = new QMenu("Worksheet");
	
	optionsMenu = new QMenu("Options");
	helpMenu = new QMenu("Help");
	menu.addMenu(fileMenu);
	menu.addMenu(worksheetMenu);
	menu.addMenu(optionsMenu);
	menu.addMenu(helpMenu);
	
	// Each menu is cleared and refilled just before it opens, so enabled states and check marks
	// match the current tab.
	fileMenu.aboutToShow.connect(this,"fileMenuCalled()");
	worksheetMenu.aboutToShow.connect(this,"worksheetMenuCalled()");
	optionsMenu.aboutToShow.connect(this,"optionsMenuCalled()");
	helpMenu.aboutToShow.connect(this,"helpMenuCalled()");
	
	setMenuBar(menu);

	setCentralWidget(centralWidget);

	statusBar = StatusBar.getInstance();
	statusBar.addWorkWidgetView(workWidget.getWorkWidgetView());
	setStatusBar(statusBar);

	setAcceptDrops(true);

	// The overview stack joins the shared group here; tabChanged activates it when the overview
	// tab is shown.
	globalOverViewUndoStack = new QUndoStack();
	MainWidget.getUndoGroupInstance().addStack(globalOverViewUndoStack);
    }
    /**
     * Asks every runnable whose thread is still alive to stop before the window closes; it does
     * not wait for those threads to end.
     */
    @Override
    protected void closeEvent(QCloseEvent e) {

	if (threadPairs != null) {
	    for (Pair<MiMERunnable, QThread> p : threadPairs) {
		if (p.getSecond().isAlive()) {
		    p.getFirst().stop();
		}
	    }
	}

	super.closeEvent(e);
    }

    /**
     * The Save submenu is disabled unless the current tab is a worksheet with a database, and Save
     * Overview is offered only on the global overview tab.
     */
    private void fileMenuCalled(){
	System.out.println("filemenucalled");
	fileMenu.clear();
	
	fileMenu.addAction("Clear cache", this, "clearCache()");
	   
	QMenu saveMenu = new QMenu("Save", this);
	saveMenu.addAction("Save database", this, "saveDatabase()");
	saveMenu.addAction("Save taxonomy", this, "saveTaxonomy()");
	saveMenu.addAction("Save pattern collection", this, "savePatternCollection()");

	fileMenu.addMenu(saveMenu);
	// A worksheet tab with no database yet also disables saving, since each save action reads the
	// worksheet's database.
	if(tabWidget.currentWidget() instanceof WorkWidget) {
	    if(((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView().getDb()==null)
		saveMenu.setEnabled(false);
	} else
	    saveMenu.setEnabled(false);

	if(tabWidget.currentWidget() instanceof GlobalWidget)
	    fileMenu.addAction("Save Overview", this, "saveOverview()");
	
	fileMenu.addAction("Exit", this, "exit()");


    }
    /**
     * All actions are made anew on each opening; Clear and Flatten get explicit states only when a
     * worksheet tab is current, following whether its view is enabled.
     */
    private void worksheetMenuCalled(){
	worksheetMenu.clear();
	
	QAction addWorksheet= new QAction(Icons.addWorksheet, "Add new worksheet", this);
	addWorksheet.triggered.connect(this, "addNewWorkTab()");
	addWorksheet.setShortcut("Ctrl+N");


	QAction loadDataset = new QAction(Icons.loadDataset, "Load dataset", this);
	loadDataset.triggered.connect(this, "loadDataset()");

	QAction loadWorksheet= new QAction(Icons.importWorksheet,"Import worksheet",this);
	loadWorksheet.triggered.connect(this, "loadWorksheet()");

	QAction saveWorksheet= new QAction(Icons.exportWorksheet,"Export worksheet",this);
	saveWorksheet.triggered.connect(this, "saveWorksheet()");
	saveWorksheet.setShortcut("Ctrl+S");
	
	QAction clear= new QAction("Clear",this);
	clear.triggered.connect(this, "clear()");
	
	QAction flatten= new QAction("Flatten",this);
	flatten.triggered.connect(this, "flatten()");
	
	QAction close= new QAction(Icons.close, "Close worksheet", this);
	close.triggered.connect(this, "tabClosed()");
	close.setShortcut("Ctrl+W");
	
	QAction undo= new QAction("Undo", this);
	// Undo and redo go through the shared group, so they act on the stack of the current tab.
	undo.triggered.connect(MainWidget.getUndoGroupInstance(),"undo()");
	undo.setShortcut("Ctrl+Z");

	QAction redo= new QAction("Redo", this);
	redo.triggered.connect(MainWidget.getUndoGroupInstance(),"redo()");
	redo.setShortcut("Ctrl+Shift+Z");
	// Ctrl+Y is a second key for redo; the action above has Ctrl+Shift+Z, so this separate
	// shortcut is made once and kept.
	QKeySequence redoKeySeq = new QKeySequence("Ctrl+Y");
	if(redoShortcut == null) {
	    redoShortcut = new QShortcut(redoKeySeq, this);
	    redoShortcut.activated.connect(MainWidget.getUndoGroupInstance(),"redo()");
	}
	

	worksheetMenu.addAction(addWorksheet);
	worksheetMenu.addAction(loadDataset);
	worksheetMenu.addAction(loadWorksheet);
	worksheetMenu.addAction(saveWorksheet);
	worksheetMenu.addAction(clear);
	worksheetMenu.addAction(flatten);
	worksheetMenu.addAction(close);
	worksheetMenu.addAction(undo);
	worksheetMenu.addAction(redo);
	
	// On the global overview tab these two actions keep the default enabled state.
	if(getCurrentWorksheet()!=null){
	    if(getCurrentWorksheet().isEnabled()){
		clear.setEnabled(true);
		flatten.setEnabled(true);
	    }else{
		clear.setEnabled(false);
		flatten.setEnabled(false);
	    }
	}
    }
    
    /**
     * Display toggles appear only for a worksheet tab, each marked with a check icon when on; the
     * font size entry is always offered.
     */
    private void optionsMenuCalled(){
	optionsMenu.clear();
	
	if(getCurrentWorksheet()!=null){
	    QAction colorCodes = new QAction("Worksheet colors", this);
	    if(getCurrentWorksheet().isShowColorCodes())
		colorCodes.setIcon(Icons.checked);
	    colorCodes.triggered.connect(this, "colorCodes()");

	    QAction basketColorCodes = new QAction("Basket colors", this);
	    if(getCurrentWorksheet().isShowBasketColorCodes())
		basketColorCodes.setIcon(Icons.checked);
	    basketColorCodes.triggered.connect(this, "basketColorCodes()");

	    QAction numericData = new QAction("Numeric data", this);
	    if(getCurrentWorksheet().isShowNumeral())
		numericData.setIcon(Icons.checked);
	    numericData.triggered.connect(this, "numericData()");


	    optionsMenu.addAction(colorCodes);
	    optionsMenu.addAction(basketColorCodes);
	    optionsMenu.addAction(numericData);
	
	}
	QAction setFontSize = new QAction("Set font size", this);
	setFontSize.triggered.connect(this, "setFontSizeDialog()");	

	optionsMenu.addAction(setFontSize);
	
    }
    private void helpMenuCalled(){
	helpMenu.clear();
	
	helpMenu.addAction(Icons.mimeIcon, "About", this, "about()");
    }


    /**
     * Flips one display flag of the current worksheet; the Options menu only offers this on a
     * worksheet tab, so the worksheet is present.
     */
    public void colorCodes(){
	WorkWidgetView worksheet = getCurrentWorksheet();
	worksheet.setShowColorCodes(!worksheet.isShowColorCodes());    
    }
    /**
     * Flips the basket color flag of the current worksheet, offered only on a worksheet tab.
     */
    public void basketColorCodes(){
	WorkWidgetView worksheet = getCurrentWorksheet();
	worksheet.setShowBasketColorCodes(!worksheet.isShowBasketColorCodes());    
    }
    /**
     * Flips numeric display on the current worksheet, offered only on a worksheet tab.
     */
    public void numericData(){
	WorkWidgetView worksheet = getCurrentWorksheet();
	worksheet.setShowNumeral(!worksheet.isShowNumeral());    
    }
    
    private void about() {
	QMessageBox.about(this, "About MIME", "This tool was developed by " +
		"Alex Harper, Jordan Blake and Casey " +
		"Morgan for the Sample Research Group " + 
		"of Example University.");
    }

    /**
     * Ends the JVM at once; unlike closing the window, this does not pass through closeEvent, so
     * running threads are not asked to stop.
     */
    private void exit() {
	System.exit(0);
    }

    private void saveDatabase() {
	// An empty name means the dialog was cancelled, and nothing is written.
	String file = QFileDialog.getSaveFileName(this, "Save database as");
	if(!file.equals("")){
	    FlatDatabaseWriter writer = new FlatDatabaseWriter();
	    writer.writeDatabaseToFile(file, getCurrentWorksheet().getDb());
	}
    }

    /**
     * Writes the item groups of the current worksheet's database in tabbed form; an empty name
     * from the dialog means cancel.
     */
    private void saveTaxonomy() {
	String file = QFileDialog.getSaveFileName(this, "Save item taxonomy collection as");
	if(!file.equals("")){
	    TabbedTaxonomyWriter writer = new TabbedTaxonomyWriter();
	    writer.writeItemGroups(file, getCurrentWorksheet().getDb().getGroupedItems(null));
	}
    }

    private void savePatternCollection() {
	// Prompts for a file only when the current worksheet holds at least one rule.
	if(getCurrentWorksheet().getRules().size()>0){
	    String file = QFileDialog.getSaveFileName(this, "Save pattern collection as");
	    if(!file.equals("")){
		FlatDatabaseWriter writer = new FlatDatabaseWriter();
		writer.writePatternCollectionToFile(file, 
			getCurrentWorksheet().getDb(), getCurrentWorksheet().getRules());
	    }
	}
    }

    /**
     * The cast holds because the File menu offers this action only while the overview tab is
     * current.
     */
    private void saveOverview() {
	String file = QFileDialog.getSaveFileName(this, "Save global overview as");
	if(!file.equals("")){
	    ((GlobalWidget)tabWidget.currentWidget()).saveGlobalOverview(file);
	}
    }

    /**
     * Empties the shared cache one key at a time.
     */
    private void clearCache() {
	Cache cache = Cache.getInstance();
	Enumeration enumer = cache.keys();
	while(enumer.hasMoreElements())
	    cache.remove(enumer.nextElement());

    }
    
    /**
     * Keeps only leaf rules: every rule without sub-rules, at any depth, is detached from its
     * parent, the worksheet is emptied, and the leaves come back as top-level rules. Example:
     * group A holding B and C, next to a top-level D, becomes B, C and D; A is dropped because it
     * has sub-rules.
     */
    public void flatten(){
	if(getCurrentWorksheet()!=null){
	    ArrayList<Rule> list = new ArrayList<Rule>();
	    for(Rule rule : getCurrentWorksheet().getRules().getRecursiveRules()){
		if(!rule.hasSubRules()){
		    rule.setParentRule(null);
		    list.add(rule);
		}
	    }
	    getCurrentWorksheet().removeAllBaskets();
	    getCurrentWorksheet().addRules(list);
	}
    }

    public void clear(){
	if(getCurrentWorksheet()!=null)
	    getCurrentWorksheet().removeAllBaskets();

    }
    
    /**
     * Bundles the database properties, items, rules, active measures, exceptions, configuration
     * and the worksheet's properties map into a WorkSheet and writes it as XML. Returns when no
     * worksheet or database is present; an empty file name means cancel, and an IOException shows
     * an error box.
     */
    public void saveWorksheet(){
	if(getCurrentWorksheet()==null || getCurrentWorksheet().getDb()==null) return;
	String file = QFileDialog.getSaveFileName(this, "", "/home/jdoe/Desktop/Eindwerk/THESIS/experiment workspaces");
	
	TransactionDb db = getCurrentWorksheet().getDb(); 
	if(!file.equals("")){
	    try{
		DatabaseProperties properties = db.getDatabaseProperties();
		TransactionReader reader = db.getTransactionReader();
		NamingFileReader namingReader = db.getNamingFileReader();
		WorkSheet workSheet = new WorkSheet(
			properties, db.getAllItems(), getCurrentWorksheet().getRules(), 
			getCurrentWorksheet().getActiveMeasures(), 
			getCurrentWorksheet().getDb().getExceptions(), 
			this.configuration, getCurrentWorksheet().getPropertiesMap());
		
		XMLEncoder encoder = new XMLEncoder(
			new BufferedOutputStream( new FileOutputStream(file)));
		
		// The delegates come from the concrete properties, reader and naming reader objects, so
		// the encoder writes those classes the way they specify; the naming reader is optional and
		// skipped when absent.
		encoder.setPersistenceDelegate(properties.getClass(), properties.getDefaultPersistenceDelegate());
		encoder.setPersistenceDelegate(reader.getClass(), reader.getDefaultPersistenceDelegate());
		if(namingReader!=null)
		    encoder.setPersistenceDelegate(namingReader.getClass(), namingReader.getDefaultPersistenceDelegate());

		encoder.writeObject(workSheet);
		// Closing flushes the buffered stream and writes the closing XML tags; the file is
		// incomplete until then.
		encoder.close();
	    }catch(IOException e){
		QMessageBox.critical(this, "Cannot save this worksheet!", "Cannot save this worksheet!");	
	    }
	}
    }
    /** The classes saveWorksheet writes into a worksheet file. */
    private static final Class<?>[] worksheetClasses = { WorkSheet.class, TransactionDatabaseProperties.class,
	EpisodeDatabaseProperties.class, CartifyDatabaseProperties.class, NormalTransactionReader.class,
	FicTransactionReader.class, PerLineNamingFileReader.class, AssignmentNamingFileReader.class, ColorUnit.class,
	ItemUnit.class, RuleUnit.class, BasketUnit.class, EpisodeBasketUnit.class, ArrayList.class, LinkedList.class,
	HashMap.class };

    /**
     * Throws unless the file holds only what saveWorksheet writes: objects of worksheetClasses,
     * their properties, and add and put on their lists and maps. Decoding another file could create
     * objects of any class and call any of their methods.
     */
    private static void checkWorksheetFile(String file) throws IOException {
	// classes holds the names of every allowed class; properties pools the writable bean property
	// names of all of them, so a listed property name is accepted on any element.
	final Set<String> classes = new HashSet<String>(), properties = new HashSet<String>();
	// The element names the XMLDecoder format uses for the root, objects, statements, null and
	// primitive values; any other element, such as array or class, is rejected.
	final List<String> elements = Arrays.asList("java", "object", "void", "null", "string", "boolean",
		"char", "byte", "short", "int", "long", "float", "double");
	try {
	    for (Class<?> c : worksheetClasses) {
		classes.add(c.getName());
		// Stops at Object so inherited members such as getClass are left out, and keeps only
		// properties with a setter, since those are the only ones the decoder can set.
		for (PropertyDescriptor p : Introspector.getBeanInfo(c, Object.class).getPropertyDescriptors())
		    if (p.getWriteMethod() != null)
			properties.add(p.getName());
	    }
	    // Any class that a WorkSheet's saved objects add must also be listed in worksheetClasses,
	    // or loadWorksheet will reject files that saveWorksheet wrote.
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    // This parser feature rejects any file containing a DOCTYPE, so no entity declarations are
	    // read before the check runs.
	    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	    // Parses the whole file once as plain XML before loadWorksheet opens it again to decode;
	    // the first element that fails stops the parse.
	    factory.newSAXParser().parse(new File(file), new DefaultHandler() {
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		    // The factory is not namespace-aware, so the qualified name in name is the one
		    // checked; an element starts out allowed only if its name is in elements.
		    boolean allowed = elements.contains(name);
		    // Each attribute must pass its own rule: method may only be add or put, for list and
		    // map contents, and any other attribute may only be id, idref or version, so one such
		    // as field or index rejects the element.
		    for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.getQName(i), value = attributes.getValue(i);
			// The class on the root java element must be XMLDecoder, as XMLEncoder writes it;
			// elsewhere it must be a listed class. Example: <object class="java.util.ArrayList">
			// passes, while <object class="java.io.File"> fails because File is not listed.
			if (key.equals("class"))
			    allowed &= name.equals("java") ? value.equals(XMLDecoder.class.getName()) : classes.contains(value);
			else if (key.equals("property"))
			    allowed &= properties.contains(value);
			else if (key.equals("method"))
			    allowed &= value.equals("add") || value.equals("put");
			else
			    allowed &= key.equals("id") || key.equals("idref") || key.equals("version");
		    }
		    if (!allowed)
			throw new SAXException("Not in a worksheet file: <" + name + ">");
		}
	    });
	} catch (IntrospectionException | ParserConfigurationException | SAXException e) {
	    throw new IOException(e);
	}
    }

    /**
     * Loads a saved worksheet into the current tab: the file is screened, decoded, and the
     * database is rebuilt from the stored properties and loaded from its data files. The stored
     * item properties, groups, view properties, right panel, type-specific menus, rules and
     * measures are then restored, the views enabled and redrawn, and the undo history cleared.
     * Returns without asking when the overview tab is current.
     */
    public void loadWorksheet() {
	if(getCurrentWorksheet()==null) return;
	String file = QFileDialog.getOpenFileName(this,"","/home/jdoe/Desktop/Eindwerk/THESIS/experiment workspaces");
	
	if(!file.equals("")){
	    try{
		checkWorksheetFile(file);
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
		WorkSheet workSheet = (WorkSheet) decoder.readObject();
		decoder.close();
		// The database must be loaded before item properties and groups are applied, since both
		// are set on the items this load produces.
		TransactionDb db = workSheet.instantiateDb();
		db.loadData();
		getCurrentWorksheet().setDb(db);
		workSheet.setItemProperties(db.getAllItems());
		workSheet.setItemGroups(db);
		WorkWidgetView view = ((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView();
		view.setPropertiesMap(workSheet.getProperties());
		// Builds a fresh right panel for the new database; activateMeasures further down reads its
		// measure bar at tab index 0.
		showRightPanel(db);
		((WorkWidget)tabWidget.currentWidget()).removeExtraMenus();
		// An empty KSize property gives k = 10; a stored "25" gives 25. setKSizeCartify then
		// writes k into the database and every cartify measure, which needs the tool tabs that
		// showRightPanel has just made.
		if(db instanceof CartifyDb){
		    // Set K-Size fields
		    int KSize = view.getProperty("KSize").equals("") ? 10 : Integer.parseInt(view.getProperty("KSize"));

		    // Create CartifyMenu
		    CartifyMenu menu = new CartifyMenu(((WorkWidget)tabWidget.currentWidget()));
		    menu.setDimensionsLineEditText(((CartifyDb) db).getDimensionsString());
		    menu.setKSizeSpinBoxValue(KSize);
		    ((WorkWidget)tabWidget.currentWidget()).addMenu("Cartification tools", menu);		    
		    setKSizeCartify(KSize);
		}else if(db instanceof EpisodeDb){
		    // Set window size fields
		    int windowSize = view.getProperty("WindowSize").equals("") ? 10 : Integer.parseInt(view.getProperty("WindowSize"));

		    // Create EpisodeMenu
		    EpisodeMenu menu = new EpisodeMenu(((WorkWidget)tabWidget.currentWidget()));
		    // An empty WindowSize property falls back to 10; setEpiWindowSize then stores it, sets
		    // it on the episode database and redraws.
		    menu.setWindowSize(windowSize);
		    ((WorkWidget)tabWidget.currentWidget()).addMenu("Episode tools", menu);

		    setEpiWindowSize(windowSize);
		}
		// The stored rules are rebuilt against this view and the newly loaded database.
		view.setRules(workSheet.convertRules(getCurrentWorksheet(), db));
		((MeasureBar)getCurrentWorksheet().getToolTabWidget().widget(0)).activateMeasures(workSheet.getMeasures());
		sourceWidget.setEnabled(true);
		tabWidget.widget(tabWidget.currentIndex()).setEnabled(true);
		view.setEnabled(true);
		this.invokeRedraw(getCurrentWorksheet(), true);
		updateStatusBar();

		// The active stack is now the current worksheet's; its old commands refer to rules that
		// were replaced, so they are dropped.
		getUndoGroupInstance().activeStack().clear();
	    }catch(IOException e){
		QMessageBox.critical(this, "Cannot load this worksheet!", "Cannot load this worksheet!");	
	    }
	}

    }
    /**
     * Asks for a data file, its type and options, then loads it into the current worksheet,
     * replacing its rules and undo history. The transaction reader follows the chosen file type;
     * episode and cartify data also get their tool menu. Returns without asking when the overview
     * tab is current.
     */
    public void loadDataset() {
	if(getCurrentWorksheet()==null) return;
	FileLoadDialog dialog = new FileLoadDialog();
	dialog.show();

	if(dialog.exec()==QDialog.DialogCode.Accepted.value()) {
	    // Clear all things
	    clear();
	    // Runs before the file check below, so the worksheet is emptied whichever branch follows.
	    getUndoGroupInstance().activeStack().clear();

	    DatabaseFileType fileType = dialog.getFileType();
	    String filename = dialog.getFilename();
	    String filenameNaming = dialog.getNamingFilename();
	    String delim = dialog.getDelimiter();
	    LinkedList exceptions = dialog.getExcludedItems();
	    File file = null;

	    if((file=new File(filename)).exists()) {
		TransactionDb tdb = null;
		long start = System.currentTimeMillis();

		// Create NamingFileReader
		NamingFileReader namingReader = null; 
		// An empty naming file name means items keep their raw names and no naming reader is made.
		if(!filenameNaming.equals("")) {
		    NamingFileType namingType = dialog.getNamingFileType();
		    // Only the per-line and assignment naming types produce a reader; any other type
		    // leaves it null.
		    if(namingType.equals(NamingFileType.PERLINE))
			namingReader = new PerLineNamingFileReader(filenameNaming, dialog.getNamingFileColumn());
		    else if(namingType.equals(NamingFileType.ASSIGNMENT))
			namingReader = new AssignmentNamingFileReader(filenameNaming);
		}

		// Remove extra menus
		((WorkWidget)tabWidget.currentWidget()).removeExtraMenus();

		// Plain transactions and the FIC15 format share TransactionDb and differ only in their
		// reader.
		if(fileType.equals(DatabaseFileType.TRANSACTIONS))
		    tdb=new TransactionDb(filename, filenameNaming, dialog.getLongFormat(),exceptions,
			    new NormalTransactionReader(file, delim), namingReader);
		else if(fileType.equals(DatabaseFileType.FIC15))
		    tdb=new TransactionDb(filename, filenameNaming, dialog.getLongFormat(),exceptions,
			    new FicTransactionReader(file), namingReader);
		else if(fileType.equals(DatabaseFileType.EPISODES)){
		    tdb=new EpisodeDb(filename, filenameNaming,exceptions,
			    dialog.getTimeStamps(),dialog.getWindowSize(),new NormalTransactionReader(file, delim),
			    namingReader);
		    // The window size is stored as a worksheet property, which saveWorksheet keeps and
		    // loadWorksheet reads back.
		    getCurrentWorksheet().setProperty("WindowSize", String.valueOf(dialog.getWindowSize()));
		    // Add extra menu
		    EpisodeMenu menu = new EpisodeMenu(((WorkWidget)tabWidget.currentWidget()));
		    menu.setWindowSize(dialog.getWindowSize());
		    ((WorkWidget)tabWidget.currentWidget()).addMenu("Episode tools", menu);
		}
		else if(fileType.equals(DatabaseFileType.CARTS)){
		    // Cartified data starts with k = 10, the same value loadWorksheet falls back to when
		    // no KSize is stored.
		    tdb=new CartifyDb(filename, filenameNaming, exceptions, 10,
			    dialog.getCartifiedData(), new NormalTransactionReader(file, delim), namingReader, 
			    dialog.getLoadOriginalData());
		    // Add extra menu
		    CartifyMenu menu = new CartifyMenu(((WorkWidget)tabWidget.currentWidget()));
		    menu.setDimensionsLineEditText(((CartifyDb) tdb).getDimensionsString());
		    ((WorkWidget)tabWidget.currentWidget()).addMenu("Cartification tools", menu);		    
		}
		// Reads the data file; the timing printed below covers reader setup and this load.
		tdb.loadData();

		long end = System.currentTimeMillis() - start;
		Verbose.println("File loadtime in millis: "+end);

		// Measures are reset before the new database is attached, so none from the old data stay
		// active.
		getCurrentWorksheet().setActiveMeasures(new ArrayList<Measure>());
		getCurrentWorksheet().setDb(tdb);

		// Builds the right panel for the new database, redraws the source view and enables the
		// worksheet.
		activateWorksheet();

		((WorkWidget)tabWidget.currentWidget()).updateMenus();
		updateStatusBar();

		end = System.currentTimeMillis() - start;
		Verbose.println("Total loadtime in millis: "+end);

		// Every worksheet tab is told of the change.
		workSheetsUpdated();
	    }else {
		QMessageBox.critical(this,"Datafile not found", "Cannot find the selected datafile!");
	    }
	}
    }

    /**
     * Loads a fixed, space-delimited episode file from a path relative to the working directory
     * into the current worksheet, with window size 1 and timestamps taken from Conf; no dialog is
     * shown and no tool menu is added.
     */
    public void loadExampleDataSet() {
	String filename = "./plugins/miners/testdata2";
	String filenameNaming = "";
	DatabaseFileType fileType = DatabaseFileType.EPISODES;

	File file = null;

	if((file=new File(filename)).exists()) {
	    String delim = " ";
	    Boolean longFormat = false;
	    String exception = "";

	    LinkedList<String> exceptions = new LinkedList<String>();
	    // The exception string is empty, so the tokenizer yields no tokens and no items are
	    // excluded.
	    StringTokenizer strTok = new StringTokenizer(exception, delim);
	    while(strTok.hasMoreTokens()) {
		try {
		    String token = strTok.nextToken();
		    exceptions.add(token);
		}catch(Exception e) {
		    e.printStackTrace();
		}
	    }

	    TransactionDb tdb = null;
	    long start = System.currentTimeMillis();

	    NamingFileReader namingReader = null; 

	    if(fileType.equals(DatabaseFileType.TRANSACTIONS))
		tdb=new TransactionDb(filename, filenameNaming, longFormat, exceptions,
			new NormalTransactionReader(file, delim), namingReader);
	    else if(fileType.equals(DatabaseFileType.FIC15))
		tdb=new TransactionDb(filename, filenameNaming, longFormat, exceptions,
			new FicTransactionReader(file), namingReader);
	    else if(fileType.equals(DatabaseFileType.EPISODES))
		tdb=new EpisodeDb(filename, filenameNaming, exceptions,Conf.useTimestamps, 1,
			new NormalTransactionReader(file, delim), namingReader);
	    else if(fileType.equals(DatabaseFileType.CARTS))
		tdb=new CartifyDb(filename, filenameNaming, exceptions, 10, true,
			new NormalTransactionReader(file, delim), namingReader, false);
	    tdb.loadData();

	    long end = System.currentTimeMillis() - start;
	    Verbose.println("File loadtime in millis: "+end);

	    // Needs a worksheet tab to be current, since the database goes straight onto it.
	    getCurrentWorksheet().setDb(tdb);
	    activateWorksheet();

	    end = System.currentTimeMillis() - start;
	    Verbose.println("Total loadtime in millis: "+end);
	}else {
	    QMessageBox.critical(this,"Datafile not found", "Cannot find the selected datafile!");
	}
    }
    
    /**
     * Adds an empty, disabled worksheet and makes it current; the source widget is cleared to
     * match.
     */
    public void addNewWorkTab() {
	WorkWidget workWidget = new WorkWidget(sourceWidget, this);

	workWidget.setEnabled(false);
	workWidget.getWorkWidgetView().setEnabled(false);
	sourceWidget.setEnabled(false);
	workWidget.getWorkWidgetView().setDb(null);
	sourceWidget.setDb(null);

	// Inserted at count() - 1, just before the last tab, which is the overview unless tabs were
	// moved. The counter is incremented first, so the first added tab is "Worksheet 2", after the
	// initial "Worksheet 1".
	tabWidget.insertTab(tabWidget.count()-1, workWidget, Icons.worksheet, "Worksheet "+(++worksheetNumber));
	// Making it current runs tabChanged, which hides the right panel because this worksheet has no
	// database yet.
	tabWidget.setCurrentWidget(workWidget);
	sourceWidget.fetchGraphicItems();
	sourceWidget.drawNodes();
	statusBar.addWorkWidgetView(workWidget.getWorkWidgetView());

	workSheetsUpdated();
    }

    /**
     * Only a cartify database gets an extra menu here, filled with its dimensions text.
     */
    public void addExtraMenus(TransactionDb db) {
	if(db instanceof CartifyDb) {
	    CartifyMenu menu = new CartifyMenu(((WorkWidget)tabWidget.currentWidget()));
	    menu.setDimensionsLineEditText(((CartifyDb) db).getDimensionsString());
	    ((WorkWidget)tabWidget.currentWidget()).addMenu("Cartification tools", menu);
	}
    }
    /**
     * Non-worksheet tabs, such as the overview, are skipped.
     */
    private void workSheetsUpdated() {
	for(int i=0;i<tabWidget.count();i++)
	    if(tabWidget.widget(i) instanceof WorkWidget)
		((WorkWidget) tabWidget.widget(i)).workSheetsUpdated();
    }

    /**
     * A worksheet tab with a database gets back its own stored right panel and becomes the source
     * widget's database; one without a database gets the right panel hidden and is disabled. Any
     * other tab hides the right panel, source widget and limiter and shows the overview with the
     * status bar's global measures. The undo group always switches to the stack of the tab now
     * shown.
     */
    public void tabChanged(int tabindex) {
	if((tabWidget.widget(tabindex) instanceof WorkWidget)){
	    sourceWidget.show();
	    limiter.show();
	    WorkWidget work = (WorkWidget) tabWidget.widget(tabindex);
	    if(work!=null) {
		// A new tab has been created or
		// has changed the current tab		
		if(work.getWorkWidgetView().getDb()!=null) {
		    // We have selected a initialised/loaded
		    // worksheet
		    showRightPanel(work.getWorkWidgetView().getDb(), false);
		    // newOutput false reuses the tool tabs and log this worksheet kept, so its measure
		    // settings and output history survive the switch.
		    work.setEnabled(true);
		    sourceWidget.setEnabled(true);
		    sourceWidget.setDb(work.getWorkWidgetView().getDb());
		    // A selected basket is selected again so the source widget shows its items; otherwise
		    // all items are redrawn.
		    if(work.getWorkWidgetView().getSelectedBasket()!=null)
			work.getWorkWidgetView().selectBasket(work.getWorkWidgetView().getSelectedBasket());
		    else {
			sourceWidget.fetchGraphicItems();
			sourceWidget.drawNodes();
		    }
		}else {
		    // New tab has been created => hide the
		    // toolTabWidget and outputfield
		    hideRightPanel();
		    // The worksheet and source widget stay disabled until a database is loaded into this
		    // tab.
		    work.setEnabled(false);
		    sourceWidget.setEnabled(false);
		    sourceWidget.setDb(null);
		    sourceWidget.fetchGraphicItems();
		    sourceWidget.drawNodes();
		}
		statusBar.updateMeasures(StatusBar.ChangeType.TABCHANGED);
	    }
	    // Each worksheet has its own undo stack, so undo and redo only touch the visible
	    // worksheet.
	    getUndoGroupInstance().setActiveStack(work.getWorkWidgetView().getUndoStack());
	} else {
	    // The widgets are hidden and taken out of the layout but not deleted, since each worksheet
	    // keeps its own for later reuse.
	    if(toolTabWidget!=null){
		toolTabWidget.hide();
		rightLayout.removeWidget(toolTabWidget);
	    }
	    if(outputWidget!=null){
		outputWidget.hide();
		rightLayout.removeWidget(outputWidget);
	    }
	    // The overview has its own undo stack, separate from every worksheet's.
	    getUndoGroupInstance().setActiveStack(globalOverViewUndoStack);
	    globalWidget.getMeasureBar().updateList(false,false,false);
	    globalWidget.setGlobalMeasures(statusBar.getActiveMeasures());
	    statusBar.removeLabels();
	    sourceWidget.hide();
	    limiter.hide();
	    globalWidget.refresh();
	}
    }

    /**
     * Removing a widget from the layout does not delete it; the worksheet still holds it and
     * showRightPanel can put it back.
     */
    public void hideRightPanel() {
	if(toolTabWidget!=null){
	    toolTabWidget.hide();
	    rightLayout.removeWidget(toolTabWidget);
	}
	if(outputWidget!=null){
	    outputWidget.hide();
	    rightLayout.removeWidget(outputWidget);
	}
    }
    /**
     * Always builds a fresh panel.
     */
    public void showRightPanel(TransactionDb db) {
	showRightPanel(db, true);
    }

    /**
     * With newOutput true, builds new measure, miner and post-processing bars plus a new log and
     * stores them on the current worksheet; with false, shows the ones the current worksheet
     * already holds. Either way the fields then point at the current worksheet's widgets.
     */
    public void showRightPanel(TransactionDb db, boolean newOutput) {
	// outputWidget is assigned together with toolTabWidget in both branches below, so both are
	// taken down together.
	if(toolTabWidget != null) {
	    toolTabWidget.hide();
	    outputWidget.hide();
	    rightLayout.removeWidget(toolTabWidget);
	    rightLayout.removeWidget(outputWidget);
	}

	if(newOutput) {
	    getCurrentWorksheet().setToolTabWidget(null);

	    toolTabWidget = new QTabWidget();
	    // Flags passed to MeasureBar by database type: episode data sets index 2, cartify data
	    // index 3, any other data indexes 0 and 1. Example: a CartifyDb gives {false, false,
	    // false, true}.
	    Boolean[] activate = new Boolean[]{false, false, false, false};
	    if(db instanceof EpisodeDb)
		activate[2] = true;
	    else if(db instanceof CartifyDb)
		activate[3] = true;
	    else {
		activate[0] = true;
		activate[1] = true;
	    }
	    measureBar=new MeasureBar(this, activate);
	    minerBar=new MinerBar(this);
	    groupBar=new PostProcessingBar(this);
	    toolTabWidget.addTab(measureBar, null, "Measures");
	    toolTabWidget.addTab(minerBar, null, "Miners");
	    toolTabWidget.addTab(groupBar, null, "Post-processing");
	    rightLayout.addWidget(toolTabWidget);
	    getCurrentWorksheet().setToolTabWidget(toolTabWidget);
	    // The new bar's default measure is activated at once, so the view has a measure as soon as
	    // the panel appears.
	    activateMeasure(((MeasureBar) toolTabWidget.widget(0)).getDefaultMeasure());

	    outputWidget = new QTextEdit();
	    outputWidget.setReadOnly(true);
	    getCurrentWorksheet().setOutputWidget(outputWidget);
	    rightLayout.addWidget(outputWidget);

	    // Tools and log share the column 7 to 3; indexes follow the order the two widgets were
	    // added.
	    rightLayout.setStretch(0, 7);
	    rightLayout.setStretch(1, 3);
	}else {
	    // Reuses the current worksheet's stored widgets; that worksheet must have had a panel
	    // built before.
	    toolTabWidget = getCurrentWorksheet().getToolTabWidget();
	    rightLayout.addWidget(toolTabWidget);
	    toolTabWidget.show();
	    outputWidget = getCurrentWorksheet().getOutputWidget();
	    outputWidget.show();
	    rightLayout.addWidget(outputWidget);
	    rightLayout.setStretch(0, 7);
	    rightLayout.setStretch(1, 3);
	}
    }

    /**
     * Closes the current worksheet tab and selects its left neighbour; returns when the overview
     * tab is current, so it cannot be closed this way. Example: closing the tab at index 2 selects
     * index 1.
     */
    public void tabClosed() {
	if(getCurrentWorksheet()==null) return;
	int tabIndex = tabWidget.currentIndex();
	tabWidget.removeTab(tabIndex);
	if(tabIndex>0) 
	    tabWidget.setCurrentIndex(tabIndex-1);
	workSheetsUpdated();
    }

    /**
     * Removes tabs until one remains: index 0 when it holds a worksheet, otherwise index 1.
     * Example: [W1, Overview, W2] drops W1, then sees the overview at 0 and drops W2, leaving only
     * the overview.
     */
    public void closeAllTabs() {
	while(tabWidget.count()!=1)
	    tabWidget.removeTab(tabWidget.widget(0) instanceof WorkWidget ? 0 : 1);
    }

    /**
     * Gives the measure all flat sub-rules of the current worksheet, makes it the view's measure
     * and repositions the rules. With a selected basket the source widget redraws only when
     * fetchGraphicItems reports a change; without one it redraws everything.
     */
    public void activateMeasure(Measure measure) {
	Verbose.println(measure.getName()+" measure activated");
	WorkWidgetView currentWorksheet = ((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView();
	Basket sel = currentWorksheet.getSelectedBasket();

	measure.setRules(getCurrentWorksheet().getRules().getFlatSubRules());

	currentWorksheet.setMeasure(measure);
	currentWorksheet.positionRules();

	if(sel!=null) {
	    if(sourceWidget.fetchGraphicItems(currentWorksheet.getRule(sel), sel, measure))
		sourceWidget.drawNodes();
	}	
	else {
	    sourceWidget.fetchGraphicItems();
	    sourceWidget.drawNodes();
	}

    }

    public void activateMeasures(ArrayList<Measure> measures) {
	((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView().setActiveMeasures(measures);
    }

    /**
     * Recomputes the measures shown in the status bar.
     */
    public void updateStatusBar() {
	statusBar.updateMeasures();
    }

    /**
     * Reports an ordering change to the status bar rather than a general update.
     */
    public void updateStatusBar(boolean checkOrdering) {
	statusBar.updateMeasures(StatusBar.ChangeType.ORDERINGUPDATED);
    }

    /**
     * Sends the global measures to the measure bar of every worksheet that has tool tabs, then to
     * the status bar and the overview. On a worksheet tab its group information is marked stale
     * and the status bar list refreshed; on the overview tab the overview is refreshed.
     */
    public void activateGlobalMeasures(ArrayList<GlobalMeasure> measures) {
	for(int i=0;i<tabWidget.count();i++) {
	    if(tabWidget.widget(i) instanceof WorkWidget && ((WorkWidget) tabWidget.widget(i)).getWorkWidgetView().getToolTabWidget() != null)
	    ((MeasureBar) ((WorkWidget) tabWidget.widget(i)).getWorkWidgetView().getToolTabWidget().widget(0)).
	    setActiveGlobalMeasures(measures);
	}

	// update status bar
	statusBar.setGlobalMeasures(measures);

	// update global overview bar
	globalWidget.setGlobalMeasures(measures);

	if(getCurrentWorksheet()!=null) {
	    getCurrentWorksheet().dirtyGroupInfo();
	    statusBar.updateMeasuresList();
	}
	else
	    globalWidget.refresh();
    }

    /**
     * Logs the run to the current worksheet's output, disables its view, shows a progress bar and
     * starts the miner on a new thread keyed to the worksheet. A call with no extra arguments gets
     * an empty array, not null, so it still runs and only omits the parameter list.
     */
    public void activateMiner(AbstractMiner miner, Object ... params) {
	if(params==null) return;

	String toDisplay = "Running "+miner.getName();
	// Example log line: "Running X with parameters [3, 0.5] and rules [{a}, {b}]", where the last
	// item of each list has no trailing comma.
	if(params!=null && params.length!=0) {
	    toDisplay+=" with parameters [";
	    for(int i=0;i<params.length-1;i++)
		toDisplay+=params[i]+", ";

	    toDisplay+=params[params.length-1]+"]";
	}
	List<Rule> selectedRules = getCurrentWorksheet().getSelectedRules();

	if(selectedRules.size()!=0) {
	    toDisplay+=" and rules [";
	    for(int i=0;i<selectedRules.size()-1;i++)
		toDisplay+="{"+selectedRules.get(i).toString()+"}, ";

	    toDisplay+="{"+selectedRules.get(selectedRules.size()-1).toString()+"}]";
	}

	// outputWidget is the current worksheet's log, since each tab switch points the field at that
	// worksheet's own.
	outputWidget.append(toDisplay);

	WorkWidget workWidget = ((WorkWidget)tabWidget.currentWidget());
	workWidget.getWorkWidgetView().setEnabled(false);
	workWidget.showProgressBar();

	QThread t = createThread(new Miner(miner, workWidget, getCurrentWorksheet().getMeasure(), params), workWidget);
	// finished is emitted when the worker thread ends; done() handles every widget queued by then.
	t.finished.connect(this, "done()");
	t.start();
    }

    /**
     * Like activateMiner but for post-processing, and without a log line; done() later reports the
     * number of groups found.
     */
    public void activateGrouper(AbstractGrouper grouper, Object ... params) {
	if(params==null) return;

	WorkWidget workWidget = ((WorkWidget)tabWidget.currentWidget());
	workWidget.getWorkWidgetView().setEnabled(false);
	workWidget.showProgressBar();

	QThread t = createThread(new PostProcessor(grouper, workWidget, params), workWidget);
	t.finished.connect(this, "done()");
	t.start();
    }

    /**
     * Interrupts the thread of the widget's recorded runnable, asks the runnable to stop, and
     * gives the widget back its enabled view. When no runnable is recorded for the widget, nothing
     * happens.
     */
    public void cancel(WorkWidget widget) {
	Verbose.println("Thread stopped");
	MiMERunnable runnable = runningAlgorithms.get(widget);
	if (runnable != null) {
	    
	    // Runnables are matched by identity; only the first pair holding this runnable is
	    // interrupted.
	    for (int i = 0 ; i < threadPairs.size() ; i++) {
		if (threadPairs.get(i).getFirst() == runnable) {
		    QThread thread = threadPairs.get(i).getSecond();
		    thread.interrupt();
		    break;
		}
	    }
	    runnable.stop();
	    widget.removeProgressBar();
	    widget.getWorkWidgetView().setEnabled(true);
	    runningAlgorithms.remove(widget);
	}	
    }

    /**
     * Drains the whole queue on each call, so widgets that finished together are all handled and
     * later calls find it empty. Each widget's rules go onto the undo group's active stack, which
     * belongs to whichever tab is current at that moment.
     */
    public void done() {
	while(queueFinishedAlgorithms.size()!=0) {
	    WorkWidget widget = queueFinishedAlgorithms.remove(0);

	    Pair<ArrayList<Rule>,Integer> newRules = minedRules.get(widget);
	    // Pushing a QUndoStack command runs its redo at once, which adds the rules; an empty or
	    // missing result pushes nothing. The last argument is true for miner results.
	    if(newRules!=null && (newRules.getFirst())!=null && newRules.getFirst().size()>0)
		getUndoGroupInstance().activeStack().push(
			new AddRulesCommand(widget.getWorkWidgetView(), 
				newRules.getFirst(), newRules.getSecond()!=-1));	

	    minedRules.remove(widget);
	    widget.removeProgressBar();
	    widget.getWorkWidgetView().setEnabled(true);

	    // Example: a miner returning 12 rules with count 3 logs "12 rules have been found. 3 rules
	    // have been filtered"; count -1 logs the number of post-processing groups; no entry logs a
	    // cancel.
	    if(newRules!=null) {
		if(newRules.getSecond()!=-1)
		    widget.getWorkWidgetView().getOutputWidget().append(
			    "Mining finished, "+
			    newRules.getFirst().size()+" rules have been found. "+
			    newRules.getSecond()+" rules have been filtered from the original mining process.\n");
		else
		    widget.getWorkWidgetView().getOutputWidget().append(
			    "Post-processing finished, "+
			    newRules.getFirst().size()+" groups have been found.\n");
	    }
	    else
		widget.getWorkWidgetView().getOutputWidget().append("Cancelled running proces.\n");
	}
    }

    public MeasureBar getMeasureBar() {
	return measureBar;
    }

    /**
     * Returns null while the overview tab is current, which most callers check before use.
     */
    public WorkWidgetView getCurrentWorksheet() {
	QWidget widget = tabWidget.currentWidget();
	if(widget instanceof WorkWidget) {
	    return ((WorkWidget)widget).getWorkWidgetView();
	}else 
	    return null;
    }
    public SourceWidget getSourceWidget() {
	return sourceWidget;
    }

    /**
     * Returns the XML configuration set by initialize.
     */
    public static XMLConfiguration config() {
	return config;
    }

    public static Configuration getConfig() {
	return configuration;
    }

    public QTabWidget getTabWidget() {
	return tabWidget;
    }

    public boolean isAutoRefresh() {
	return autoRefresh;
    }

    /**
     * Only a switch to true triggers a status bar update.
     */
    public void setAutoRefresh(boolean autoRefresh) {
	this.autoRefresh = autoRefresh;
	if(autoRefresh) 
	    statusBar.updateMeasures();
    }


    public StatusBar getStatusBar() {
	return statusBar;
    }

    /**
     * Reads the whole file, then handles it line by line: "{" opens a nested group under the
     * current one, "}" goes back to the parent, and any other line becomes a rule through
     * OutputLine.convert. Returns the top-level rules and the number of lines that gave no rule.
     * Example: "a b", "{", "c", "d", "}" gives a rule for "a b" and a group holding c and d.
     */
    public Pair<ArrayList<Rule>, Integer> loadOutputRules(final String filename, WorkWidgetView workWidgetView, boolean afterMining, Map<Integer, Item> map) {
	    try {
		BufferedReader reader= new BufferedReader(new FileReader(filename));

		// When ready() reports nothing to read, an empty rule list with zero failures is returned.
		if(reader.ready()){
		    String line;
		    StringBuffer buffer= new StringBuffer();

		    while((line=reader.readLine())!=null){
			buffer.append(line+"\n");
		    }
		    reader.close();

		    //loading the rules
		    Verbose.println(buffer.toString());
		    // StringTokenizer skips empty tokens, so blank lines are ignored and never counted as
		    // failures.
		    StringTokenizer strTok= new StringTokenizer(buffer.toString(), "\n");
		    // A placeholder root that collects the top-level rules; it is never returned itself.
		    Rule pattern= new Rule(workWidgetView);
		    Rule pointer= pattern;
		    // The selected rules are read once and passed to every line's conversion.
		    Rules selItems = workWidgetView.getSelectedRules();

		    int amountFailed = 0;

		    while(strTok.hasMoreTokens()) {
			String token= strTok.nextToken();

			if (token.equals("{")) {
			    Rule newpointer= new Rule(workWidgetView);
			    pointer.addSubRule(newpointer);
			    newpointer.setParentRule(pointer);
			    pointer= newpointer;
			} else if(token.equals("}")){
			    pointer= pointer.getParentRule();
			} else{
			    OutputLine outputLine=OutputLine.convert(token, workWidgetView.getDb(), workWidgetView, selItems, afterMining, map);
			    // A null result or an empty rule counts as one failed line.
			    if(outputLine!=null && !outputLine.getRule().isEmpty())  pointer.addSubRule(outputLine.getRule());
			    else amountFailed += 1;
			}
		    }
		    
		    Rules toAdd = pattern.getSubRules();
		    // The rules lose their link to the placeholder root so they become top-level rules.
		    for(Rule r: toAdd)
			r.setParentRule(null);

		    return new Pair<ArrayList<Rule>, Integer>(toAdd, amountFailed);
		}
		return new Pair<ArrayList<Rule>, Integer>(new Rules(workWidgetView), 0);
	    } catch(IOException e) {
		// invokeAndWait shows the error box on the GUI thread and blocks until it closes, so this
		// method can also run from a worker thread.
		QApplication.invokeAndWait( new Runnable() {
		    public void run() {
			QMessageBox.critical(MainWidget.getInstance(), "Cannot load this file!", "This file ( "+filename+") cannot be loaded.");
		    } });
	    }
	    return new Pair<ArrayList<Rule>, Integer>(new Rules(workWidgetView), 0);	
    }
    public Pair<ArrayList<Rule>, Integer> loadOutputRules(final String filename, WorkWidgetView workWidgetView, boolean afterMining) {
	return loadOutputRules(filename, workWidgetView, afterMining, null);
    }

    /**
     * Reads one rule per line: a line without ";" is an ordinary rule, and a line with ";" becomes
     * a ClusterRule whose parts are its sub-rules. Example: "a b;c d" gives one ClusterRule
     * holding the rules for "a b" and "c d". Returns the top-level rules and the count of parts
     * that gave no rule.
     */
    public Pair<ArrayList<Rule>, Integer> loadOutputRectangles(final String filename, WorkWidgetView workWidgetView, boolean afterMining) {
	    try {
		String line;

		BufferedReader reader= new BufferedReader(new FileReader(filename));

		if(reader.ready()){

		    Rule pattern= new Rule(workWidgetView);
		    Rule pointer= pattern;
		    int amountFailed = 0;

		    while((line=reader.readLine())!=null) {
			// The selected rules are read again for each line.
			Rules selItems = workWidgetView.getSelectedRules();

			StringTokenizer strTok= new StringTokenizer(line,";");

			if(strTok.countTokens()==1) { // Normal rule
			    OutputLine outputLine=OutputLine.convert(line, workWidgetView.getDb(),
				    workWidgetView, selItems, afterMining, null);
			    if(outputLine!=null && !outputLine.getRule().isEmpty()) pointer.addSubRule(outputLine.getRule());
			    else amountFailed++;
			}else { // Rectangle
			    ClusterRule rule = new ClusterRule(workWidgetView);
			    pointer.addSubRule(rule);
			    rule.setParentRule(pointer);
			    Rule subRules = rule;

			    while(strTok.hasMoreTokens()) {
				String token= strTok.nextToken();
				OutputLine outputLine=OutputLine.convert(token, workWidgetView.getDb(),
					workWidgetView, selItems, afterMining, null);
				if(outputLine!=null && !outputLine.getRule().isEmpty()) subRules.addSubRule(outputLine.getRule());
				else amountFailed++;
			    }
			    // The cluster rule is updated only after all its parts are added.
			    rule.updateRule();

			    // The cluster's parent is the current pointer, so the pointer stays at the root
			    // and clusters never nest across lines.
			    pointer = subRules.getParentRule();
			}

		    }
		    reader.close();
		    Rules rules = pattern.getSubRules();
		    for(Rule r: rules)
			r.setParentRule(null);
		    return new Pair<ArrayList<Rule>, Integer>(rules, amountFailed);
		}
		return new Pair<ArrayList<Rule>, Integer>(new Rules(workWidgetView), 0);
	    } catch(IOException e) {
		QApplication.invokeAndWait( new Runnable() {
		    public void run() {
			QMessageBox.critical(MainWidget.getInstance(), "Cannot load this file!", "This file ( "+filename+") cannot be loaded.");
		    } });
	    }	
	    return new Pair<ArrayList<Rule>, Integer>(new Rules(workWidgetView), 0);	
    }

    /**
     * Adds the rules straight to the current worksheet without an undo command; the failure count
     * is not used.
     */
    public void loadOutput(final String filename, boolean afterMining) {

	Pair<ArrayList<Rule>, Integer> newRules = loadOutputRules(filename, getCurrentWorksheet(), afterMining);
	getCurrentWorksheet().addRules(newRules.getFirst());

    }

    private void setWindowSizeDialog() {
	windowSizeDialog();
    }

    /**
     * Returns the item count of the current worksheet's database; on the overview tab, the largest
     * count over all worksheet tabs. Example: worksheets with 40 and 75 items give 75.
     */
    private int getMaximumNumberOfItems() {
	WorkWidgetView workSheet = null;
	if((workSheet=getCurrentWorksheet())!= null)
	    return workSheet.getDb().getItems().size();
	else {
	    int ret = 0;
	    // Search maximum item size over all worksheet
	    for(int i=0;i<tabWidget.count();i++) {
		QWidget widget = tabWidget.widget(i);
		if(widget instanceof WorkWidget) {
		    int idb = ((WorkWidget)widget).getWorkWidgetView().getDb().getItems().size();
		    if(idb>ret) ret = idb;
		}
	    }
	    return ret;
	}
    }

    private void setKSizeCartifyDialog() {
	GenericDialog dialog = new GenericDialog("Cartify Settings");

	// Set K-Size fields
	String tempKSize = getCurrentWorksheet().getProperty("KSize");
	// An empty KSize property gives 10; the dialog allows 0 up to the largest item count, in steps
	// of 1.
	int KSize = getCurrentWorksheet() != null ? (tempKSize.equals("") ? 10 : 
	    Integer.valueOf(getCurrentWorksheet().getProperty("KSize"))) : 0;
	    int minKSize = 0;
	    int maxKSize = getMaximumNumberOfItems();
	    dialog.addIntegerQuery("KSize", "K-Size", KSize, minKSize, maxKSize, 1);

	    if(getCurrentWorksheet() == null)
		dialog.addWarningMessage("This will change the k-value of all open worksheets!!!");

	    if(dialog.exec()==QDialog.DialogCode.Accepted.value()) {
		int k = dialog.getInteger("KSize");
		setKSizeCartify(k);		
	    }
    }

    /**
     * The new size goes to the static sizes of items, dock and text-only baskets, so it holds for
     * all worksheets; only the current one is redrawn now.
     */
    private void setFontSizeDialog() {
	GenericDialog dialog = new GenericDialog("Font settings");

	// The dialog offers 0 to 100 in steps of 1, starting from the current item size.
	int size = Item.getSize();
	dialog.addIntegerQuery("FontSize", "Font Size", size, 0, 100, 1);

	if(dialog.exec()==QDialog.DialogCode.Accepted.value()) {
	    int newsize = dialog.getInteger("FontSize");
	    Item.setSize(newsize);
	    WorkDock.setSize(newsize);
	    Basket.setTextOnlyModeSize(newsize);
	    QApplication.invokeAndWait( new Runnable() {
		public void run() {
		    if(getCurrentWorksheet()==null) return;
		    sourceWidget.drawNodes();
		    ((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView().positionRules();
		} } );
	}
    }

    private void windowSizeDialog() {
	GenericDialog dialog = new GenericDialog("Episode Settings");

	// Set window size field
	int windowSize = 60;	
	// Starts at 60 in steps of 5, not at the database's current window size.
	dialog.addIntegerQuery("WindowSize", "Window size", windowSize, 0, -1, 5);

	if(dialog.exec()==QDialog.DialogCode.Accepted.value()) {
	    int newWindowSize = dialog.getInteger("WindowSize");
	    TransactionDb db = getCurrentWorksheet().getDb();
	    // Nothing changes unless the current database holds episodes and the size really differs.
	    if(!(db instanceof EpisodeDb)) return;
	    if(newWindowSize==((EpisodeDb) db).getWindowSize()) return;
	    setEpiWindowSize(newWindowSize);
	    invokeRedraw(((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView(), true);		
	}
    }

    /**
     * Stores the size as a worksheet property, which saveWorksheet keeps and loadWorksheet reads
     * back, sets it on an episode database, marks all rules stale and redraws. Needs a worksheet
     * tab to be current.
     */
    public void setEpiWindowSize(int windowSize) {
	System.out.println("Set new window size: "+windowSize);
	WorkWidgetView currentWorksheet = getCurrentWorksheet();
	// Set the new window size, for global use!!!
	currentWorksheet.setProperty("WindowSize", String.valueOf(windowSize));
	TransactionDb db = currentWorksheet.getDb();
	if(db instanceof EpisodeDb) {
	    ((EpisodeDb) db).setWindowSize(windowSize);
	}
	setRulesDirty(currentWorksheet);
	invokeRedraw(((WorkWidget)tabWidget.currentWidget()).getWorkWidgetView(), true);		
    }

    /**
     * Runs on the GUI thread through invokeAndWait and blocks the caller until done, so worker
     * threads can call it. With redrawsource, the source widget shows the selected basket's items
     * when fetchGraphicItems reports a change, or all items when nothing is selected; the view
     * then recomputes and repositions its rules.
     */
    public void invokeRedraw(final WorkWidgetView view, final boolean redrawsource) {
	QApplication.invokeAndWait( new Runnable() {
	    public void run() {

		if(redrawsource) {
		    Basket sel = view.getSelectedBasket();
		    if(sel!=null) {
			if(sourceWidget.fetchGraphicItems(sel.getRule(), sel, view.getMeasure()))
			    sourceWidget.drawNodes();
		    }	
		    else {
			sourceWidget.fetchGraphicItems();
			sourceWidget.drawNodes();
		    }
		}
		view.rulesChanged();
		view.positionRules();
	    } } );
    }
    public void invokeRedraw(final WorkWidgetView view) {
	invokeRedraw(view, false);
    }

    /**
     * Walks the top-level rules and marks each one and its whole subtree stale; with reSelect,
     * each rule's items are set up again first, clearing expanded state when clearExpanded is
     * true.
     */
    private void setRulesDirty(WorkWidgetView view, boolean reSelect, boolean clearExpanded) {
	Rules rules = view.getRules();
	Iterator<Rule> it = rules.iterator();

	while(it.hasNext()){
	    Rule rule = it.next();
	    if(reSelect)
		rule.reinitializeItems(clearExpanded);
	    rule.dirtyRecursive();
	}    	
    }

    private void setRulesDirty(WorkWidgetView view) {
	setRulesDirty(view, false, false);
    }
    /**
     * Stores k as a worksheet property, sets it on the cartify database and on every cartify
     * measure in the measure bar, then resets all rule items with expanded state cleared. Needs a
     * cartify database and built tool tabs.
     */
    private void setKSizeCartify(WorkWidgetView view, int k) {
	// Set the new k-value, for global use!!!
	view.setProperty("KSize", String.valueOf(k));
	((CartifyDb) view.getDb()).setK(k);

	for(Measure temp : ((MeasureBar)view.getToolTabWidget().widget(0)).getMeasures(CartifyMeasure.class)) ((CartifyMeasure)temp).setKSize(k);

	setRulesDirty(view, true, true);
    }
    public void setKSizeCartify(int k) {
	setKSizeCartify(k, false);
    }
    /**
     * Redraws only when asked; loadWorksheet calls without a redraw because it redraws at its end.
     */
    public void setKSizeCartify(int k, boolean redraw) {
	WorkWidgetView view = getCurrentWorksheet();
	if(view!=null) {
	    setKSizeCartify(view, k);
	    if(redraw) invokeRedraw(view, true);		
	}
    }

    /**
     * Changing dimensions reloads the data, so rule items are set up again, keeping their expanded
     * state.
     */
    private void setCartifyDimensions(WorkWidgetView view, LinkedList<LinkedList<Integer>> newDims) {
	CartifyDb dbTemp = (CartifyDb) view.getDb();
	dbTemp.setDimensions(newDims);
	dbTemp.loadData();

	setRulesDirty(view, true, false);
    }
    /**
     * Does nothing while the overview tab is current.
     */
    public void setCartifyDimensions(LinkedList<LinkedList<Integer>> newDims) {
	WorkWidgetView view = getCurrentWorksheet();
	if(view != null) {
	    setCartifyDimensions(view, newDims);
	    invokeRedraw(view, true);
	}
    }

    private void setWorkingDimensions(WorkWidgetView view, int dimension1, int dimension2) {
	// Set the new working dimensions, for global use!!!
	view.setProperty("WorkingDimension1", String.valueOf(dimension1));
	// Stored as worksheet properties, so they are saved with the worksheet.
	view.setProperty("WorkingDimension2", String.valueOf(dimension2));

	// Every scatter plot measure gets both dimensions; the rules are marked stale so they are
	// computed again.
	for(Measure temp : ((MeasureBar)view.getToolTabWidget().widget(0)).getMeasures(DataScatterPlot.class)) {
	    ((DataScatterPlot) temp).setWorkingDimension1(dimension1);
	    ((DataScatterPlot) temp).setWorkingDimension2(dimension2);
	}

	setRulesDirty(view);
    }

    public void setWorkingDimensions(int dimension1, int dimension2) {
	WorkWidgetView view = getCurrentWorksheet();
	if(view!= null) {
	    setWorkingDimensions(view, dimension1, dimension2);
	    invokeRedraw(view, true); 
	}
    }

    /**
     * Stores "on" or "off", the values that setHeatMapType and setKHeatMapSize check before
     * redrawing, then updates every scatter plot measure and redraws the view.
     */
    public void setHeatMapState(boolean state) {
	WorkWidgetView view = getCurrentWorksheet();
	// Set the new heat map state, for global use!!!
	if(state)
	    view.setProperty("HeatMap", "on");
	else 
	    view.setProperty("HeatMap", "off");

	for(Measure temp : ((MeasureBar)view.getToolTabWidget().widget(0)).getMeasures(DataScatterPlot.class))
	    ((DataScatterPlot) temp).setHeatMapEnabled(state);

	setRulesDirty(view);
	invokeRedraw(view);
    }

    /**
     * The type is always stored and passed to the measures, but a redraw happens only while the
     * heat map is on. Example: with HeatMap "off" the new type waits until the map is turned on.
     */
    public void setHeatMapType(DataScatterPlot.HeatMapType mapType){
	WorkWidgetView view = getCurrentWorksheet();
	// Set the new heat map type, for global use!!!
	view.setProperty("HeatMapType", mapType.toString());

	for(Measure temp : ((MeasureBar)view.getToolTabWidget().widget(0)).getMeasures(DataScatterPlot.class))
	    ((DataScatterPlot) temp).setHeatMapType(mapType);

	if(view.getProperty("HeatMap").equals("on")){
	    setRulesDirty(view);
	    invokeRedraw(view);
	}
    }
    /**
     * The k value always reaches the scatter plot measures, but rules are marked stale and redrawn
     * only while the heat map is on.
     */
    public void setKHeatMapSize(int k) {
	WorkWidgetView view = getCurrentWorksheet();

	// Set the new heat map k-size, for global use!!!
	view.setProperty("KHeatMapSize", String.valueOf(k));

	for(Measure temp : ((MeasureBar)view.getToolTabWidget().widget(0)).getMeasures(DataScatterPlot.class))
	    ((DataScatterPlot) temp).setKHeatMapSize(k);

	if(view.getProperty("HeatMap").equals("on")){
	    setRulesDirty(view);
	    invokeRedraw(view);
	}
    }

    @Override
    protected void keyPressEvent(QKeyEvent event) {
	super.keyPressEvent(event);
    }
    
    /**
     * Makes a loaded current worksheet usable: builds a fresh right panel for its database,
     * redraws the source widget, enables the source widget, tab and view, and refreshes the status
     * bar and every worksheet tab. Needs a worksheet tab with a database.
     */
    public void activateWorksheet(){
	showRightPanel(getCurrentWorksheet().getDb());
	sourceWidget.fetchGraphicItems();
	sourceWidget.drawNodes();

	sourceWidget.setEnabled(true);
	tabWidget.widget(tabWidget.currentIndex()).setEnabled(true);
	getCurrentWorksheet().setEnabled(true);

	updateStatusBar();
	workSheetsUpdated();
    }
}
