/*
 * Collects the settings for loading a database file: its path and type, type-specific options, an
 * optional naming file with its type and name column, a delimiter and a list of excluded items.
 * The two type combo boxes drive handlers that show or hide option rows by selected index, and the
 * help button turns the visible rows' labels and tooltips into a help page. Pressing Ok copies
 * every widget value into the result fields, splits the excluded items on the chosen delimiter and
 * accepts the dialog. Callers then read the results through the getters, which still hold their
 * initial values if the dialog was cancelled.
 */
package mime.gui;

import com.trolltech.qt.core.QSize;
import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpacerItem;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QToolButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import mime.gui.inputdialog.GenericDialog;

public class FileLoadDialog extends QDialog {
	private QGridLayout gridLayout;
	private QHBoxLayout horizontalLayout;
	private QVBoxLayout verticalLayout;
	
	/**
	 * The result fields are written only in ok(). Until then the getters return Java defaults
	 * (null type and file names, false flags, column 0), except for the window size and the
	 * delimiter.
	 */
	private DatabaseFileType databasFileType;
	private boolean longFormat;
	private boolean timeStamps;
	/**
	 * Also seeds the window-size spinner in the constructor, so an untouched spinner reads back as
	 * 2.
	 */
	private int windowSize = 2;
	private boolean cartifiedData;
	private boolean loadOriginalData;
	private NamingFileType namingFileType;
	private int namingFileColumn;
	private LinkedList<LinkedList<Integer>> dimensions;
	private String filename;
	private String namingFilename;
	private LinkedList<String> excludedItems;
	/**
	 * Set to a single space in the constructor and overwritten from the delimiter field in ok();
	 * parseExcludedItems splits on it.
	 */
	private String delimiter;
	
	private QLabel filenameLabel;
	private QLineEdit filenameLineEdit;
	private QPushButton filenamePushButton;
	
	private QLabel databaseFileTypeLabel;
	private QComboBox databaseFileTypeComboBox;
	private QLabel longFormatLabel;
	private QCheckBox longFormatCheckBox;
	private QLabel timeStampsLabel;
	private QCheckBox timeStampsCheckBox;
	private QLabel windowSizeLabel;
	private QSpinBox windowSizeSpinBox;
	private QLabel cartifiedDataLabel;
	private QCheckBox cartifiedDataCheckBox;
	private QLabel loadOriginalDataLabel;
	private QCheckBox loadOriginalDataCheckBox;
	
	private QLabel namingFilenameLabel;
	private QLineEdit namingFilenameLineEdit;
	private QPushButton namingFilenamePushButton;
	private QLabel namingFileTypeLabel;
	private QComboBox namingFileTypeComboBox;
	private QLabel namingFileColumnLabel;
	private QSpinBox namingFileColumnSpinbox;
	
	private QLabel delimiterLabel;
	private QLineEdit delimiterLineEdit;
	private QLabel excludedItemsLabel;
	private QLineEdit excludedItemsLineEdit;
	
	private QPushButton okButton;
	private QPushButton cancelButton;
	private QToolButton helpButton;
	
