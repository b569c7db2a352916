/*
 * A Runnable plus stop(), which the background workers here use to end their work.
 */
package mime.tool.threading;

public interface MiMERunnable extends Runnable {
	
	public void stop();
	
}
