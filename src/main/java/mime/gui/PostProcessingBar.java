/*
 * Builds the automated clustering panel: a tree with a built-in branch and a plugin branch, each
 * entry a PostProcessingTreeLabel holding a grouper bound to the worksheet that is current when
 * the bar is constructed. Built-in groupers are created by reflection from Automate's list. Plugin
 * groupers come from files matching the configured extensions in the configured directories.
 * Activating an entry calls currentItemChanged, which either runs that entry's grouper through
 * MainWidget or hands a user-chosen file to MainWidget.loadOutput.
 */
package mime.gui;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import mime.mining.TransactionDb;
import mime.mining.grouper.AbstractGrouper;
import mime.mining.grouper.PluginGrouper;
import mime.tool.Automate;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

/**
 * Automated Clustering: toolbar for automated grouping algorithm
 * selection
 * 
 */

public class PostProcessingBar extends QWidget {
	private MainWidget parent;
	private QTreeWidget treeWidget;
	private ArrayList<PostProcessingTreeLabel> groupers;
	private QTreeWidgetItem builtIn, plugins, loadFromFile;

	public PostProcessingBar(MainWidget parent) {

		this.parent = parent;
		QVBoxLayout layout = new QVBoxLayout();
		layout.setAlignment(new Qt.Alignment(Qt.AlignmentFlag.AlignTop));

		treeWidget = new QTreeWidget();
		treeWidget.setRootIsDecorated(true);
		treeWidget.setHeaderHidden(true);
		builtIn = new QTreeWidgetItem(treeWidget);
		builtIn.setText(0, "Built-in clustering");
		builtIn.setExpanded(true);
		plugins = new QTreeWidgetItem(treeWidget);
		plugins.setText(0, "Plugins");
		plugins.setExpanded(true);
		loadFromFile = new QTreeWidgetItem(plugins);
		loadFromFile.setText(0, "Load from file...");
		loadFromFile.setExpanded(true);

		// The itemActivated signal drives currentItemChanged, rather than a selection signal, so
		// moving the selection alone runs no grouper.
		treeWidget.itemActivated.connect(this, "currentItemChanged()");

		// One try covers both loops, so the first exception stops all further loading and is only
		// printed. The panel is still laid out, keeping whatever entries were added before the
		// failure.
		try {

			// Load built-in grouping algorithms
			for (Class grouperClass : Automate.getGroupers()) {
				// Abstract classes cannot be instantiated. Any class whose name contains
				// PluginGrouper is skipped because a plugin wrapper needs a file path and is built
				// in the plugin loop below.
				if (Modifier.isAbstract(grouperClass.getModifiers())
						|| grouperClass.getName().contains("PluginGrouper")) {
					// Don't load abstract classes or the plugin wrapper
					continue;
				}
				// Each built-in grouper needs a public constructor taking the database and the
				// view; without one getConstructor throws and loading stops.
				AbstractGrouper grouper = (AbstractGrouper) grouperClass
						.getConstructor(TransactionDb.class, WorkWidgetView.class)
						.newInstance(this.parent.getCurrentWorksheet().getDb(),
									 this.parent.getCurrentWorksheet());
				PostProcessingTreeLabel label = new PostProcessingTreeLabel(grouper.getName(),
																  grouper.getInformation(),
																  this.parent, grouper);

				if (!grouper.getInformation().equals("")) {
					label.setToolTip(0, grouper.getInformation());
				}
				builtIn.addChild(label);
			}

			// Load plugins
			for (String dirPath : MainWidget.getConfig().getPluginConfiguration().getGrouperPluginDirs()) {
				File directory = new File(dirPath);
				for (String extension : MainWidget.getConfig().getPluginConfiguration().getExtensions()) {
					// A null directory filter limits the search to the directory itself, not its
					// subdirectories.
					for (File file : FileUtils.listFiles(directory,
							new WildcardFileFilter(extension), null)) {

						PluginGrouper grouper = new PluginGrouper(this.parent.getCurrentWorksheet().getDb(),
																  this.parent.getCurrentWorksheet(),
																  file.getAbsolutePath());
						PostProcessingTreeLabel label = new PostProcessingTreeLabel(grouper.getName(),
																	   null,
																	   this.parent,
																	   grouper);
						plugins.addChild(label);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		layout.addWidget(new QLabel("Automated Clustering: "));
		layout.addWidget(treeWidget);

		this.setLayout(layout);
	}

	public void currentItemChanged() {
		// Branch headers and the load entry are plain items; of these only the load entry does
		// anything.
		if (!(treeWidget.currentItem() instanceof PostProcessingTreeLabel)) {
			if (treeWidget.currentItem() == this.loadFromFile) {
				String openFileName = QFileDialog.getOpenFileName();

				// An empty name means the dialog was cancelled, so nothing is loaded.
				if (!openFileName.equals(""))
					this.load(openFileName, true);
			}
			return;
		}
		PostProcessingTreeLabel label = (PostProcessingTreeLabel) treeWidget
				.currentItem();
		// Disabled entries are ignored even when activated.
		if (!label.isDisabled())
			label.activate();
	}

	private void load(String fileName, boolean afterMining) {
		this.parent.loadOutput(fileName, afterMining);
	}
}
