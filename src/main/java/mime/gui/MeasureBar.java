/*
 * Builds a side panel with two checkable trees: one of per-pattern measures grouped by kind under
 * built-in and plugin headers, and one of group measures. The constructor creates the header
 * items. Then fillList instantiates every measure class found by reflection and every plugin file,
 * and updateList copies the current worksheet's and status bar's choices into the check marks.
 * Clicks flow back the other way: itemClicked and globalItemClicked gather the checked labels and
 * hand them to the main widget, while currentItemChanged marks one label as the primary measure.
 * The measures and globalMeasures lists are the shared state every method walks, in insertion
 * order.
 */
package mime.gui;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QBrush;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.mining.measure.PluginMeasure;
import mime.mining.measure.cartification.CartifyMeasure;
import mime.mining.measure.episodes.EpisodeMeasure;
import mime.mining.measure.global.GlobalMeasure;
import mime.mining.measure.global.GlobalPluginMeasure;
import mime.tool.Automate;
import mime.tool.Conf;
import mime.tool.Verbose;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class MeasureBar extends QWidget{
	private MainWidget parent;
	private QVBoxLayout layout;
	
	private QTreeWidget treeWidget, globalTreeWidget;
	/**
	 * Every per-pattern label placed in the tree, in the order fillList added them; index 0 serves
	 * as the default and fallback measure.
	 */
	private ArrayList<MeasureTreeLabel> measures;
	private ArrayList<GlobalTreeLabel> globalMeasures;
	
	private QTreeWidgetItem labelItemsetMeasures, labelRulesetMeasuresSym, labelRulesetMeasuresAsym, labelEpisodeMeasures, labelEpisodeRuleMeasures, labelCartifyMeasures, labelBuiltIn, labelGlobalBuiltIn, labelPlugins, labelGlobalPlugins;
	private QPushButton btnToggleAutoreload;
	/**
	 * Four flags, indexed 0 itemset, 1 rule, 2 episode, 3 cartify, that decide which category
	 * headers exist and which built-in measures are loaded.
	 */
	private Boolean[] measureTreeWidgetsToShow;
	
	public MeasureBar(MainWidget parent, Boolean[] measureTreeWidgetsToShow, boolean minimal){
		this.parent = parent;
		// Cloned so later changes to the caller's array cannot alter which headers exist; the
		// array needs at least four non-null entries, or unboxing and indexing throw.
		this.measureTreeWidgetsToShow = measureTreeWidgetsToShow.clone();
		measures = new ArrayList<MeasureTreeLabel>();
		globalMeasures = new ArrayList<GlobalTreeLabel>();
		
		layout = new QVBoxLayout();
		layout.setAlignment(new Qt.Alignment(Qt.AlignmentFlag.AlignTop));
		
		globalTreeWidget = new QTreeWidget();
		globalTreeWidget.setRootIsDecorated(true);
		globalTreeWidget.setHeaderHidden(true);
		treeWidget = new QTreeWidget();
		treeWidget.setRootIsDecorated(true);
		treeWidget.setHeaderHidden(true);
		
		// Headers must exist before fillList runs, since it attaches each label to one of them.
		labelBuiltIn = new QTreeWidgetItem(treeWidget);
		labelBuiltIn.setText(0, "Built-in measures");
		labelBuiltIn.setExpanded(true);

		labelGlobalBuiltIn = new QTreeWidgetItem(globalTreeWidget);
		labelGlobalBuiltIn.setText(0, "Built-in measures");
		labelGlobalBuiltIn.setExpanded(true);
		
		labelGlobalPlugins = new QTreeWidgetItem(globalTreeWidget);
		labelGlobalPlugins.setText(0, "Plugins");
		labelGlobalPlugins.setExpanded(true);
		
		labelPlugins = new QTreeWidgetItem(treeWidget);
		labelPlugins.setText(0, "Plugins");
		labelPlugins.setExpanded(true);
		

		// With a flag false its header stays null, and fillList leaves out the measures of that
		// category.
		if(measureTreeWidgetsToShow[0]){
			labelItemsetMeasures = new QTreeWidgetItem(labelBuiltIn);
			labelItemsetMeasures.setText(0, "Itemset Measures");
			labelItemsetMeasures.setExpanded(true);		
		}
		
		if(measureTreeWidgetsToShow[1]){
			labelRulesetMeasuresSym = new QTreeWidgetItem(labelBuiltIn);
			labelRulesetMeasuresSym.setText(0, "Rule Measures (Symmetric)");
			labelRulesetMeasuresSym.setExpanded(false);

			labelRulesetMeasuresAsym = new QTreeWidgetItem(labelBuiltIn);
			labelRulesetMeasuresAsym.setText(0, "Rule Measures (Assymetric)");
			labelRulesetMeasuresAsym.setExpanded(false);			
		}

		if(measureTreeWidgetsToShow[2]){
			labelEpisodeMeasures = new QTreeWidgetItem(labelBuiltIn);
			labelEpisodeMeasures.setText(0, "Episode Measures");
			labelEpisodeMeasures.setExpanded(true);

			labelEpisodeRuleMeasures = new QTreeWidgetItem(labelBuiltIn);
			labelEpisodeRuleMeasures.setText(0, "Episode Rule Measures");
			labelEpisodeRuleMeasures.setExpanded(true);			

		}

		if(measureTreeWidgetsToShow[3]){
			labelCartifyMeasures = new QTreeWidgetItem(labelBuiltIn);
			labelCartifyMeasures.setText(0, "Cartify Measures");
			labelCartifyMeasures.setExpanded(true);
		}

		layout.addWidget(new QLabel("Itemset Measures: "));
		layout.addWidget(treeWidget);		
		// Slots are bound by method-name strings, so renaming currentItemChanged, itemClicked,
		// toggleAutoReload or globalItemClicked breaks the wiring only at run time.
		treeWidget.itemActivated.connect(this, "currentItemChanged()");
		treeWidget.itemClicked.connect(this, "itemClicked()");

		btnToggleAutoreload = new QPushButton("Autorefresh calculations: "+(parent.isAutoRefresh() ? "ON" : "OFF"));
		btnToggleAutoreload.clicked.connect(this, "toggleAutoReload()");

		layout.addWidget(new QLabel("Group Measures: "));
		layout.addWidget(globalTreeWidget);
		layout.addWidget(btnToggleAutoreload);
		globalTreeWidget.itemClicked.connect(this, "globalItemClicked()");		
		
		// fillList must run before updateList, which only walks labels already in the lists.
		fillList();
		updateList(false, false, false);
		
		this.setLayout(layout);
		// Minimal mode hides only the per-pattern tree; its labels are still built and stay
		// reachable through the getters.
		if(minimal)
			treeWidget.hide();
		
	}
	
	public void toggleAutoReload(){
		// Flips the main widget's flag, then reads it back for the button text, so the label shows
		// the state actually stored.
		parent.setAutoRefresh(!parent.isAutoRefresh());
		btnToggleAutoreload.setText("Autorefresh calculations: "+(parent.isAutoRefresh() ? "ON" : "OFF"));		
	}
	
	public MeasureBar(MainWidget parent, Boolean[] measureTreeWidgetsToShow){
		this(parent, measureTreeWidgetsToShow, false);
	}
	
	/*******************************************************************
	 * EVENTS
	 ******************************************************************* 
	 */
	public void globalItemClicked(){
		Verbose.println("globalItemClicked (measure bar)");
		// Sends the whole checked set on every click, not just the clicked item; with nothing
		// checked an empty list is sent.
		ArrayList<GlobalMeasure> measures = new ArrayList<GlobalMeasure>();
		for(GlobalTreeLabel label : globalMeasures)
			if(label.checkState(0) == Qt.CheckState.Checked)
				measures.add(label.getMeasure());
		parent.activateGlobalMeasures(measures);
	}
	
	public void itemClicked(){
		Verbose.println("itemClicked (measure bar)");
		ArrayList<Measure> measures = new ArrayList<Measure>();
		for(MeasureTreeLabel label : this.measures)
			if(label.checkState(0) == Qt.CheckState.Checked)
				measures.add(label.getMeasure());
		// When no label is checked, the first label is made current and passed to
		// currentItemChanged, which checks it again so one measure stays marked; this needs at
		// least one label, or get(0) throws.
		if(measures.size()==0){
			treeWidget.setCurrentItem(this.measures.get(0));
			currentItemChanged();
		}
		parent.activateMeasures(measures);
	}	
	
	public void currentItemChanged(){
		Verbose.println("currentItemChanged (measure bar)");
		// Header items are not MeasureTreeLabels and are ignored. All grey highlights are cleared
		// first so at most one label is marked; a disabled current label loses its highlight but
		// is neither activated nor checked.
		if(treeWidget.currentItem() instanceof MeasureTreeLabel){
			for(MeasureTreeLabel label : measures){
				label.setBackground(0, QBrush.NoBrush);
			}
			MeasureTreeLabel currentLabel = (MeasureTreeLabel)treeWidget.currentItem();
			if(!currentLabel.isDisabled()){
				currentLabel.activate();
				currentLabel.setCheckState(0,Qt.CheckState.Checked);
				currentLabel.setBackground(0, new QBrush(QColor.gray));
			}
		}
	}
	
	public void updateList(boolean first, boolean second, boolean third){
		// Only adds check marks, never removes them: the worksheet's main measure is selected and
		// checked, other labels are deselected, and any measure in the worksheet's active list is
		// checked as well.
		if(parent.getCurrentWorksheet()!=null){
			for(MeasureTreeLabel label : measures){
				if(label.getMeasure().equals(parent.getCurrentWorksheet().getMeasure())){
					label.setSelected(true);
					label.setCheckState(0,Qt.CheckState.Checked);
				}else{
					label.setSelected(false);
				}
				if(parent.getCurrentWorksheet().getActiveMeasures().contains(label.getMeasure())){
					label.setCheckState(0,Qt.CheckState.Checked);
				}
			}
		}
		// Group labels are checked when the status bar lists their measure as active; without a
		// status bar they keep their current state.
		for(GlobalTreeLabel label : globalMeasures){
			if(parent.statusBar() != null){
				StatusBar sb = parent.getStatusBar();
				if(sb != null)
					if(sb.getActiveMeasures().contains(label.getMeasure()))
						label.setCheckState(0, Qt.CheckState.Checked);
			}
		}
		// Each header is touched only when its flag is on, because with the flag off that header
		// field is null; expansion follows the matching Conf setting.
		if(measureTreeWidgetsToShow[0])
			labelItemsetMeasures.setExpanded(Conf.showItemsetMeasures);
		if(measureTreeWidgetsToShow[1]){
			labelRulesetMeasuresSym.setExpanded(Conf.showSymMeasures);
			labelRulesetMeasuresAsym.setExpanded(Conf.showAsymMeasures);			
		}
		if(measureTreeWidgetsToShow[2]){
			labelEpisodeMeasures.setExpanded(Conf.showEpisodeMeasures);
			labelEpisodeRuleMeasures.setExpanded(Conf.showEpisodeRuleMeasures);			
		}
		if(measureTreeWidgetsToShow[3]){
			labelCartifyMeasures.setExpanded(Conf.showCartifyMeasures);
		}
	}
	
	/**
	 * Any exception, for example from a measure class lacking a constructor that takes a
	 * TransactionDb or from there being no current worksheet, is printed and ends the whole fill,
	 * so no label after that point is added.
	 */
	public void fillList(){
		try{
			for(Class m : Automate.getMeasures()){
				// Abstract classes cannot be instantiated, and classes whose name contains Plugin
				// are skipped here because plugin measures are built from files below.
				if(!Modifier.isAbstract(m.getModifiers()) && !(m.getName().contains("Plugin"))){
					// Only the direct superclass is compared, so a class whose parent is none of
					// the four checked types matches no branch and is not listed.
					if(m.getSuperclass()==Measure.class){ //This is a measure
						// Direct Measure subclasses are built only when flag 0 or 1 is on, then
						// placed under the first matching header: itemsets, episodes, symmetric
						// rules, asymmetric rules. For example, a measure neither for itemsets nor
						// episodes, with isSymmetric true and flag 1 on, goes under the symmetric
						// header. An itemset measure is never placed elsewhere, even with flag 0
						// off, and an episode measure here also needs flag 2.
						if(measureTreeWidgetsToShow[0] || measureTreeWidgetsToShow[1]){
							Measure measure = (Measure)m.getConstructor(TransactionDb.class).newInstance(parent.getCurrentWorksheet().getDb());
							MeasureTreeLabel label = new MeasureTreeLabel(measure.getName(), measure.getDescription(), parent, measure);
							label.setCheckState(0, Qt.CheckState.Unchecked);
							// A label disabled at construction is dropped entirely, though its
							// measure was already instantiated.
							if(!label.isDisabled()){
								if(measure.isApplicableOnItemsets()){
									if(measureTreeWidgetsToShow[0]){
										labelItemsetMeasures.addChild(label);
										measures.add(label);
									}
								}
								else if(measure.isApplicableOnEpisodes()){
									if(measureTreeWidgetsToShow[2] && measure.applicableOnRules()){
										labelEpisodeRuleMeasures.addChild(label);
										measures.add(label);
									}
									else if(measureTreeWidgetsToShow[2]){
										System.out.println("NEW EPISODE MEASURE");
										labelEpisodeMeasures.addChild(label);
										measures.add(label);
									}
								}else if(measureTreeWidgetsToShow[1] && measure.isSymmetric()){
									labelRulesetMeasuresSym.addChild(label);
									measures.add(label);									
								}else if(measureTreeWidgetsToShow[1]){
									labelRulesetMeasuresAsym.addChild(label);
									measures.add(label);
								}
							}								
						}
					}else if(m.getSuperclass()==EpisodeMeasure.class &&  measureTreeWidgetsToShow[2]){ //This is an episode measure
						EpisodeMeasure measure = (EpisodeMeasure)m.getConstructor(TransactionDb.class).newInstance(parent.getCurrentWorksheet().getDb());
						MeasureTreeLabel label = new MeasureTreeLabel(measure.getName(), measure.getDescription(), parent, measure);
						label.setCheckState(0, Qt.CheckState.Unchecked);
						if(measure.applicableOnRules())
							labelEpisodeRuleMeasures.addChild(label);
						else
							labelEpisodeMeasures.addChild(label);
						measures.add(label);
					}else if(m.getSuperclass()==CartifyMeasure.class && measureTreeWidgetsToShow[3]){
						CartifyMeasure measure = (CartifyMeasure)m.getConstructor(TransactionDb.class).newInstance(parent.getCurrentWorksheet().getDb());
						MeasureTreeLabel label = new MeasureTreeLabel(measure.getName(), measure.getDescription(), parent, measure);
						label.setCheckState(0, Qt.CheckState.Unchecked);

						labelCartifyMeasures.addChild(label);
						measures.add(label);
					}else if(m.getSuperclass()==GlobalMeasure.class){
						GlobalMeasure measure = (GlobalMeasure)m.getConstructor(TransactionDb.class).newInstance(parent.getCurrentWorksheet().getDb());
						GlobalTreeLabel groupLabel = new GlobalTreeLabel(measure.getName(), measure.getDescription(), parent, measure);
						groupLabel.setCheckState(0, Qt.CheckState.Unchecked);
						labelGlobalBuiltIn.addChild(groupLabel);
						globalMeasures.add(groupLabel);
					}
				}
			}
			// Each configured directory is scanned once per extension pattern without descending
			// into subdirectories, since the directory filter is null; a file matching two
			// patterns is therefore listed twice.
			for(String dir : MainWidget.getConfig().getPluginConfiguration().getMeasurePluginDirs()){
				File directory = new File(dir);
				for(String ext : MainWidget.getConfig().getPluginConfiguration().getExtensions()){
					Collection<File> files = FileUtils.listFiles(directory, new WildcardFileFilter(ext), null);
					for(File file : files){
						PluginMeasure measure = new PluginMeasure(parent.getCurrentWorksheet().getDb(), file.getAbsolutePath());
						MeasureTreeLabel label = new MeasureTreeLabel(measure.getName(), measure.getDescription(), parent, measure);
						label.setCheckState(0, Qt.CheckState.Unchecked);
						measures.add(label);
						labelPlugins.addChild(label);
					}
				}
			}
			for(String dir : MainWidget.getConfig().getPluginConfiguration().getGlobalPluginDirs()){
				File directory = new File(dir);
				for(String ext : MainWidget.getConfig().getPluginConfiguration().getExtensions()){
					Collection<File> files = FileUtils.listFiles(directory, new WildcardFileFilter(ext), null);
					for(File file : files){
						GlobalPluginMeasure measure = new GlobalPluginMeasure(parent.getCurrentWorksheet().getDb(), file.getAbsolutePath());
						// Global plugin labels get a null description, unlike the per-pattern
						// plugin labels above.
						GlobalTreeLabel label = new GlobalTreeLabel(measure.getName(), null, parent, measure);
						label.setCheckState(0, Qt.CheckState.Unchecked);
						globalMeasures.add(label);
						labelGlobalPlugins.addChild(label);
					}
				}
			}
			// The first label added starts checked, so one measure is active by default; with no
			// labels nothing is checked.
			if(measures.size()>0)
				measures.get(0).setCheckState(0, Qt.CheckState.Checked);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/******************************************************************************
	 * GETTERS
	 */
	public LinkedList<Measure> getMeasures(Class<?> type){
		// Matches the measure's own class or its direct superclass only; passing EpisodeMeasure
		// returns its direct subclasses that were listed, but not their subclasses.
		LinkedList<Measure> result = new LinkedList<Measure>();
		for(MeasureTreeLabel label : measures)
			if(label.getMeasure().getClass().equals(type) || label.getMeasure().getClass().getSuperclass().equals(type))
				result.add(label.getMeasure());
		return result;
	}
	
	public LinkedList<Measure> getMeasures(){
		// Returns every per-pattern measure in tree order; group measures are not included.
		LinkedList<Measure> result = new LinkedList<Measure>();
		for(MeasureTreeLabel label : measures)
				result.add(label.getMeasure());
		return result;
	}
	
	public Measure getDefaultMeasure(){
		// Returns the first label's measure; throws IndexOutOfBoundsException when no label was
		// loaded.
		return measures.get(0).getMeasure();
	}

	public void activateMeasures(ArrayList<String> names){
		// Matches by measure name: matching labels get checked, others are not unchecked, and the
		// main widget receives only the matched measures, in tree order.
		ArrayList<Measure> selected = new ArrayList<Measure>();
		for(MeasureTreeLabel label : measures){
			if(names.contains(label.getMeasure().getName())){
				label.setCheckState(0, Qt.CheckState.Checked);
				selected.add(label.getMeasure());
			}
		}
		parent.activateMeasures(selected);
	}
	
	public void setActiveGlobalMeasures(ArrayList<GlobalMeasure> globals){
		// Only sets check marks; labels of measures outside globals keep their state, and the main
		// widget is not notified.
		for(GlobalTreeLabel label: globalMeasures)
			if(globals.contains(label.getMeasure()))
				label.setCheckState(0, Qt.CheckState.Checked);
	}
}
