package mime.gui.inputdialog;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QCheckBox;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QDoubleSpinBox;
import com.trolltech.qt.gui.QFileDialog;
import com.trolltech.qt.gui.QGridLayout;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QMouseEvent;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QSpinBox;
import com.trolltech.qt.gui.QWidget;

import java.util.HashMap;
import java.util.List;

/**
 * This class implements a custom QT dialog that can be used for adding different types of queries.
 */
public class GenericDialog extends QDialog
{
    private int position;
    private QGridLayout layout;
    private QPushButton okButton, cancelButton;
    private HashMap<String, QWidget> widgets;
    private boolean cancelled = false;

    /**
     * Creates a new dialog with provided title.
     *
     * @param title Title of the dialog
     */
    public GenericDialog(String title)
    {
        // Row where the next query goes; the buttons always sit one row below it.
        position = 0;
        layout = new QGridLayout();
        setLayout(layout);
        setWindowTitle(title);
        layout.setMargin(15);
        widgets = new HashMap<String, QWidget>();

        okButton = new QPushButton("Ok");
        // Qt slot signature string; it must match the public ok() method or the click does
        // nothing.
        okButton.clicked.connect(this, "ok()");
        cancelButton = new QPushButton("Cancel");
        cancelButton.clicked.connect(this, "cancel()");
    }

    /**
     * Hides the cancel button of the dialog.
     */
    public void hideCancelButton()
    {
        cancelButton.setVisible(false);
    }

    /**
     * Confirms the dialog.
     */
    public void ok()
    {
        accept();
    }

    /**
     * Marks the dialog as cancelled and rejects it.
     */
    public void cancel()
    {
        // Set before reject() so isCancelled() already reads true when the dialog returns.
        cancelled = true;
        reject();
    }

    /**
     * Marks the dialog as cancelled also when Escape or the window's close button rejects it.
     */
    @Override
    public void reject()
    {
        cancelled = true;
        super.reject();
    }

    /**
     * Removes the buttons from the layout before a new query is inserted.
     */
    public void pre()
    {
        // The buttons are taken out and put back below each new row so they always stay last.
        layout.removeWidget(okButton);
        layout.removeWidget(cancelButton);
    }

    /**
     * Places the buttons in the row below the inserted item and advances the position.
     */
    public void post()
    {
        QHBoxLayout l = new QHBoxLayout();
        l.addWidget(okButton);
        l.addWidget(cancelButton);
        // Spans two columns; rows from file queries use a third column for the browse button.
        layout.addLayout(l, position + 1, 0, 1, 2);

        position++;
    }

    /**
     * Inserts a message into the dialog.
     *
     * @param text Message text
     */
    public void addMessage(String text)
    {
        pre();
        QLabel label = new QLabel(text);
        layout.addWidget(label, position, 0);
        post();
    }

    /**
     * Like addMessage, but the text is shown in red through rich text markup, so markup in the
     * text is also rendered.
     */
    public void addWarningMessage(String text)
    {
        pre();
        QLabel label = new QLabel("<font color='red'>" + text + "</font>");
        layout.addWidget(label, position, 0);
        post();
    }

    /**
     * Inserts a new text query to the dialog.
     *
     * @param key   Key to access the inserted value later.
     * @param label Text label to show in the dialog.
     */
    public void addTextQuery(String key, String label)
    {
        pre();
        QLineEdit lineEdit = new QLineEdit();
        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(lineEdit, position, 1);
        // A repeated key replaces the earlier widget in the map, so only the last one can be read.
        widgets.put(key, lineEdit);
        post();
    }

    /**
     * Inserts a new text query to the dialog.
     *
     * @param key     Key to access the inserted value later.
     * @param label   Text label to show in the dialog.
     * @param initial Initial text of the text field.
     */
    public void addTextQuery(String key, String label, String initial)
    {
        pre();
        QLineEdit lineEdit = new QLineEdit();
        lineEdit.setText(initial);
        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(lineEdit, position, 1);
        widgets.put(key, lineEdit);
        post();
    }

    /**
     * Inserts a new boolean query to the dialog.
     *
     * @param key     Key to access the inserted value later.
     * @param label   Text label to show in the dialog.
     * @param checked Initial state of the box.
     */
    public void addBooleanQuery(String key, String label, boolean checked)
    {
        pre();
        QCheckBox checkBox = new QCheckBox();
        checkBox.setChecked(checked);
        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(checkBox, position, 1);
        widgets.put(key, checkBox);
        post();
    }

    /**
     * Inserts a new file query to the dialog.
     *
     * @param key   Key to access the inserted value later.
     * @param label Text label to show in the dialog.
     */
    public void addFileQuery(String key, String label)
    {
        pre();
        final QLineEdit lineEdit = new QLineEdit();
        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(lineEdit, position, 1);
        // Pressing the button opens a file chooser and copies the chosen path into the field;
        // cancelling the chooser writes whatever path it returns, so the field may be cleared.
        final QPushButton browse = new QPushButton("Browse")
        {
            protected void mousePressEvent(QMouseEvent event)
            {
                lineEdit.setText(QFileDialog.getOpenFileName());
            }
        };
        layout.addWidget(browse, position, 2);

        widgets.put(key, lineEdit);
        post();
    }

