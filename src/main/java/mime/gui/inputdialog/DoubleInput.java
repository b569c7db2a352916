/*
 * Describes a decimal spin box query, passing its bounds and step to a GenericDialog and reading
 * the value back by key.
 */
package mime.gui.inputdialog;

public class DoubleInput extends DialogInput
{
    private double initial, min, max, step;

    public DoubleInput(String key, String label, double initial, double min, double max, double step)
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
        // A min or max of -1 leaves that bound unset in the spin box.
        dialog.addDoubleQuery(key, label, initial, min, max, step);
    }

    @Override
    public Object getInputValueFromDialog(GenericDialog dialog)
    {
        return dialog.getDouble(key);
    }
}
