package mime.gui;

import com.trolltech.qt.core.QRectF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QPainter;
import com.trolltech.qt.gui.QPen;
import com.trolltech.qt.gui.QStyleOptionGraphicsItem;
import com.trolltech.qt.gui.QWidget;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mime.mining.NumericDb;
import mime.mining.measure.cartification.DataScatterPlot;
import mime.tool.OperatingSystem;
import mime.tool.io.TransactionReader;

/**
 * A scatterplot to be added to the view
 *
 */
public class ScatterPlot extends GraphicValue {

	private DataScatterPlot.HeatMapType heatMapType;
	private String seriesName;
	private String xAxisName;
	private String yAxisName;
	private NumericDb db;
	private int dimension1;
	private int dimension2;
	private LinkedList<LinkedList<Integer>> itemsetsToDraw;
	private List<List<Integer>> heatItems;

	
	public ScatterPlot(String title, String xAxis, String yAxis, NumericDb db, int dim1, int dim2, LinkedList<LinkedList<Integer>> transactions) {
		// With a null heatmap type, writeToFile writes no OPTION line.
		this(null,title,xAxis,yAxis,db,dim1,dim2,transactions);
	}

	public ScatterPlot(DataScatterPlot.HeatMapType hmt, String title, String xAxis, String yAxis, NumericDb db, int dim1, int dim2, LinkedList<LinkedList<Integer>> transactions) {
		// An empty heat list makes writeToFile use the series name as the title.
		this(hmt,title,xAxis,yAxis,db,dim1,dim2,transactions,new LinkedList<List<Integer>>());
	}
	
	/**
	 * Construct a ScatterPlot
	 * @param hmt type of heatmap to be used
	 * @param title title of the scatterplot
	 * @param xAxis title of x-axis
	 * @param yAxis title of y-axis
	 * @param db db of the current project
	 * @param dim1 dimension to be drawn on x-axis
	 * @param dim2 dimension to be drawn on y-axis
	 * @param transactions line numbers of transactions that are to be drawn
	 * @param heatItems transactions to be colored with heatmap
	 */
	public ScatterPlot(DataScatterPlot.HeatMapType hmt, String title, String xAxis, String yAxis, NumericDb db, int dim1, int dim2, LinkedList<LinkedList<Integer>> transactions, List<List<Integer>> heatItems) {
		this.heatMapType = hmt;
		this.seriesName = title;
		this.xAxisName = xAxis;
		this.yAxisName = yAxis;
		this.dimension1 = dim1;
		this.dimension2 = dim2;
		this.db = db;
		this.itemsetsToDraw = transactions;
		this.heatItems = heatItems;
		// Draws above sibling items that have a lower z value.
		this.setZValue(1.0);
	}
	
	/**
	 * Copy constructor of a ScatterPlot 
	 * @param scatterPlot the scatterplot to be copied
	 */
	public ScatterPlot(ScatterPlot scatterPlot) {
		this.heatMapType = scatterPlot.heatMapType;
		this.seriesName = scatterPlot.seriesName;
		this.xAxisName = scatterPlot.xAxisName;
		this.yAxisName = scatterPlot.yAxisName;
		this.dimension1 = scatterPlot.dimension1;
		this.dimension2 = scatterPlot.dimension2;
		this.db = scatterPlot.db;
		// Only the outer lists are copied; the inner lists are shared, so sorting them in paint
		// also reorders the source plot's lists.
		this.itemsetsToDraw = new LinkedList<LinkedList<Integer>>(scatterPlot.itemsetsToDraw);
		this.heatItems = new LinkedList<List<Integer>>(scatterPlot.heatItems);
		this.setZValue(1.0);
	}
	
	@Override
	public QRectF boundingRect() {
		// A fixed 100x100 box that holds the 5..95 by 5..55 frame drawn in paint.
		return new QRectF(0,0,100,100);
	}
	
