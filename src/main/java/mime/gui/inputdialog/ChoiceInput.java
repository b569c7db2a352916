/*
 * Describes a drop-down query that fills a GenericDialog combo box with the choices and reads the
 * selected text back by key.
 */
package mime.gui.inputdialog;

import java.util.List;

public class ChoiceInput extends DialogInput
{
    private List<String> choices;
    private String initial;

    public ChoiceInput(String key, String label, List<String> choices, String initial)
    {
        super(key, label);
        this.choices = choices;
        this.initial = initial;
    }

    @Override
    public void addInputToDialog(GenericDialog dialog)
    {
        // If initial is not among the choices, indexOf gives -1, so no item is selected.
        dialog.addChoiceQuery(key, label, choices, initial);
    }

    @Override
    public Object getInputValueFromDialog(GenericDialog dialog)
    {
        return dialog.getString(key);
    }
}