    /**
     * Inserts a new file query to the dialog for saving files.
     *
     * @param key   Key to access the inserted value later.
     * @param label Text label to show in the dialog.
     */
    public void addNewFileQuery(String key, String label)
    {
        pre();
        final QLineEdit lineEdit = new QLineEdit();
        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(lineEdit, position, 1);
        final QPushButton browse = new QPushButton("Browse")
        {
            protected void mousePressEvent(QMouseEvent event)
            {
                lineEdit.setText(QFileDialog.getSaveFileName());
            }
        };
        layout.addWidget(browse, position, 2);

        widgets.put(key, lineEdit);
        post();
    }

    /**
     * Inserts a spin box for values with decimals.
     *
     * @param key     Key to access the inserted value later.
     * @param label   Text label to show in the dialog.
     * @param initial Initial double value of the spin box.
     * @param min     Lowest possible value of the spin box, set this to -1 if no min is desired.
     * @param max     Highest possible value of the spin box, set this to -1 if no max is desired.
     * @param step    The size of steps when pressing arrows
     */
    public void addDoubleQuery(String key, String label, double initial, double min, double max, double step)
    {
        pre();
        QDoubleSpinBox spinBox = new QDoubleSpinBox();

        // -1 means no bound here, so -1 itself can't be used as a real limit.
        if (min != -1)
            spinBox.setMinimum(min);
        if (max != -1)
            spinBox.setMaximum(max);

        // The value is set after the bounds so it is clamped to the final range only.
        spinBox.setValue(initial);
        spinBox.setSingleStep(step);

        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(spinBox, position, 1);
        widgets.put(key, spinBox);
        post();
    }

    /**
     * Inserts a spin box for values without decimals.
     *
     * @param key     Key to access the inserted value later.
     * @param label   Text label to show in the dialog.
     * @param initial Initial integer value of the spin box.
     * @param min     Lowest possible value of the spin box, set this to -1 if no min is desired.
     * @param max     Highest possible value of the spin box, set this to -1 if no max is desired.
     * @param step    The size of steps when pressing arrows
     */
    public void addIntegerQuery(String key, String label, int initial, int min, int max, int step)
    {
        pre();
        QSpinBox spinBox = new QSpinBox();
        // Raises the default upper bound first so a large initial value is not clamped when no max
        // is given.
        spinBox.setMaximum(Integer.MAX_VALUE);

        if (min != -1)
            spinBox.setMinimum(min);

        if (max != -1)
            spinBox.setMaximum(max);

        // The value is set after the bounds so it is clamped to the final range only.
        spinBox.setValue(initial);
        spinBox.setSingleStep(step);

        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(spinBox, position, 1);
        widgets.put(key, spinBox);
        post();
    }

    /**
     * Inserts a drop-down list; if initial is not in choices, indexOf gives -1 and no item is
     * selected.
     */
    public void addChoiceQuery(String key, String label, List<String> choices, String initial)
    {
        pre();
        QComboBox comboBox = new QComboBox();
        comboBox.addItems(choices);
        comboBox.setCurrentIndex(choices.indexOf(initial));

        layout.addWidget(new QLabel(label + ":"), position, 0);
        layout.addWidget(comboBox, position, 1);
        widgets.put(key, comboBox);
        post();
    }

    /**
     * Gets a double value from the insert query matching the key.
     *
     * @param key Key associated with the query
     * @return A double value.
     * @throws NumberFormatException If widget is unsuitable for the selected type.
     */
    public double getDouble(String key) throws NumberFormatException
    {
        QWidget widget = widgets.get(key);
        // A double can also be read from an integer spin box, widened to double.
        if (widget instanceof QDoubleSpinBox)
            return ((QDoubleSpinBox) widget).value();
        else if (widget instanceof QSpinBox)
            return ((QSpinBox) widget).value();

        // A missing key also ends up here, because instanceof is false for null.
        throw new NumberFormatException("Incompatible widget for this type.");
    }

    /**
     * Gets a integer value from the insert query matching the key.
     *
     * @param key Key associated with the query
     * @return A integer value.
     * @throws NumberFormatException If widget is unsuitable for the selected type.
     */
    public int getInteger(String key) throws NumberFormatException
    {
        QWidget widget = widgets.get(key);
        if (widget instanceof QSpinBox)
            return ((QSpinBox) widget).value();

        throw new NumberFormatException("Incompatible widget for this type.");
    }

    /**
     * Gets a string value from the insert query matching the key.
     *
     * @param key Key associated with the query
     * @return A string value, or an empty string if the widget is unsuitable.
     */
    public String getString(String key)
    {
        QWidget widget = widgets.get(key);
        if (widget instanceof QLineEdit)
            return ((QLineEdit) widget).text();
        else if (widget instanceof QComboBox)
            return ((QComboBox) widget).currentText();

        // A missing key or an unsuitable widget gives an empty string, not an error.
        return "";
    }

    /**
     * Gets a boolean value from the insert query matching the key.
     *
     * @param key Key associated with the query
     * @return A boolean value.
     */
    public boolean getBoolean(String key)
    {
        QWidget widget = widgets.get(key);
        if (widget instanceof QCheckBox)
            return ((QCheckBox) widget).checkState() == Qt.CheckState.Checked;

        // A missing key reads as unchecked, so it can't be told apart from a real false.
        return false;
    }

    /**
     * Returns whether the dialog has been cancelled by the user.
     *
     * @return True if cancelled.
     */
    public boolean isCancelled()
    {
        return cancelled;
    }
}