	@Override
	public void paint(QPainter painter, QStyleOptionGraphicsItem option, QWidget widget) {
		
		double minx = db.getMinInDimension(dimension1);
		double miny = db.getMinInDimension(dimension2);
		double xRange = db.getMaxInDimension(dimension1) - minx;
		double yRange = db.getMaxInDimension(dimension2) - miny;

		painter.setPen(new QPen(QColor.black,1));
		
		// draw coord system
		painter.drawLine(5,5,5,55);
		painter.drawLine(5,5,95,5);
		painter.drawLine(95,5,95,55);
		painter.drawLine(5,55,95,55);
		
		painter.setBrush(QColor.black);
		
		// to make things more efficient, if the DB is loaded in memory, use a faster retrieval method.
		if(db.isLoadedInMemory()) {
			for(LinkedList<Integer> itemsetToDraw: itemsetsToDraw) {
				for(Integer tid: itemsetToDraw) {
					ArrayList<Object> transaction = db.get(tid);
					// Maps a value to 5..95, and y is flipped to 55..5. With min 0 and max 10, a
					// value of 5 gives x = 5 + 5*90/10 = 50, and the same value on y gives 5 +
					// (10-5)*50/10 = 30.
					int x = (int)(5.0 + ((((Double)transaction.get(dimension1)) -  minx ) * 90.0 / xRange));
					int y = (int)(5.0 + (yRange - (((Double)transaction.get(dimension2)) - miny)) * 50.0 / yRange);
					painter.drawEllipse(x,y,3,3);
				}
			}
		} else {
			for(LinkedList<Integer> rule: itemsetsToDraw) {
				// sort the rule, necessary to ensure correct data reading from binary file
				Collections.sort(rule);
				// get a new transaction reader in order to start reading at the top of the file
				TransactionReader tr = db.getNewTransactionReader();
				try {
					tr.openFile();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				int nbDimensions = db.getNumberOfDimensions();
				double[] coordinates = new double[nbDimensions];
				int itr = 0;
				
				Iterator<Integer> it = rule.iterator();
				// An empty itemset throws NoSuchElementException here.
				int nxt = it.next();
				
				// itr is the index of the row just read. An id that is not greater than the
				// previous id is never matched, and no id after it is drawn.
				while(!tr.eof()) {
					// Every dimension of the row is read so the reader stays aligned on row
					// boundaries.
					for(int i=0; i<nbDimensions; i++) {
						try {
							coordinates[i] = tr.readNextAsDouble();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (nxt==itr) {
						int x = (int)(5.0 + ((coordinates[dimension1] -  db.getMinInDimension(dimension1) ) * 90.0 / xRange));
						int y = (int)(5.0 + (yRange - (coordinates[dimension2] - db.getMinInDimension(dimension2))) * 50.0 / yRange);
						painter.drawEllipse(x,y,3,3);
						// Stops reading once the last id of this itemset has been drawn.
						if (!it.hasNext()) break;
						nxt = it.next();
					}
					itr++;
				}
				try {
					tr.closeFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	@Override
	public Process getRunningProcess() {
		// The file is written first so the plotter process reads the current settings.
		this.writeToFile();
		try {
			Process p;
			if (OperatingSystem.isMac()) {
				// The classpath separator is ':' here and ';' on Windows. An unknown OS, or an
				// exec failure, returns null.
				p = Runtime.getRuntime().exec("java -Xdock:name=ScatterPlot -d32 -cp mime_lib/*:./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .scatterplot.txt");
			} else if (OperatingSystem.isLinux()) {
				p = Runtime.getRuntime().exec("java -d32 -cp mime_lib/*:./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .scatterplot.txt");
			} else if (OperatingSystem.isWindows()) {
				p = Runtime.getRuntime().exec("java -cp mime_lib/*;./mime_lib/Plotter.jar ua.ac.be.viz.Plotter .scatterplot.txt");
			} else {
				return null;
			}
			return p;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Writes the configuration of the scatterplot to the (temp) file .scatterplot.txt.
	 */
	public void writeToFile() {
		try {
			// A relative path in the working directory, overwritten on each call.
			BufferedWriter writer = new BufferedWriter(new FileWriter(".scatterplot.txt"));
			
			if(heatItems.size()==0) {
				writer.write("TITLE=" + seriesName + "\n");
			} else {
				writer.write("TITLE=Heatmap\n");
			}
			
			writer.write("XAXISNAME=" + xAxisName + "\n");
			writer.write("YAXISNAME=" + yAxisName + "\n");
			writer.write("DIMENSION1=" + dimension1 + "\n");
			writer.write("DIMENSION2=" + dimension2 + "\n");
			writer.write("MINX=" + db.getMinInDimension(dimension1) + "\n");
			writer.write("MAXX=" + db.getMaxInDimension(dimension1) + "\n");
			writer.write("MINY=" + db.getMinInDimension(dimension2) + "\n");
			writer.write("MAXY=" + db.getMaxInDimension(dimension2) + "\n");
			writer.write("COORDSFILE=" + db.getFilename() + "\n");
			if(heatMapType!=null) {
				// Any type other than TOPK is written as k-nearest-heat.
				if(heatMapType.equals(DataScatterPlot.HeatMapType.TOPK)) {
					writer.write("OPTION=top-k-heat\n");
				} else {
					writer.write("OPTION=k-nearest-heat\n");
				}
			}				
			// A blank line ends the header. Then comes one line of space-separated ids per
			// itemset, followed directly by the heat lines.
			writer.write("TYPE=scatter\n\n");
			for(LinkedList<Integer> i: itemsetsToDraw) {
				for(Integer j: i) {
					writer.write(j + " ");
				}
				writer.write("\n");
			}
			if(heatItems.size()!=0){
				for(List<Integer> i: heatItems) {
					for(int j: i) {
						writer.write(j + " ");
					}
					writer.write("\n");
				}
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setHeatItems(List<List<Integer>> heatItems) {
		this.heatItems = heatItems;
	}

}