	public FileLoadDialog() {
		verticalLayout = new QVBoxLayout(this);
		gridLayout = new QGridLayout();
		horizontalLayout = new QHBoxLayout();
		delimiter = " ";
		
		setWindowTitle("Load datafile");
		
		filenameLabel = new QLabel("Filename:");
		filenameLabel.setToolTip("Name of the database file");
		filenameLineEdit = new QLineEdit();
		filenameLineEdit.setToolTip("Name of the database file");
		// Opens the file chooser on mouse press rather than on a full click. The chosen path
		// replaces the field text, so cancelling the chooser clears the field.
		filenamePushButton = new QPushButton("Browse") {
			@Override
			protected void mousePressEvent(QMouseEvent event) {
				filenameLineEdit.setText(QFileDialog.getOpenFileName());
			}
		};
		
		databaseFileTypeLabel = new QLabel("Databasefile type:");
		// Builds one "type: info" line per file type for the label tooltip. For example, types A
		// and B give "A: infoA\nB: infoB" once trim drops the final newline.
		String fileTypeInfo = "";
		List<String> fileTypes = DatabaseFileType.getFileTypes();
		for(String fileType: fileTypes)
			fileTypeInfo += fileType + ": " + DatabaseFileType.getFileTypeInfo(fileType) + "\n";
		databaseFileTypeLabel.setToolTip("Type of databasefile\n" + fileTypeInfo.trim());
		databaseFileTypeComboBox = new QComboBox();
		// Items are added in getFileTypes() order, so the current index lines up with
		// DatabaseFileType.getFileType(index) in ok() and with the index tests in
		// databaseFileTypeComboBoxChanged.
		databaseFileTypeComboBox.addItems(fileTypes);
		// Connected after addItems, so the selection made while filling the box is not handled.
		// The visibilities set below (long-format row shown, the other option rows hidden) stand
		// in for the initial index 0.
		databaseFileTypeComboBox.currentIndexChanged.connect(this, "databaseFileTypeComboBoxChanged()");
		databaseFileTypeComboBox.setToolTip(DatabaseFileType.getFileTypeInfo(databaseFileTypeComboBox.currentText()));
		
		longFormatLabel = new QLabel("Long format:");
		longFormatLabel.setToolTip("Indicates whether or not the flat transaction file contains bitvectors");
		longFormatCheckBox = new QCheckBox();
		longFormatCheckBox.setChecked(false);
		longFormatCheckBox.setToolTip("Indicates whether or not the flat transaction file contains bitvectors");
		timeStampsLabel = new QLabel("Timestamps:");
		timeStampsLabel.setVisible(false);
		timeStampsLabel.setToolTip("Indicates whether or not the episodes file contains timestamps");
		timeStampsCheckBox = new QCheckBox();
		timeStampsCheckBox.setChecked(false);
		timeStampsCheckBox.setVisible(false);
		timeStampsCheckBox.setToolTip("Indicates whether or not the episodes file contains timestamps");
		windowSizeLabel = new QLabel("Window Size:");
		windowSizeLabel.setVisible(false);
		windowSizeLabel.setToolTip("Size of the window used when scanning the event sequence");
		windowSizeSpinBox = new QSpinBox();
		windowSizeSpinBox.setValue(windowSize);
	    // Starting from 2, the arrows step through 2, 7, 12 and so on. setValue runs before the
	    // maximum is raised, which works because 2 already lies inside the spinner's default
	    // range.
	    windowSizeSpinBox.setSingleStep(5);      // Increment values
	    windowSizeSpinBox.setMaximum(Integer.MAX_VALUE); // Max value
	    windowSizeSpinBox.setVisible(false);
	    windowSizeSpinBox.setToolTip("Size of the window used when scanning the event sequence");
	    cartifiedDataLabel = new QLabel("Cartified data:");
	    cartifiedDataLabel.setVisible(false);
	    cartifiedDataLabel.setToolTip("Indicates whether or not the cart file contains already cartified data");
	    cartifiedDataCheckBox = new QCheckBox();
	    cartifiedDataCheckBox.setChecked(false);
	    cartifiedDataCheckBox.setVisible(false);
	    cartifiedDataCheckBox.setToolTip("Indicates whether or not the cart file contains already cartified data");
	    loadOriginalDataLabel = new QLabel("Load original data:");
	    loadOriginalDataLabel.setVisible(false);
	    loadOriginalDataLabel.setToolTip("Indicates whether or not the original non-cartified file should be kept\nin memory");
	    loadOriginalDataCheckBox = new QCheckBox();
	    // Checked by default, unlike the other option boxes, so keeping the original data is the
	    // default whenever this row is shown.
	    loadOriginalDataCheckBox.setChecked(true);
	    loadOriginalDataCheckBox.setVisible(false);
	    loadOriginalDataCheckBox.setToolTip("Indicates whether or not the original non-cartified file should be kept\nin memory");
	    
	    namingFilenameLabel = new QLabel("Naming file:");
	    namingFilenameLabel.setToolTip("Name of the file containing the names of the items in the dataset\n" +
	    		"(a naming file can contain names per row, such that the item id is specified\nby the row index in the file, or using simple assignments, itemid = itemname\n");
	    namingFilenameLineEdit = new QLineEdit();
	    namingFilenameLineEdit.setToolTip("Name of the file containing the names of the items in the dataset\n" +
	    		"(a naming file can contain names per row, such that the item id is specified\nby the row index in the file, or using simple assignments, itemid = itemname\n");
		// Same press-to-browse behaviour as the database Browse button, filling the naming-file
		// field instead.
		namingFilenamePushButton = new QPushButton("Browse") {
			@Override
			protected void mousePressEvent(QMouseEvent event) {
				namingFilenameLineEdit.setText(QFileDialog.getOpenFileName());
			}
		};
		
		namingFileTypeLabel = new QLabel("Namingfile type:");
        String namingFileTypeInfo = "";
        List<String> namingFileTypes = NamingFileType.getFileTypes();
        for(String fileType: namingFileTypes)
                namingFileTypeInfo += fileType + ": " + NamingFileType.getFileTypeInfo(fileType) + "\n";
	    // Not trimmed, unlike the database-type tooltip, so this text keeps a trailing newline,
	    // which help() turns into a final break.
	    namingFileTypeLabel.setToolTip("Type of naming file\n" + namingFileTypeInfo);
	    namingFileTypeComboBox = new QComboBox();
	    namingFileTypeComboBox.addItems(namingFileTypes);
	    // Same list ordering and connect-after-fill as the database-type box. The name-column row
	    // starts visible, which matches index 0.
	    namingFileTypeComboBox.currentIndexChanged.connect(this, "namingFileTypeComboBoxChanged()");
	    namingFileTypeComboBox.setToolTip(NamingFileType.getFileTypeInfo(namingFileTypeComboBox.currentText()));
	    namingFileColumnLabel = new QLabel("Name column:");
	    namingFileColumnLabel.setToolTip("The index of the column that specifies the names of the items");
	    namingFileColumnSpinbox = new QSpinBox();
	    // With a minimum of 1, the name column read in ok() is never below 1.
	    namingFileColumnSpinbox.setMinimum(1);
        namingFileColumnSpinbox.setToolTip("The index of the column that specifies the names of the items");
        
        delimiterLabel = new QLabel("Delimiter:");
        delimiterLabel.setToolTip("The delimiter that is used in the database file (default is space)");
        delimiterLineEdit = new QLineEdit();
        // The field starts with one space, matching the member default, so an untouched dialog
        // splits excluded items on spaces.
        delimiterLineEdit.setText(" ");
        delimiterLineEdit.setToolTip("The delimiter that is used in the database file (default is space)");
        
        excludedItemsLabel = new QLabel("Exceptions:");
        excludedItemsLabel.setToolTip("List of items that are excluded from the database when loading");
        excludedItemsLineEdit = new QLineEdit();
        excludedItemsLineEdit.setToolTip("List of items that are excluded from the database when loading"); 

		okButton = new QPushButton("Ok");
		// Only Ok stores values; Cancel rejects and leaves every result field as it was.
		okButton.clicked.connect(this, "ok()");
		cancelButton = new QPushButton("Cancel");
		cancelButton.clicked.connect(this, "reject()");
		helpButton = new QToolButton();
		helpButton.setToolButtonStyle(Qt.ToolButtonStyle.ToolButtonIconOnly);
		helpButton.setIcon(Icons.help);
		helpButton.setIconSize(new QSize(30, 30));
		helpButton.clicked.connect(this, "help()");
		
		// i advances only on the last widget of a row.
		int i = 0;
		gridLayout.addWidget(filenameLabel, i, 0);
		gridLayout.addWidget(filenameLineEdit, i, 1);
		gridLayout.addWidget(filenamePushButton, i++, 2);
		gridLayout.addWidget(databaseFileTypeLabel, i, 0);
		gridLayout.addWidget(databaseFileTypeComboBox, i++, 1);
		gridLayout.addWidget(longFormatLabel, i, 0);
		gridLayout.addWidget(longFormatCheckBox, i++, 1);
		gridLayout.addWidget(timeStampsLabel, i, 0);
		gridLayout.addWidget(timeStampsCheckBox, i++, 1);
		gridLayout.addWidget(windowSizeLabel, i, 0);
		gridLayout.addWidget(windowSizeSpinBox, i++, 1);
		gridLayout.addWidget(cartifiedDataLabel, i, 0);
		gridLayout.addWidget(cartifiedDataCheckBox, i++, 1);
		gridLayout.addWidget(loadOriginalDataLabel, i, 0);
		gridLayout.addWidget(loadOriginalDataCheckBox, i++, 1);
		// Spacer rows (grid rows 7 and 11) hold no widget, so help() finds no label in column 0
		// there and skips them.
		gridLayout.addItem(new QSpacerItem(10,20), i++, 0);
		gridLayout.addWidget(namingFilenameLabel, i, 0);
		gridLayout.addWidget(namingFilenameLineEdit, i, 1);
		gridLayout.addWidget(namingFilenamePushButton, i++, 2);
		gridLayout.addWidget(namingFileTypeLabel, i, 0);
		gridLayout.addWidget(namingFileTypeComboBox, i++, 1);
		gridLayout.addWidget(namingFileColumnLabel, i, 0);
		gridLayout.addWidget(namingFileColumnSpinbox, i++, 1);
		gridLayout.addItem(new QSpacerItem(10,20), i++, 0);
		gridLayout.addWidget(delimiterLabel, i, 0);
		gridLayout.addWidget(delimiterLineEdit, i++, 1);
		gridLayout.addWidget(excludedItemsLabel, i, 0);
		gridLayout.addWidget(excludedItemsLineEdit, i++, 1);
		horizontalLayout.addWidget(okButton);
		horizontalLayout.addWidget(cancelButton);
		horizontalLayout.addWidget(helpButton);
		verticalLayout.addLayout(gridLayout);
		verticalLayout.addLayout(horizontalLayout);
	}
	
	
	/**
	 * Rebuilt on every ok(), so it must run after the delimiter is read. The delimiter is matched
	 * as plain text. Trailing empty pieces are dropped but inner ones kept, so "a  b " split on one
	 * space gives "a", "", "b".
	 */
	private void parseExcludedItems() {
		excludedItems = new LinkedList<String>();
		// The length check means an empty field yields an empty list rather than a list holding
		// one empty string.
		if(excludedItemsLineEdit.text().length() > 0) {
			for (String item: excludedItemsLineEdit.text().split(Pattern.quote(delimiter)))
				excludedItems.add(item);
		}
	}
	
