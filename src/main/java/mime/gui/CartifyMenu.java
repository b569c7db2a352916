/*
 * Keeps a worksheet's cart settings and the MainWidget in step: each widget the user edits hands
 * its value to a MainWidget setter, and restore pushes values stored in the view's properties into
 * both the widgets and MainWidget when the bar is built. The filling flag starts true and is
 * cleared only at the end of the constructor. Value signals raised while widgets are set from code
 * (restore, setKSizeSpinBoxValue, updateMenu) are therefore ignored. The heat map type combo is
 * filled from HeatMapType.values(), so a combo index and an enum ordinal name the same type.
 */
package mime.gui;

import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mime.mining.CartifyDb;
import mime.mining.measure.cartification.DataScatterPlot;

/**
 * Tool bar of a worksheet over carts: k, the dimension blocks, the two working dimensions of the
 * scatter plot and its heat map. Values are taken from the worksheet's properties, where the
 * MainWidget setters keep them.
 */
public class CartifyMenu extends MenuBar {
	private WorkWidget parent;
	private MainWidget mainWidget;
	/** Set while widgets are filled from code, so that their signals change nothing. */
	private boolean filling = true;

	private QSpinBox kSizeSpinBox;
	private QLineEdit dimensionsLineEdit;
	private QSpinBox dimension1SpinBox;
	private QSpinBox dimension2SpinBox;
	private QCheckBox heatMapCheckBox;
	private QComboBox heatMapTypeComboBox;
	private QSpinBox kHeatMapSpinBox;

	public CartifyMenu(WorkWidget parentEl) {
		super(parentEl);
		parent = parentEl;
		mainWidget = parent.getMainWidget();

		QHBoxLayout layout = new QHBoxLayout(this);
		layout.setContentsMargins(0, 0, 0, 0);

		// spinBox sets the start value before the signal is connected, so these defaults call no
		// setter.
		kSizeSpinBox = spinBox(10);
		kSizeSpinBox.valueChanged.connect(this, "kSizeChanged(int)");
		dimensionsLineEdit = new QLineEdit(this);
		QPushButton dimensionsButton = new QPushButton("Set", this);
		dimensionsButton.clicked.connect(this, "dimensionsClicked()");
		dimension1SpinBox = spinBox(0);
		dimension1SpinBox.valueChanged.connect(this, "workingDimensionsChanged()");
		dimension2SpinBox = spinBox(1);
		dimension2SpinBox.valueChanged.connect(this, "workingDimensionsChanged()");
		heatMapCheckBox = new QCheckBox("Heat map", this);
		// clicked, unlike toggled, is not emitted by setChecked, so restore can set this box
		// without the filling guard.
		heatMapCheckBox.clicked.connect(this, "heatMapClicked()");
		heatMapTypeComboBox = new QComboBox();
		List<String> types = new ArrayList<String>();
		for (DataScatterPlot.HeatMapType type : DataScatterPlot.HeatMapType.values())
			types.add(type.toString());
		heatMapTypeComboBox.addItems(types);
		heatMapTypeComboBox.currentIndexChanged.connect(this, "heatMapTypeChanged(int)");
		kHeatMapSpinBox = spinBox(10);
		kHeatMapSpinBox.valueChanged.connect(this, "kHeatMapChanged(int)");

		layout.addWidget(new QLabel("k: "));
		layout.addWidget(kSizeSpinBox);
		layout.addWidget(new QLabel(" Dimensions: "));
		layout.addWidget(dimensionsLineEdit);
		layout.addWidget(dimensionsButton);
		layout.addWidget(new QLabel(" Working dimensions: "));
		layout.addWidget(dimension1SpinBox);
		layout.addWidget(dimension2SpinBox);
		layout.addWidget(heatMapCheckBox);
		layout.addWidget(heatMapTypeComboBox);
		layout.addWidget(new QLabel(" Heat map k: "));
		layout.addWidget(kHeatMapSpinBox);
		// restore runs while filling is still true, and calls the MainWidget setters itself for
		// each value it finds.
		restore();
		filling = false;
	}

	private QSpinBox spinBox(int value) {
		QSpinBox spinBox = new QSpinBox();
		spinBox.setMinimum(0);
		spinBox.setMaximum(Integer.MAX_VALUE);
		spinBox.setValue(value);
		return spinBox;
	}

