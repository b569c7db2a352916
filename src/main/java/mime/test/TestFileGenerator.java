/*
 * Writes synthetic transaction files with one transaction of random item numbers per line, for
 * three database sizes, each line holding 20 items drawn from 300 different items; the file name
 * joins the counts, for example test800i300.
 */
package mime.test;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class TestFileGenerator {

	public static void main(String[] args) {
		generateTest(800, 20, 300);
		generateTest(8000, 20, 300);
		generateTest(80000, 20, 300);
	}
	
	public static void generateTest(int nrTransactions, int nrItems, int nrDifferentItems){
		Random generator = new Random();
		try {
			FileOutputStream fstrm = new FileOutputStream("test" + nrTransactions+"i"+nrDifferentItems);
			PrintStream pstrm = new PrintStream(fstrm);
			for (int j = 0; j < nrTransactions; j++) {
				List<Integer> intList = new ArrayList<Integer>();
				String transaction = "";
				for (int i = 0; i < nrItems; i++) {
					int randomItem = generator.nextInt(nrDifferentItems) + 1;
					// Redraws until the item is new, so each line holds nrItems distinct values in
					// 1..nrDifferentItems; the loop only ends when nrItems does not exceed
					// nrDifferentItems.
					while (intList.contains(randomItem)) {
						randomItem = generator.nextInt(nrDifferentItems) + 1;
					}
					intList.add(randomItem);
				}
				Collections.sort(intList);
				for (int i = 0; i < intList.size(); i++) {
					transaction += intList.get(i) + " ";
				}
				pstrm.println(transaction);
			}
			pstrm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
