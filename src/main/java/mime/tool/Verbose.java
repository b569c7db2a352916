/*
 * Sends console output through a global static flag that starts on.
 */
package mime.tool;

public class Verbose {
	public static boolean verbose = true;
	
	public static void println(Object obj) {
		if(verbose) System.out.println(obj);
	}
}