	/**
	 * Shows the heat map settings stored with a loaded worksheet and hands them to its measures.
	 */
	private void restore() {
		WorkWidgetView view = parent.getWorkWidgetView();
		// An empty property means the worksheet stored no value; both working dimensions must be
		// stored for either to be applied.
		String d1 = view.getProperty("WorkingDimension1"), d2 = view.getProperty("WorkingDimension2");
		if (!d1.equals("") && !d2.equals("")) {
			dimension1SpinBox.setValue(Integer.parseInt(d1));
			dimension2SpinBox.setValue(Integer.parseInt(d2));
			mainWidget.setWorkingDimensions(dimension1SpinBox.value(), dimension2SpinBox.value());
		}
		if (!view.getProperty("KHeatMapSize").equals("")) {
			kHeatMapSpinBox.setValue(Integer.parseInt(view.getProperty("KHeatMapSize")));
			mainWidget.setKHeatMapSize(kHeatMapSpinBox.value());
		}
		if (!view.getProperty("HeatMapType").equals("")) {
			// valueOf throws IllegalArgumentException for a stored name that is not a HeatMapType
			// constant.
			DataScatterPlot.HeatMapType type = DataScatterPlot.HeatMapType.valueOf(view.getProperty("HeatMapType"));
			// The ordinal is the combo index because the combo was filled in values() order.
			heatMapTypeComboBox.setCurrentIndex(type.ordinal());
			mainWidget.setHeatMapType(type);
		}
		if (!view.getProperty("HeatMap").equals("")) {
			heatMapCheckBox.setChecked(view.getProperty("HeatMap").equals("on"));
			mainWidget.setHeatMapState(heatMapCheckBox.isChecked());
		}
	}

	public void setDimensionsLineEditText(String text) {
		dimensionsLineEdit.setText(text);
	}

	public void setKSizeSpinBoxValue(int k) {
		filling = true;
		kSizeSpinBox.setValue(k);
		filling = false;
	}

	/** k ranges up to the number of items of the loaded database. */
	@Override
	public void updateMenu() {
		if (parent.getWorkWidgetView().getDb() instanceof CartifyDb) {
			filling = true;
			// Lowering the maximum below the current value clamps it and emits valueChanged, which
			// filling suppresses; e.g. k 10 with 6 items becomes 6 without calling
			// setKSizeCartify.
			kSizeSpinBox.setMaximum(parent.getWorkWidgetView().getDb().getItems().size());
			filling = false;
		}
	}

	private void kSizeChanged(int k) {
		// Skipped when k equals the stored KSize, e.g. k 10 with property "10", so showing the
		// stored value again does not call setKSizeCartify.
		if (!filling && !String.valueOf(k).equals(parent.getWorkWidgetView().getProperty("KSize")))
			mainWidget.setKSizeCartify(k, true);
	}

	/**
	 * The text holds blocks of dimensions separated by ";", the dimensions of a block by ",", e.g.
	 * "0;1;2,3".
	 */
	private void dimensionsClicked() {
		LinkedList<LinkedList<Integer>> dimensions = new LinkedList<LinkedList<Integer>>();
		try {
			// Empty blocks and blank columns are dropped: "0;;1, 2," gives [[0], [1, 2]].
			for (String block : dimensionsLineEdit.text().split(";")) {
				LinkedList<Integer> columns = new LinkedList<Integer>();
				for (String column : block.split(","))
					if (!column.trim().equals(""))
						columns.add(Integer.parseInt(column.trim()));
				if (!columns.isEmpty())
					dimensions.add(columns);
			}
		} catch (NumberFormatException e) {
			// One unparsable column, e.g. "0;x", rejects the whole text, and no dimensions are
			// set.
			QMessageBox.critical(this, "Dimensions", "Write the dimensions as numbers, e.g. 0;1;2,3");
			return;
		}
		// A text of only separators or blanks yields no block and leaves the settings unchanged.
		if (!dimensions.isEmpty())
			mainWidget.setCartifyDimensions(dimensions);
	}

	private void workingDimensionsChanged() {
		if (!filling)
			mainWidget.setWorkingDimensions(dimension1SpinBox.value(), dimension2SpinBox.value());
	}

	private void heatMapClicked() {
		mainWidget.setHeatMapState(heatMapCheckBox.isChecked());
	}

	private void heatMapTypeChanged(int index) {
		// The index is -1 when the combo has no current item, which has no matching type.
		if (!filling && index >= 0)
			mainWidget.setHeatMapType(DataScatterPlot.HeatMapType.values()[index]);
	}

	private void kHeatMapChanged(int k) {
		if (!filling)
			mainWidget.setKHeatMapSize(k);
	}
}
