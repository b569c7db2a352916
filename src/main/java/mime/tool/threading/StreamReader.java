/*
 * Echoes an input stream to standard output line by line, on whatever thread runs it, until the
 * stream ends, a read fails or stop is called.
 */
package mime.tool.threading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader implements MiMERunnable
{

	private BufferedReader bufferedReader;
	private boolean run;

	public StreamReader(InputStream stream)
	{
		bufferedReader = new BufferedReader(new InputStreamReader(stream));
	}

	@Override
	public void run()
	{
		String line;
		run = true;
		try
		{
			// readLine runs before the flag is tested, so stop takes effect only once another line
			// arrives or the stream ends, and that line is dropped unprinted.
			while((line = bufferedReader.readLine()) != null && run)
			{
				System.out.println(line);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void stop()
	{
		run = false;
	}
}
