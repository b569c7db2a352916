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

/**
 * A small line plot of supports for a basket.
 *
 * When clicked, the full plot is shown by the
 * external Plotter.jar software.
 */
public class LinePlot extends GraphicValue {
	
	/**
	 * Indexed as supports[series][k].
	 */
	private int[][] supports;
	private double xSteps, ySteps;
	private String[] seriesNames;
	
	/**
	 * Create a new line plot for multiple series 
	 * 
	 * @param seriesNames the names of the series
	 * @param supports supports for every k
	 * @param xSteps number of steps on the x axis
	 * @param ySteps number of steps on the y axis
	 */
	public LinePlot(String[] seriesNames, int[][] supports, int xSteps, int ySteps) {
		// clone copies only the outer array. The per-series int arrays stay shared with the
		// caller.
		this.seriesNames = seriesNames.clone();
		this.supports = supports.clone();
		this.xSteps = xSteps;
		this.ySteps = ySteps;
		// A Z value of 1 draws the plot above items at the default Z value of 0.
		setZValue(1);
	}
	
	/**
	 * Create a new line plot for a single series
	 * 
	 * @param seriesName name of the series
	 * @param supports supports for every series
	 * @param xSteps number of steps on the x axis
	 * @param ySteps number of steps on the y axis
	 */
	public LinePlot(String seriesName, int[][] supports, int xSteps, int ySteps) {
		this.seriesNames = new String[1];
		this.seriesNames[0] = seriesName;
		this.supports = supports.clone();
		this.xSteps = xSteps;
		this.ySteps = ySteps;
		setZValue(1);
	}
	
	public LinePlot(LinePlot copy) {
		this.supports = copy.supports.clone();
		this.xSteps = copy.xSteps;
		this.ySteps = copy.ySteps;
		this.seriesNames = copy.seriesNames;
		setZValue(1);
	}
	
	@Override
	public QRectF boundingRect() {
		// Fixed 100x100 box in item coordinates. paint keeps within x 5..95 and y 5..55.
		return new QRectF(0,0,100,100);
	}

	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
            // The plot area is 90 wide and 50 high inside 5-pixel margins. For example, xSteps 10
            // gives 9 per step, and ySteps 50 gives 1 pixel per support unit.
            double scaleX = (100-10)/xSteps;
            double scaleY = (60-10)/ySteps;
            // draw at most about 20 segments, at least every point
            int stepSize = Math.max(1, supports[0].length / 20);
            
            painter.setPen(new QPen(QColor.black, 1));
            painter.drawLine(5, 5, 5, 55);
            painter.drawLine(5, 55, 95, 55);

            painter.setPen(new QPen(QColor.black, 1));
            for(int[] supportList : supports) {

                //starting point
                double oldx = 5.0;
                double oldy = 55.0;
                double x = oldx;
                double y = oldy;
                int index = 0;
                for(int support: supportList) {
                    x += scaleX;
                    // y keeps subtracting, so the curve rises with the running sum of supports,
                    // matching the cumulative values in writeToFile. Screen y grows downward.
                    y -= scaleY*support;
                    // Skipped points still advance x and y, so their segments merge into the next
                    // drawn one. The last point is drawn so the line always ends at the final
                    // value.
                    if(index % stepSize == 0|| index == supports[0].length-1) {
                        painter.drawLine(new QLineF(oldx, oldy, x, y));
                        oldx = x; 
                        oldy = y;
                    }

                    index++;
                }
            }
	}

	@Override
	public Process getRunningProcess() {
		// The plotter reads .lineplot.txt from the working directory, so it must be written first.
		// Each click overwrites it.
		writeToFile();        		
		
        Process process = null;
		try {
			if (OperatingSystem.isMac()) {
				// The classpath separator is ':' on Mac and Linux and ';' on Windows. On any other
				// system no process starts and null is returned.
				process = Runtime.getRuntime().exec("java -Xdock:name=LinePlot -d32 -cp mime_lib/*:./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .lineplot.txt");
			} else if (OperatingSystem.isLinux()) {
				process = Runtime.getRuntime().exec("java -d32 -cp mime_lib/*:./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .lineplot.txt");
			} else if (OperatingSystem.isWindows()) {
				process = Runtime.getRuntime().exec("java -cp mime_lib/*;./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .lineplot.txt");
			}
			return process;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Write the contents of the LinePlot to a file
	 */
	public void writeToFile() {
            try {
    		BufferedWriter output = new BufferedWriter(new FileWriter(".lineplot.txt"));
                
                // A single series uses its own name as the title.
                if(supports.length == 1) {
                    output.write("TITLE="+seriesNames[0]+"\n");
                } else {
                    output.write("TITLE=multiplot\n");
                }
                output.write("XAXISNAME=k\n");
                output.write("YAXISNAME=support\n");
                output.write("TYPE=stackedline\n\n");
                
                // Each line holds running totals starting at 0. For example, supports {2, 3} give
                // "Dimension 0: 0 2 5 ".
                for(int i = 0; i < supports.length; i++) {
                    output.write("Dimension "+i+": ");
                    int x = 0;
                    output.write(x+" ");
                    for(int j = 0; j < supports[i].length; j++) {
                        x+= supports[i][j];
                        output.write(x+ " ");
                    }
                    output.write("\n");
                }
                output.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
	}
}
