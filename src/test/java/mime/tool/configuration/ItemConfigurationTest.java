/*
 * Checks that one given item color serves as both the main and the sub color, whether twocolors is
 * left out or set to "false". read writes a minimal configuration to a temp file, with source and
 * work item sizes plus the given colors, and points the ItemConfiguration from getInstance at it.
 */
package mime.tool.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.configuration.XMLConfiguration;
import org.junit.Test;

import com.trolltech.qt.gui.QColor;

/** The item colors of the configuration file. */
public class ItemConfigurationTest {

	private static ItemConfiguration read(String colors) throws Exception {
		File file = File.createTempFile("config", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), ("<config><items><sourceitem><size><height>20</height><width>20</width></size></sourceitem>"
				+ "<workitem><size><height>20</height><width>20</width></size></workitem>" + colors + "</items></config>").getBytes());
		ItemConfiguration c = ItemConfiguration.getInstance();
		c.setXMLConfiguration(new XMLConfiguration(file));
		return c;
	}

	@Test
	public void oneColorIsMainAndSubColor() throws Exception {
		String blue = "<color><r>0</r><g>0</g><b>255</b></color>";
		// Both forms, with the attribute left out and with it set to false, must give one color.
		for (String colors : new String[] { "<colors>" + blue + "</colors>", "<colors twocolors=\"false\">" + blue + "</colors>" }) {
			ItemConfiguration c = read(colors);
			assertFalse(c.getTwoColors());
			assertEquals(new QColor(0, 0, 255), c.getMainColor());
			assertEquals(new QColor(0, 0, 255), c.getSubColor());
		}
	}
}