	private void ok() {
		// Every field is read whatever rows are visible, so hidden options still report their
		// checkbox and spinner states.
		databasFileType = DatabaseFileType.getFileType(databaseFileTypeComboBox.currentIndex());
		longFormat = longFormatCheckBox.isChecked();
		timeStamps = timeStampsCheckBox.isChecked();
		windowSize = windowSizeSpinBox.value();
		cartifiedData = cartifiedDataCheckBox.isChecked();
		loadOriginalData = loadOriginalDataCheckBox.isChecked();
		filename = filenameLineEdit.text();
		namingFileType = NamingFileType.getFileType(namingFileTypeComboBox.currentIndex());
		namingFileColumn = namingFileColumnSpinbox.value();
		namingFilename = namingFilenameLineEdit.text();
		delimiter = delimiterLineEdit.text();
		parseExcludedItems();
		// accept() runs last, so all result fields are set by the time the dialog counts as
		// accepted.
		accept();
	}
	
	/**
	 * Walks column 0 of the grid. For each row whose label is currently visible, it adds the label
	 * text in bold followed by its tooltip, with newlines turned into br breaks, so rows hidden by
	 * the type handlers get no entry.
	 */
	private void help() {
		QWidget widget;
		GenericDialog dialog = new GenericDialog("Help");
		for(int i = 0; i < this.gridLayout.rowCount(); i++) {
			// A spacer row's item has no widget, and null fails the instanceof test, so those rows
			// are skipped.
			if((widget = gridLayout.itemAtPosition(i, 0).widget()) instanceof QLabel) {
				if(widget.isVisible()) {
					dialog.addMessage("<b>" + ((QLabel) widget).text() + "</b>" + "<br/>" + ((QLabel) widget).toolTip().replaceAll("\n", "<br/>"));
				}
			}
		}
		dialog.hideCancelButton();
		dialog.exec();
	}
	
