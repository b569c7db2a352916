package mime.test;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class MakeAssignmentLabel {

	public static void main(String[] args) {
		File textFile = new File("lab_PT_1274_DEP_359.txt");
		ArrayList<Integer> list = new ArrayList<Integer>();
		try (FileReader reader = new FileReader(textFile);
				BufferedReader bufReader = new BufferedReader(reader)) {
			String line;
			while ((line = bufReader.readLine()) != null) {
				// A blank or non-numeric line throws here, before the output file is opened, so
				// nothing is written.
				list.add(Integer.parseInt(line));
			}
			File f = new File("testje1");
			FileWriter writer = new FileWriter(f);
			for (int i = 0; i < list.size(); i++) {
				writer.write(i + "=" + list.get(i) + "\n");
			}
			writer.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
