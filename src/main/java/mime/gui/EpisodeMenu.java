package mime.gui;

import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QSpinBox;

/**
 * Tool bar of a worksheet over episodes: the window size used to count episode occurrences.
 */
public class EpisodeMenu extends MenuBar {
	private WorkWidget parent;
	private QSpinBox windowSizeSpinBox;
	/** Set while the spin box is filled from code, so that its signal changes nothing. */
	private boolean filling = false;

	public EpisodeMenu(WorkWidget parentEl) {
		super(parentEl);
		parent = parentEl;

		QHBoxLayout layout = new QHBoxLayout(this);
		layout.setContentsMargins(0, 0, 0, 0);
		windowSizeSpinBox = new QSpinBox();
		// The minimum of 1 keeps the window size from ever being zero.
		windowSizeSpinBox.setMinimum(1);
		windowSizeSpinBox.setMaximum(Integer.MAX_VALUE);
		setWindowSize(10);
		windowSizeSpinBox.valueChanged.connect(this, "windowSizeChanged(int)");
		layout.addWidget(new QLabel("Window size: "));
		layout.addWidget(windowSizeSpinBox);
	}

	public void setWindowSize(int windowSize) {
		// filling stops windowSizeChanged from recounting the rules when the value is set from
		// code.
		filling = true;
		windowSizeSpinBox.setValue(windowSize);
		filling = false;
	}

	@Override
	public void updateMenu() {
	}

	/** An unchanged size is skipped; a new one recounts every rule of the worksheet. */
	private void windowSizeChanged(int windowSize) {
		WorkWidgetView view = parent.getWorkWidgetView();
		if (!filling && !String.valueOf(windowSize).equals(view.getProperty("WindowSize")))
			view.setEpiWindowSize(windowSize);
	}
}