	/**
	 * Index 0 shows the long-format row, 2 the timestamp and window-size rows, and 3 the cartified
	 * row plus the load-original row only while cartified is unchecked; any other index hides them
	 * all. The cartified box is read only here, so toggling it alone leaves the load-original row
	 * unchanged until the type changes again.
	 */
	private void databaseFileTypeComboBoxChanged() {
		boolean longFormat = false;
		boolean timestamps = false;
		boolean cart = false;
		boolean originalData = false;
		if(databaseFileTypeComboBox.currentIndex() == 0)
			longFormat = true;
		else if(databaseFileTypeComboBox.currentIndex() == 2)
			timestamps = true;
		else if(databaseFileTypeComboBox.currentIndex() == 3) {
			cart = true;
			if(!cartifiedDataCheckBox.isChecked())
				originalData = true;
		}
		longFormatLabel.setVisible(longFormat);
		longFormatCheckBox.setVisible(longFormat); 
		timeStampsLabel.setVisible(timestamps);
		timeStampsCheckBox.setVisible(timestamps);
		windowSizeLabel.setVisible(timestamps);
		windowSizeSpinBox.setVisible(timestamps);
		cartifiedDataLabel.setVisible(cart);
		cartifiedDataCheckBox.setVisible(cart);
		loadOriginalDataLabel.setVisible(originalData);
		loadOriginalDataCheckBox.setVisible(originalData);
		// Keeps the combo tooltip describing the type now selected.
		databaseFileTypeComboBox.setToolTip(DatabaseFileType.getFileTypeInfo(databaseFileTypeComboBox.currentText()));
	}
	
