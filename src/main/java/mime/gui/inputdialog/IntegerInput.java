/*
 * Describes an integer spin box query for a GenericDialog, read back by key as a boxed Integer.
 */
package mime.gui.inputdialog;

public class IntegerInput extends DialogInput
{
    private int initial, min, max, step;

    public IntegerInput(String key, String label, int initial, int min, int max, int step)
    {
        super(key, label);
        this.initial = initial;
        this.min = min;
        this.max = max;
        this.step = step;
    }

    @Override
    public void addInputToDialog(GenericDialog dialog)
    {
        // A min or max of -1 leaves that bound unset; with no max, the dialog caps the box at
        // Integer.MAX_VALUE.
        dialog.addIntegerQuery(key, label, initial, min, max, step);
    }

    @Override
    public Object getInputValueFromDialog(GenericDialog dialog)
    {
        return dialog.getInteger(key);
    }
}
