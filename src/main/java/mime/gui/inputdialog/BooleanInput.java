/*
 * Describes a checkbox query, adding it to a GenericDialog and reading its state back by key.
 */
package mime.gui.inputdialog;

public class BooleanInput extends DialogInput
{
    private boolean initial;

    public BooleanInput(String key, String label, boolean initial)
    {
        super(key, label);
        this.initial = initial;
    }

    @Override
    public void addInputToDialog(GenericDialog dialog)
    {
        dialog.addBooleanQuery(key, label, initial);
    }

    @Override
    public Object getInputValueFromDialog(GenericDialog dialog)
    {
        // Autoboxed to Boolean; false when the key holds no checkbox.
        return dialog.getBoolean(key);
    }
}
