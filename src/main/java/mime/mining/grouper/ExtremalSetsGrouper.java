/*
 * Groups rules with an external program. groups writes each view rule's right-hand item set to
 * inputFile in a little-endian binary format, then runs the groupers plugin on that file. If the
 * program exits with 0 and outputFile exists, the resulting rules are loaded, with the item ids in
 * the output mapped back to items through getItemMap. Both file names are relative to the working
 * directory, and a failed run or missing output yields an empty list.
 */
package mime.mining.grouper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.WorkWidgetView;
import mime.gui.inputdialog.DialogInput;
import mime.gui.items.Item;
import mime.mining.TransactionDb;
import mime.tool.configuration.PluginConfiguration;
import mime.tool.threading.StreamReader;

public class ExtremalSetsGrouper extends AbstractGrouper {

    private String inputFile = "test.bin";
    private String outputFile = "maximalsets.out";

    public ExtremalSetsGrouper(TransactionDb db,
            WorkWidgetView parent) {

        super(db, parent);
    }

    /**
     * The command is the program path followed by the input file name as its only argument.
     */
    private ProcessBuilder getProcessBuilder() {
        List<String> command = new LinkedList<String>();

        command.add(PluginConfiguration.getDefaultPluginsDirName() + "/groupers/ams-satelite");
        command.add(inputFile);

        return new ProcessBuilder(command);
    }

    private boolean execute() {
        Process process = null;
        StreamReader errorReader = null;
        StreamReader outputReader = null;

        try {
            ProcessBuilder builder = getProcessBuilder();

            System.out.println(builder.command());

            process = builder.start();

            // Both output streams are drained on their own threads, so the child cannot stall on a
            // full pipe while waitFor blocks.
            outputReader = new StreamReader(process.getInputStream());
            MainWidget.createThread(outputReader).start();

            errorReader = new StreamReader(process.getErrorStream());
            MainWidget.createThread(errorReader).start();

            // A non-zero exit code counts as failure. An I/O error is printed and also gives
            // false, while an interrupt stops both readers and kills the process.
            if (process.waitFor() != 0) {
                return false;
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            outputReader.stop();
            errorReader.stop();
            process.destroy();
        }

        return false;
    }

    @Override
    public ArrayList<Rule> groups(Object... params) {
        ArrayList<Rule> clusters = new ArrayList<Rule>();

        writeSetsToBinaryFile(inputFile);
        if (execute()) {
            if (new File(outputFile).exists()) {
                // The tool answers with the item ids it was given.
                clusters = parent.getMainWidget().loadOutputRules(outputFile, parent, false, getItemMap()).getFirst();
            }
        }

        return clusters;
    }

    @Override
    public String getInformation() {
        return "Extremal Sets implementation by Google";
    }

    @Override
    public String getName() {
        return "Extremal Sets";
    }

    @Override
    public Object[] getParams() {
        return new Object[]{};
    }

    /**
     * Writes the int lowest byte first, which DataOutputStream.writeInt does not do since it is
     * big-endian; 258 (0x102) becomes the bytes 02 01 00 00.
     */
    private void writeLittleEndian(DataOutputStream out,
            int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
    }

    /**
     * Each rule becomes one record of ints: a running id starting at 10, the number of right-hand
     * items, then their ids ordered by ascending support. Example: a first rule whose items have
     * supports 7 and 3 writes 10, 2, the id of the support-3 item, then the id of the support-7
     * item. Write errors are printed and swallowed, which can leave a partial file.
     */
    protected void writeSetsToBinaryFile(String fileName) {
        try (FileOutputStream fout = new FileOutputStream(fileName);
                DataOutputStream out = new DataOutputStream(fout)) {

            int i = 10;

            for (Rule rule : parent.getRules()) {
                //create itemlist
                List<Item> items = new ArrayList<Item>(rule.getRHS().getItems());

                //sort list
                Collections.sort(items, new Comparator<Item>() {

                    @Override
                    public int compare(Item o1,
                            Item o2) {

                        return Integer.valueOf(o1.getSupport()).compareTo(Integer.valueOf(o2.getSupport()));
                    }
                });

                //write id
                writeLittleEndian(out, i++);

                //write number of items
                writeLittleEndian(out, items.size());

                //write items
                for (Item item : items) {
                    writeLittleEndian(out, item.getId());
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the same records as the single-argument form.
     */
    protected void writeSetsToBinaryFile(String fileName,
            String directory) {
        try (FileOutputStream fout = new FileOutputStream(fileName);
                DataOutputStream out = new DataOutputStream(fout)) {

            int i = 10;

            for (Rule rule : parent.getRules()) {
                //create itemlist
                List<Item> items = new ArrayList<Item>(rule.getRHS().getItems());

                //sort list
                Collections.sort(items, new Comparator<Item>() {

                    @Override
                    public int compare(Item o1,
                            Item o2) {

                        return Integer.valueOf(o1.getSupport()).compareTo(Integer.valueOf(o2.getSupport()));
                    }
                });

                //write id
                writeLittleEndian(out, i++);

                //write number of items
                writeLittleEndian(out, items.size());

                //write items
                for (Item item : items) {
                    writeLittleEndian(out, item.getId());
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<DialogInput> getDialogInputs() {
        // Returns an empty list, since this grouper asks for no inputs.
        return new LinkedList<DialogInput>();
    }
}
