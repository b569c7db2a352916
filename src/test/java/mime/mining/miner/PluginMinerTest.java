/*
 * Checks how PluginMiner turns a Plugin's parameters into a command line. The program path comes
 * first, then each parameter in the order added, with its flag joined to the value; the input and
 * output names are filled in by parameter name, and a false boolean is left out. It also checks
 * which parameters are asked for in the dialog and the line for a miner given only an executable
 * path.
 */
package mime.mining.miner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import mime.tool.InputType;
import mime.tool.configuration.Plugin;

public class PluginMinerTest {

	@Test
	public void commandLineFollowsConfiguredParameters() {
		// the Carpenter plugin of the default configuration: flags are joined to their values
		Plugin carpenter = new Plugin("plugins_linux/miners/carpenter", "Carpenter");
		carpenter.addParameter("Minimum number of items", InputType.INTEGER, "-m");
		carpenter.addParameter("Maximum number of items", InputType.INTEGER, "-n");
		carpenter.addParameter("Support", InputType.INTEGER, "-s-");
		carpenter.addParameter("Input", InputType.STRING, "");
		carpenter.addParameter("Output", InputType.STRING, "");
		// Each flag is prefixed to its value: "-m" with 2, "-n" with 5, "-s-" with 3 gives "-s-3";
		// the empty flags of Input and Output leave bare "in" and "out".
		assertEquals(Arrays.asList("plugins_linux/miners/carpenter", "-m2", "-n5", "-s-3", "in", "out"),
				new PluginMiner(null, null, carpenter).getCommandLine("in", "out", 2, 5, 3));

		Plugin eclat = new Plugin("plugins_linux/miners/eclat", "EclatGoethals");
		eclat.addParameter("Input", InputType.STRING, "");
		// An empty flag leaves the bare value "4".
		eclat.addParameter("Support", InputType.INTEGER, "");
		eclat.addParameter("Verbose", InputType.BOOLEAN, "-v");
		eclat.addParameter("output", InputType.STRING, "-o");
		// A true boolean gives its flag "-v" alone, and the lower-case "output" still receives
		// "out", joined as "-oout".
		assertEquals(Arrays.asList("plugins_linux/miners/eclat", "in", "4", "-v", "-oout"),
				new PluginMiner(null, null, eclat).getCommandLine("in", "out", 4, true));
		// A false boolean drops "-v" entirely.
		assertEquals(Arrays.asList("plugins_linux/miners/eclat", "in", "4", "-oout"),
				new PluginMiner(null, null, eclat).getCommandLine("in", "out", 4, false));
		// Input and Output match ignoring case, and only the other parameters are asked
		assertTrue(eclat.containsParameter("Output"));
		// Four parameters less Input and output leave 2 for the dialog.
		assertEquals(2, new PluginMiner(null, null, eclat).getDialogInputs().size());
	}

	@Test
	public void fileMinerGetsInputAndOutput() {
		// Only the path string is used; nothing is run.
		assertEquals(Arrays.asList("/p/miner.exe", "in", "out"), new PluginMiner(null, null, "/p/miner.exe").getCommandLine("in", "out"));
	}
}
