/*
 * Base for dialog queries: subclasses add a widget to a GenericDialog under key, then read its
 * value back by that key.
 */
package mime.gui.inputdialog;

public abstract class DialogInput
{
    protected String key;
    protected String label;

    protected DialogInput(String key, String label)
    {
        this.key = key;
        this.label = label;
    }

    public abstract void addInputToDialog(GenericDialog dialog);
    public abstract Object getInputValueFromDialog(GenericDialog dialog);
}
