/*
 * Draws a fixed 100x100 preview of several support series stacked on one another and, on demand,
 * writes the same stacked data to ".stackedlineplot.txt" and starts an external Java plotter on
 * it. Both paint and writeToFile add each series onto running totals shared across series, so the
 * order of the rows in supports sets the stacking. getRunningProcess writes the file before
 * starting the plotter so the process reads current data.
 */
package mime.gui;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QLineF;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import mime.tool.OperatingSystem;

public class StackedLinePlot extends GraphicValue
{
	private int[][] supports;
	private double xSteps;
	private double ySteps;
	private String seriesNames;

	public StackedLinePlot(String seriesNames, int[][] supports, int xSteps, int ySteps)
	{
		this.seriesNames = seriesNames;
		// clone copies only the outer array, so the row arrays stay shared with the caller.
		this.supports = supports.clone();
		this.xSteps = xSteps;
		this.ySteps = ySteps;
		setZValue(1.0);
	}

	public StackedLinePlot(StackedLinePlot copy)
	{
		this.supports = copy.supports.clone();
		this.xSteps = copy.xSteps;
		this.ySteps = copy.ySteps;
		this.seriesNames = copy.seriesNames;
		setZValue(1.0);
	}

	@Override
	public QRectF boundingRect()
	{
		return new QRectF(0, 0, 100, 100);
	}

	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget)
	{
		double absX, absY, beginX, beginY, stepX, stepY;
		absX = 5;
		absY = 55;

		beginX = absX;
		beginY = absY;

		// Axis lengths of 90 and 50 px are split into equal steps, e.g. xSteps 10 gives 9 px per
		// step; the fields are double, so this never truncates.
		stepX = 90/xSteps;
		stepY = 50/ySteps;

		// draw every paintFactor-th point, at least every point
		int paintFactor = Math.max(1, supports[0].length / 20);

		painter.setPen(new QPen(QColor.black, 1));

		// plot y-Axis
		painter.drawLine((int)absX, (int) beginY, (int) absX, (int) (beginY - 50));

		// plot x-Axis
		painter.drawLine((int )(absX ), (int) (absY),(int )( absX+90), (int) (absY));

		int index;
		painter.setPen(new QPen(QColor.black, 1));
		// Running totals over all series drawn so far, one per point, so each series sits on the
		// ones before it.
		int[] summedSupports = new int[supports[0].length];

		for(int[] support: supports)
		{
			beginX = 5;
			beginY = 55;

			absX = beginX;
			absY = beginY;

			int i = 0;
			for(index = 0; index < support.length; index++)
			{
				summedSupports[i] += support[index];

				absX += stepX;
				// absY is not reset per point, so the height also accumulates along the x-axis,
				// dropping by each point's stacked total.
				absY -= summedSupports[i] * stepY;

				if(((i%paintFactor) == 0) || i == supports[0].length-1)
				{
					// Each segment starts at the last drawn point, so skipped points are bridged
					// by one straight line.
					painter.drawLine(new QLineF(beginX, beginY, absX, absY));
					beginX = absX;
					beginY = absY;
				}
				i++;
			}
		}

	}

	@Override
	public Process getRunningProcess()
	{
		writeToFile();
		try
		{
			// The classpath separator is ':' on macOS and Linux and ';' on Windows; any other OS
			// or an IOException returns null.
			if(OperatingSystem.isMac())
				return Runtime.getRuntime().exec("java -Xdock:name=LinePlot -d32 -cp mime_lib/*:./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .stackedlineplot.txt");
			else if(OperatingSystem.isLinux())
				return Runtime.getRuntime().exec("java -cp mime_lib/*:./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .stackedlineplot.txt");
			else if(OperatingSystem.isWindows())
				return Runtime.getRuntime().exec("java -d32 -cp mime_lib/*;./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .stackedlineplot.txt");
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * write data to the file ".stackedlineplot.txt" for the external plotter
	 */
	public void writeToFile()
	{
		try
		{
			BufferedWriter w = new BufferedWriter(new FileWriter(".stackedlineplot.txt"));

			w.write("TITLE="+seriesNames + "\n");
			w.write("XAXISNAME=k\n");
			w.write("YAXISNAME=support\n");
			w.write("XAXISRANGE=" + xSteps + "\n");
			w.write("YAXISRANGE=" + ySteps + "\n");
			w.write("TYPE=stackedline\n\n");

			int[] summedSupports = new int[supports[0].length];
			int curAdd ;
			int index;
			for(int[] support: supports)
			{
				curAdd = 0;
				index = 0;
				// Every series line gets the same label, the trimmed series names with spaces
				// turned into commas.
				w.write(seriesNames.trim().replaceAll(" ", ",") + ": ");
				w.write("0 ");
				for(int value: support)
				{
					curAdd += value;
					// curAdd is this series' running sum and summedSupports adds it onto earlier
					// series, e.g. rows {1,2} then {3,0} write "0 1 3" then "0 4 6".
					summedSupports[index] += curAdd;
					index++;
					w.write(summedSupports[index-1]+" ");
				}
				w.write("\n");
			}
			w.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

	}

}
