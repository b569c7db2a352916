package mime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import mime.test.MakeAssignmentLabel;
import mime.test.TestFileGenerator;
import mime.test.TestHiearchyFormat;

import org.junit.Test;

/** L2: the developer programs in mime.test, run in the working directory as written. */
public class DeveloperProgramsJobTest {

	@Test
	public void hierarchySampleGeneratedFileAndMissingLabelFile() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so everything main prints reaches the buffer. The finally block puts the
		// real stream back even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			TestHiearchyFormat.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().startsWith("5 4 => 3\n{\n1 2 3\n1 2\n{\n1 4 5\n"));

		File generated = new File("test6i5"); // the name main's three files follow
		try {
			TestFileGenerator.generateTest(6, 3, 5);
			List<String> lines = Files.readAllLines(generated.toPath());
			assertEquals(6, lines.size());
			for (String line : lines) {
				int[] items = Arrays.stream(line.trim().split(" ")).mapToInt(Integer::parseInt).toArray();
				assertEquals(3, items.length);
				// Each line must hold three distinct items, in ascending order, within 1..5.
				assertTrue(items[0] >= 1 && items[0] < items[1] && items[1] < items[2] && items[2] <= 5);
			}
		} finally {
			// The file is deleted even when an assertion fails, so a rerun in the same working
			// directory starts clean.
			generated.delete();
		}

		// no lab_PT_1274_DEP_359.txt in the working directory: the error is printed, nothing written
		MakeAssignmentLabel.main(new String[0]);
		assertFalse(new File("testje1").exists());
	}
}
