/*
 * Describes a prefilled text field query for a GenericDialog, read back as text by key.
 */
package mime.gui.inputdialog;

public class StringInput extends DialogInput
{
    protected String initial;

    public StringInput(String key, String label, String initial)
    {
        super(key, label);
        this.initial = initial;
    }

    @Override
    public void addInputToDialog(GenericDialog dialog)
    {
        dialog.addTextQuery(key, label, initial);
    }

    @Override
    public Object getInputValueFromDialog(GenericDialog dialog)
    {
        // Gives an empty string if the key holds no text field or combo box.
        return dialog.getString(key);
    }
}
