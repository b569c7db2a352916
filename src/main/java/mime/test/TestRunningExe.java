package mime.test;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import mime.gui.items.Item;

/**
 * Simple test that reads the graph output file of a miner.
 * 
 */
public class TestRunningExe {

	public static void main(String[] args) {
		try {
			FileInputStream fstream = new FileInputStream(
					"/home/user/Desktop/Eindwerk/workspace/MiME/plugins/miners/output/test");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			Item item;
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				if (strLine.startsWith("graph")) {
					// The line after "graph" must hold at least three space-separated fields;
					// fields 1 and 2 are the counts.
					String amountDual = br.readLine();
					String[] amountDuals = amountDual.split(" ");
					int graphNum = Integer.parseInt(amountDuals[1]);
					int drawNum = Integer.parseInt(amountDuals[2]);
					String graphEntry = br.readLine();
					String[] graphIds = graphEntry.split(" ");
					Item[] itemArray = new Item[graphNum];
					// Starts at index 1 to skip the leading token, so only graphNum - 1 items are
					// filled and the last array slot stays null.
					for (int i = 1; i < graphNum; i++) {
						item = new Item();
						item.setId(Integer.parseInt(graphIds[i]));
						itemArray[i - 1] = item;
					}
					String drawEntry = br.readLine();
					String[] drawIds = drawEntry.split(" ");
					for (int i = 1; i + 2 < drawNum; i++) {
						Item from = new Item();
						from.setId(Integer.parseInt(drawIds[i + 0]));
						Item to = new Item();
						// Reads the token two places ahead, so the loop stops where that token is the
						// last of the drawNum entries.
						to.setId(Integer.parseInt(drawIds[i + 2]));
					}
				}
			}
			// Close the input stream
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
