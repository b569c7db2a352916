/*
 * Builds a panel with one tree of miners: built-in miners found by reflection, miners built from
 * plugin files, and miners named in the plugin configuration, plus a Load from file item.
 * Activating a miner label optionally clears the worksheet and then runs the miner through its
 * label. Activating the load item opens a file dialog and hands the chosen output file to the main
 * widget. A right click on a miner with a paper or software link opens a menu whose entries launch
 * the desktop's default opener for that link.
 */
package mime.gui;

import com.trolltech.qt.core.QPoint;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QAction;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QMenu;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import mime.mining.TransactionDb;
import mime.mining.miner.AbstractMiner;
import mime.mining.miner.PluginMiner;
import mime.tool.Automate;
import mime.tool.OperatingSystem;
import mime.tool.configuration.Plugin;
import mime.tool.threading.StreamReader;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class MinerBar extends QWidget{

	private MainWidget parent;
	private QTreeWidget treeWidget;
	private ArrayList<MeasureTreeLabel> measures;
	
	private QTreeWidgetItem builtIn, plugins, loadFromFile;
	
	public MinerBar(MainWidget parent){
		this.parent = parent;
		QVBoxLayout layout = new QVBoxLayout();
		layout.setAlignment(new Qt.Alignment(Qt.AlignmentFlag.AlignTop));
		
		treeWidget = new QTreeWidget();
		treeWidget.setRootIsDecorated(true);
		treeWidget.setHeaderHidden(true);
		
		builtIn = new QTreeWidgetItem(treeWidget);
		builtIn.setText(0, "Built-in miners");
		builtIn.setExpanded(true);
		
		plugins = new QTreeWidgetItem(treeWidget);
		plugins.setText(0, "Plugins");
		plugins.setExpanded(true);
		
		// A plain item rather than a MinerTreeLabel, which is how currentItemChanged tells it
		// apart.
		loadFromFile = new QTreeWidgetItem(plugins);
		loadFromFile.setText(0, "Load from file...");
		loadFromFile.setExpanded(true);
		
		treeWidget.itemActivated.connect(this, "currentItemChanged()");
		// The custom policy makes right clicks emit customContextMenuRequested with the click
		// position in tree coordinates instead of showing a default menu.
		treeWidget.setContextMenuPolicy(Qt.ContextMenuPolicy.CustomContextMenu);
		treeWidget.customContextMenuRequested.connect(this, "showContextMenu(QPoint)");
		
		// A failure, such as a miner class lacking a (TransactionDb, WorkWidgetView) constructor
		// or no current worksheet, stops the remaining loading; the tree built so far is still
		// added to the layout below.
		try{
			for(Class miner : Automate.getMiners()){ //Read in all built-in miners
				// Skips abstract classes and any class whose name contains PluginMiner, since
				// plugin miners are built per file or per configured plugin below.
				if(!Modifier.isAbstract(miner.getModifiers()) && !miner.getName().contains("PluginMiner")){
					AbstractMiner m = (AbstractMiner)miner.getConstructor(TransactionDb.class, WorkWidgetView.class).newInstance(this.parent.getCurrentWorksheet().getDb(), this.parent.getCurrentWorksheet());
					MinerTreeLabel label = new MinerTreeLabel(m.getName(), m.getInformation(), this.parent, m);
					builtIn.addChild(label);
				}
			}

			// Each directory is scanned per extension pattern without recursing, as the directory
			// filter is null.
			for(String dir : MainWidget.getConfig().getPluginConfiguration().getMinerPluginDirs()){
				File directory = new File(dir);
				for(String ext : MainWidget.getConfig().getPluginConfiguration().getExtensions()){
					Collection<File> files = FileUtils.listFiles(directory, new WildcardFileFilter(ext), null);
					for(File file : files){
						PluginMiner m = new PluginMiner(this.parent.getCurrentWorksheet().getDb(), this.parent.getCurrentWorksheet(), file.getAbsolutePath());
						MinerTreeLabel label = new MinerTreeLabel(m.getName(), m.getDescription(), this.parent, m);
						plugins.addChild(label);
					}
				}
			}
			
			for(Plugin plugin : MainWidget.getConfig().getPluginConfiguration().getMinerPlugins()){
				PluginMiner m = new PluginMiner(this.parent.getCurrentWorksheet().getDb(), this.parent.getCurrentWorksheet(), plugin);
				// Configured plugins are labelled with their command name rather than the miner's
				// own name.
				MinerTreeLabel label = new MinerTreeLabel(plugin.getCommandName(), m.getDescription(), this.parent, m);
				plugins.addChild(label);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		layout.addWidget(new QLabel("Automated Miners: "));
		layout.addWidget(treeWidget);
		this.setLayout(layout);
	}
	
	public void currentItemChanged(){
		
		// Runs when an item is activated; a disabled miner label does nothing.
		if(treeWidget.currentItem() instanceof MinerTreeLabel){
			MinerTreeLabel currentLabel = (MinerTreeLabel)treeWidget.currentItem();
			if(!currentLabel.isDisabled()){
				// The question is asked only when rules are on screen; answering No keeps them,
				// and the miner still runs.
				if(parent.getCurrentWorksheet().getRulesOnScreen().size()>0){
					QMessageBox.StandardButton answer = QMessageBox.question(this, "Clear worksheet", "Do you want to clear the worksheet before running this Miner?", new QMessageBox.StandardButtons(QMessageBox.StandardButton.Yes, QMessageBox.StandardButton.No));
					if(answer == QMessageBox.StandardButton.Yes)
						parent.getCurrentWorksheet().removeAllBaskets();
				}
				currentLabel.activate();
			}
		}else if(treeWidget.currentItem() == loadFromFile){
			// The dialog returns an empty string when cancelled, in which case nothing is loaded.
			String file = QFileDialog.getOpenFileName();
			if(!file.equals(""))
				load(file, true);
		}
	}
	
	private void load(String file, boolean afterMining){
		// The only call here passes true for afterMining.
		parent.loadOutput(file, afterMining);
	}
	
	private void showContextMenu(QPoint point){
		QTreeWidgetItem item = treeWidget.itemAt(point);
		if(item instanceof MinerTreeLabel){
			MinerTreeLabel label = (MinerTreeLabel)item;
			
			String paper = label.getMiner().getPaperLink();
			String software = label.getMiner().getSoftwareLink();
			// The menu appears only when the miner has a non-empty paper or software link. Its
			// first entry shows the miner name with an availability icon and carries the data
			// Dummy, so goToLink ignores it.
			if((paper != null && !paper.equals("")) || (software != null && !software.equals(""))){
				QMenu menu = new QMenu(this);
				QAction name = menu.addAction(label.getMiner().getName());
				name.setData("Dummy");
				if(label.getMiner().checkMinerIsAvailable())
					name.setIcon(Icons.checked);
				else
					name.setIcon(Icons.cancel);				
				menu.addSeparator();
				
				if(paper != null && !paper.equals(""))
					menu.addAction("Go to paper").setData(paper);
				if(software != null && !software.equals(""))
					menu.addAction("Go to software").setData(software);
				
				menu.popup(this.mapToGlobal(point).add(new QPoint(0, 20)));
				// popup does not block, so this connection, made after showing, still receives the
				// chosen action.
				menu.triggered.connect(this, "goToLink(QAction)");
			}
		}
	}
	
	private ProcessBuilder getProcessBuilder(String command){
		List<String> cmd;
		cmd = new LinkedList<String>();
		// The link is passed to the desktop's opener as a separate argument. On an unknown OS the
		// command "error" is attempted, and its start failure is caught as an IOException.
		if(OperatingSystem.isMac()) cmd.add("open");
		else if(OperatingSystem.isLinux()) cmd.add("xdg-open");
		else if(OperatingSystem.isWindows()) { cmd.add("rundll32"); cmd.add("url.dll,FileProtocolHandler"); }
		else cmd.add("error");
		cmd.add(command);
		ProcessBuilder pb = new ProcessBuilder(cmd);
		System.out.println(pb.command());
		return pb;
	}
	
	private void goToLink(QAction action){
		String link = (String)action.data();
		// The name entry carries Dummy as data and is not a link.
		if(link.equals("Dummy"))
			return;
		try {
			Process p = getProcessBuilder(link).start();
			// Both output streams are drained on their own threads so the opener cannot stall on a
			// full pipe; waitFor then blocks the calling thread until the opener exits.
			Thread out = MainWidget.createThread(new StreamReader(p.getInputStream()));
			Thread err = MainWidget.createThread(new StreamReader(p.getErrorStream()));
			out.start();
			err.start();
			p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