	/**
	 * Only index 0 shows the name-column row; any other naming-file type hides it.
	 */
	private void namingFileTypeComboBoxChanged() {
		boolean visible = false;
		if(namingFileTypeComboBox.currentIndex() == 0)
			visible = true;
		namingFileColumnLabel.setVisible(visible);
		namingFileColumnSpinbox.setVisible(visible);
	}
	
	public DatabaseFileType getFileType() {
		return databasFileType;
	}
	
	public boolean getLongFormat() {
		return longFormat;
	}
	
	public boolean getTimeStamps() {
		return timeStamps;
	}
	
	public int getWindowSize() {
		return windowSize;
	}
	
	public boolean getCartifiedData() {
		return cartifiedData;
	}
	
	public boolean getLoadOriginalData() {
		return loadOriginalData;
	}
	
	public LinkedList<LinkedList<Integer>> getDimensions() {
		return dimensions;
	}
	
	public String getFilename() {
		return filename;
	}
	
	public NamingFileType getNamingFileType() {
		return namingFileType;
	}
	
	public int getNamingFileColumn() {
		return namingFileColumn;
	}
	
	public String getNamingFilename() {
		return namingFilename;
	}
	
	/**
	 * Null before ok(); afterwards a fresh list is rebuilt on each accept.
	 */
	public LinkedList<String> getExcludedItems() {
		return excludedItems;
	}
	
	/**
	 * Before ok() this is the constructor's single space.
	 */
	public String getDelimiter() {
		return delimiter;
	}
	
}
