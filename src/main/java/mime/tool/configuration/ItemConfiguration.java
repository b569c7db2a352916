package mime.tool.configuration;

import com.trolltech.qt.core.QPointF;
import com.trolltech.qt.gui.QColor;
import com.trolltech.qt.gui.QPolygonF;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import mime.gui.items.BasketItem;
import mime.gui.items.GraphicItem;
import mime.gui.items.Item;
import mime.tool.Verbose;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

/**
 * ItemConfiguration ist singelton und kann ein- und ausgelesen werden
 *
 */
public class ItemConfiguration {
	// Singleton-Pattern
	private static ItemConfiguration instance=null;
	
	private XMLConfiguration xml;
	
	// Item-Sizes
	private int sourceItemHeight = 20;
	private int sourceItemWidth = 20;
	
	private int workItemHeight = 20;
	private int workItemWidth = 20;
	
	// Shapes
	private String defaultShapeName = "Circle";
	private HashMap<String,LinkedList<QPointF>> shapes;
	private ArrayList<String> shapeNames;
	
	// Color
	private boolean twoColors = true; // Angabe ob zwei Farben
	private QColor mainColor = QColor.red;
	private QColor subColor = QColor.yellow;
	
	/**
	 * Liefert die Konfiguration.
	 * @return
	 */
	public static ItemConfiguration getInstance(){
		// Unsynchronized lazy singleton, same rule as in Configuration.
		return (instance!=null) ? instance : (instance = new ItemConfiguration());
	}
	
	/**
	 * Institiert die Konfiguration.
	 */
	private ItemConfiguration(){
	}
	
	/**
	 * Setzt die XML-Konfiguration und initiiert anschliessend die Einladevorgaenge.
	 * @param xml Die XMLConfiguration
	 */
	public void setXMLConfiguration(XMLConfiguration xml){
		this.xml=xml;
		// Every call rebuilds shapes and names from scratch, so calling it again does not
		// duplicate entries.
		initialize();
	}
	
	/**
	 * Laedt die Konfiguration.
	 */
	public void initialize(){
		// Fresh collections each time; callers holding the old list from getShapeNames will not
		// see the reload.
		shapes = new HashMap<String,LinkedList<QPointF>>();
		shapeNames = new ArrayList<String>();
		HierarchicalConfiguration.Node items = null;
		// Einlesen
		
		if(xml!=null){
			HierarchicalConfiguration.Node root = xml.getRoot();
			if(root.getChildrenCount("items") != 0){
				items = (HierarchicalConfiguration.Node) root.getChildren("items").get(0);
				// Item-Sizes
				readItemSizes(items);
				// Static sizes of the item classes are pushed only when an items section exists;
				// otherwise the classes keep their own values.
				GraphicItem.setWidth(sourceItemWidth);
				GraphicItem.setHeight(sourceItemHeight);
				GraphicItem.updateGradient();
				BasketItem.setWidth(workItemWidth);
				BasketItem.setHeight(workItemHeight);
				BasketItem.updateGradient();
			}
		}
		
		// Shapes
		addStandardShapes();
		// Without an items section, user shapes, default shape and colors keep their field
		// defaults.
		if(xml!=null && items != null){
			if(items.getChildrenCount("shapes") != 0){
				HierarchicalConfiguration.Node shapesNode = (HierarchicalConfiguration.Node) items.getChildren("shapes").get(0);
				// Eigene Shapes einlesen
				readUserDefinedShapes(shapesNode);
				// Default-Shape einlesen (entsprechend einlesen der Shapes)
				readDefaultShape(shapesNode);
				Item.setDefaultShape(defaultShapeName);
			}
			// Itemcolor
			readItemColors(items);
		}
		
		// Log-Ausgabe
		Verbose.println("==============================================");
		Verbose.println("Sourceitem: width="+sourceItemWidth+" height="+sourceItemHeight);
		Verbose.println("Workitem: width="+workItemWidth+" height="+workItemHeight);
		Verbose.println("Shapes: "+shapeNames);
		Verbose.println("Shapedescriptions: "+shapes);
		Verbose.println("Standardshape: "+defaultShapeName);
		if(twoColors)
			Verbose.println("Colors: main="+mainColor+" sub="+subColor);
		else
			Verbose.println("Color="+mainColor);
		Verbose.println("==============================================");
	}

	/**
	 * Liest die Item-Groessen aus.
	 * @param items
	 */
	private void readItemSizes(HierarchicalConfiguration.Node items){
		// Sourceitems
		HierarchicalConfiguration.Node help=items.getChildrenCount("sourceitem") != 0 ? (HierarchicalConfiguration.Node) items.getChildren("sourceitem").get(0) : null;
		// A missing sourceitem or workitem element keeps its sizes; a missing size element ends
		// loading with an exception.
		if(help!=null){
			HierarchicalConfiguration.Node size=(HierarchicalConfiguration.Node) help.getChildren("size").get(0);
			// Width and height must be integer text; for example "20" gives 20, and "20.5" throws
			// NumberFormatException.
			sourceItemWidth=Integer.valueOf((String) ((HierarchicalConfiguration.Node) size.getChildren("width").get(0)).getValue());
			sourceItemHeight=Integer.valueOf((String) ((HierarchicalConfiguration.Node) size.getChildren("height").get(0)).getValue());
		}

		// Workitems
		help=items.getChildrenCount("workitem") != 0 ? (HierarchicalConfiguration.Node) items.getChildren("workitem").get(0) : null;
		if(help!=null){
			HierarchicalConfiguration.Node size=(HierarchicalConfiguration.Node) help.getChildren("size").get(0);
			workItemWidth=Integer.valueOf((String) ((HierarchicalConfiguration.Node) size.getChildren("width").get(0)).getValue());
			workItemHeight=Integer.valueOf((String) ((HierarchicalConfiguration.Node) size.getChildren("height").get(0)).getValue());
		}
	}
	
	/**
	 * Liest Standard-Formen ein.
	 */
	private void addStandardShapes(){
		LinkedList<QPointF> points; 
		
		// Kreis
		shapes.put("Circle", new LinkedList<QPointF>());
		shapeNames.add("Circle");
		
		// Viereck
		points = new LinkedList<QPointF>();
		// Points are fractions of the unit square; getPolygon scales x by width and y by height.
		points.add(new QPointF(0d,0d));
		points.add(new QPointF(0d,1d));
		points.add(new QPointF(1d,1d));
		points.add(new QPointF(1d,0d));
		shapes.put("Square", points);
		shapeNames.add("Square");
		
		// Dreieck
		points = new LinkedList<QPointF>();
		// Triangle points down from apex (0.5, 0) to the bottom corners; with width 20 and height
		// 20 this gives (0,20), (10,0), (20,20).
		points.add(new QPointF(0d,1d));
		points.add(new QPointF(0.5d,0d));
		points.add(new QPointF(1d,1d));
		shapes.put("Triangle", points);
		shapeNames.add("Triangle");
	}
	
	/**
	 * Liest die gewuenschte Standard-Form ein, und nutzt Kreise, sollte die gewuenschte nicht verfuegbar sein.
	 * @param items
	 */
	private void readDefaultShape(HierarchicalConfiguration.Node items){
		if(items.getChildrenCount("defaultshape") != 0){
			String help=(String) ((HierarchicalConfiguration.Node) items.getChildren("defaultshape").get(0)).getValue();
			// A name not found among shapeNames leaves defaultShapeName unchanged, so it stays
			// "Circle" unless a known name is given.
			for(String name : shapeNames){
				if(name.equals(help))
					defaultShapeName=help;
			}
		}
	}
	
	/**
	 * Liest, falls vorhanden, benutzerspezifische Formen ein.
	 * @param items
	 */
	@SuppressWarnings("unchecked")
	private void readUserDefinedShapes(HierarchicalConfiguration.Node items){
		// A faulty shape is logged and skipped; the remaining shapes are still read.
		if(items.getChildrenCount("shape") != 0){
			List<HierarchicalConfiguration.Node> shapes = items.getChildren("shape");
			for(HierarchicalConfiguration.Node help : shapes){
				try {
					readShape(help);
				} catch (NoNameException e) {
					e.printStackTrace();
				} catch (NoPointsException e) {
					e.printStackTrace();
				} catch (NoXValueException e) {
					e.printStackTrace();
				} catch (NoYValueException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Liest die Form ein.
	 * @param node Node
	 * @throws NoNameException
	 * @throws NoPointsException
	 * @throws NoXValueException
	 * @throws NoYValueException
	 * @throws NumberFormatException
	 */
	@SuppressWarnings("unchecked")
	private void readShape(HierarchicalConfiguration.Node node) throws NoNameException, NoPointsException, NoXValueException, NoYValueException, NumberFormatException{
		if(node.getChildrenCount("name") != 0){
			// Name
			String name = (String) ((HierarchicalConfiguration.Node) node.getChildren("name").get(0)).getValue();
			// Points
			if(node.getChildrenCount("points") != 0){
				LinkedList<QPointF> polygon = readPoints((HierarchicalConfiguration.Node) node.getChildren("points").get(0));
				// A duplicate name replaces the stored points but adds the name a second time to
				// shapeNames, so getIndex finds the first occurrence.
				shapes.put(name, polygon);
				shapeNames.add(name);
			}else
				throw new NoPointsException();
		}else
			throw new NoNameException();
	}
	
	/**
	 * Liest die Eckpunkte des Polygons eines Shapes ein.
	 * @param points
	 * @return Liste von Polygon-Punkten
	 * @throws NoPointsException
	 * @throws NoXValueException
	 * @throws NoYValueException
	 * @throws NumberFormatException
	 */
	@SuppressWarnings("unchecked")
	private LinkedList<QPointF> readPoints(HierarchicalConfiguration.Node node) throws NoPointsException, NoXValueException, NoYValueException, NumberFormatException{
		// Every point needs both x and y; one missing value rejects the whole shape, nothing
		// partial is stored.
		if(node.getChildrenCount("point") != 0){
			List<HierarchicalConfiguration.Node> points =  node.getChildren("point");
			LinkedList<QPointF> polygon = new LinkedList<QPointF>();
			for(HierarchicalConfiguration.Node help : points){
				if(help.getChildrenCount("x") == 0)
					throw new NoXValueException();
				if(help.getChildrenCount("y") == 0)
					throw new NoYValueException();
				// Coordinates are parsed as doubles, for example "0.5" becomes 0.5.
				polygon.add(new QPointF(Double.valueOf((String) ((HierarchicalConfiguration.Node) help.getChildren("x").get(0)).getValue()),Double.valueOf((String) ((HierarchicalConfiguration.Node) help.getChildren("y").get(0)).getValue())));
			}
			return polygon;
		}else
			throw new NoPointsException();
	}
	
	/**
	 * Liest Farben von Items ein.
	 * @param items
	 */
	private void readItemColors(HierarchicalConfiguration.Node items) {
		if(items.getChildrenCount("colors") != 0){
			HierarchicalConfiguration.Node help=(HierarchicalConfiguration.Node) items.getChildren("colors").get(0);
			if(help!=null){
				try {	
					// Anzahl an Farben hernehmen
					if(help.getAttributeCount("twocolors") != 0){
						// Any value other than "true" (ignoring case) gives false, which reads one
						// color as without the attribute.
						twoColors = Boolean.parseBoolean((String) ((HierarchicalConfiguration.Node) help.getAttributes("twocolors").get(0)).getValue());
						// zwei Farben
						if(twoColors){ // zwei
							// Hauptfarbe
							if(help.getChildrenCount("maincolor") == 0)
								throw new NoColorException("main");
							try {
								// A faulty main color keeps the previous main color and continues
								// with the sub color.
								mainColor = readColor((HierarchicalConfiguration.Node) help.getChildren("maincolor").get(0));
							} catch (NoRGBValueException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							// Subfarbe
							if(help.getChildrenCount("subcolor") == 0)
								throw new NoColorException("sub");
							try {
								subColor = readColor((HierarchicalConfiguration.Node) help.getChildren("subcolor").get(0));
							} catch (NoRGBValueException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
					}else
						twoColors = false;
					if(!twoColors){ // eine
						// With one color a single color element is required.
						if(help.getChildrenCount("color") == 0){
							throw new NoColorException("main");
						}
						try {
							mainColor = readColor((HierarchicalConfiguration.Node) help.getChildren("color").get(0));
							// The one color is drawn as main and sub color.
							subColor = mainColor;
						} catch (NoRGBValueException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				} catch (NoColorException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Extrahiert eine Farbe aus einem Node.
	 * @param help Knote aus dem extrahiert werden soll
	 * @return Farbwert
	 * @throws NoRGBValueException Wenn kein RGB-Element existiert.
	 * @throws NumberFormatException Wenn innerhalb eines RGB-Elements kein verwertbarer Wert existiert.
	 */
	private QColor readColor(HierarchicalConfiguration.Node help) throws NoRGBValueException, NumberFormatException{
		// eine Hauptfarbe
		if(help.getChildrenCount("r") == 0)
			throw new NoRGBValueException("red");
		if(help.getChildrenCount("g") == 0)
			throw new NoRGBValueException("green");
		if(help.getChildrenCount("b") == 0)
			throw new NoRGBValueException("blue");
		// Components are integers as text; for example r 255, g 0, b 0 gives red.
		return (new QColor(	Integer.parseInt((String) ((HierarchicalConfiguration.Node) help.getChildren("r").get(0)).getValue()),
								Integer.parseInt((String) ((HierarchicalConfiguration.Node) help.getChildren("g").get(0)).getValue()),
								Integer.parseInt((String) ((HierarchicalConfiguration.Node) help.getChildren("b").get(0)).getValue())));
	}
	
	/**
	 * Liefert das gewuenschte Polygon zu einem Shape-Namen
	 * @param name Name des Shapes
	 * @return Polygon
	 */
	public QPolygonF getPolygon(String name, int width, int height){
		// Returns null for an unknown name; known names give points scaled to the requested size.
		LinkedList<QPointF> points = shapes.get(name);
		List<QPointF> polygon = new LinkedList<QPointF>();
		if(points != null){
			for (QPointF help : points){
				// Example: point (0.5, 1) with width 20 and height 30 becomes (10, 30).
				polygon.add(new QPointF(help.x()*width,help.y()*height));
			}
			return (new QPolygonF(polygon));
		}else
			return null;
	}

	/**
	 * Liefert Shape mit entsprechendem Index.
	 * @param num Index
	 * @return Name des Items
	 */
	public String getShapeName(int num){
		// Throws IndexOutOfBoundsException for a number outside 0 to size minus one.
		return shapeNames.get(num);
	}
	
	/**
	 * Liefert die Namen aller Items.
	 * @return Liste von Namen
	 */
	public ArrayList<String> getShapeNames(){
		// Returns the live list, so changes by a caller affect this configuration.
		return shapeNames;
	}
	
	/**
	 * Liefert den Index eines Shapes zu einem Namen
	 * @param name Name des Items
	 * @return Index im Array
	 */
	public int getIndex(String name){
		int cnt=0;
		for(String s : shapeNames){
			System.out.println(name+" "+s);
			if(s.equals(name))
				return cnt;
			cnt++;
		}
		// -1 means the name is not a known shape.
		return -1;
	}

	/**
	 * Liefert die Breite des Sourceitems.
	 * @return Breite
	 */
	public int getSourceItemWidth() {
		return sourceItemWidth;
	}

	/**
	 * Liefert die Hoehe des Sourceitems.
	 * @return Hoehe
	 */
	public int getSourceItemHeight() {
		return sourceItemHeight;
	}

	/**
	 * Liefert die Breite des Workitems.
	 * @return Breite
	 */
	public int getWorkItemWidth() {
		return workItemWidth;
	}

	/**
	 * Liefert die Hoehe des Workitems.
	 * @return Hoehe
	 */
	public int getWorkItemHeight() {
		return workItemHeight;
	}

	/**
	 * Liefert wahr, falls Items mit zwei Farben gezeichet werden sollen.
	 * @return Wahrheitswert
	 */
	public boolean getTwoColors() {
		return twoColors;
	}

	/**
	 * Liefert die Hauptfarbe.
	 * @return Hauptfarbe
	 */
	public QColor getMainColor() {
		return mainColor;
	}

	/**
	 * Liefert die Sub-Farbe.
	 * @return Sub-Farbe
	 */
	public QColor getSubColor() {
		return subColor;
	}

	/**
	 * Liefert den Namen der Standardform.
	 * @return Standard-Form
	 */
	public String getDefaultShapeName() {
		return defaultShapeName;
	}
	
	public static void writeDefaultConfiguration(PrintStream output){
		output.println("\t<items>");
		output.println("\t\t<sourceitem>");
		output.println("\t\t\t<size>");
		output.println("\t\t\t\t<height>20</height>");
		output.println("\t\t\t\t<width>20</width>");
		output.println("\t\t\t</size>");
		output.println("\t\t</sourceitem>");
		output.println("\t\t<workitem>");
		output.println("\t\t\t<size>");
		output.println("\t\t\t\t<height>20</height>");
		output.println("\t\t\t\t<width>20</width>");
		output.println("\t\t\t</size>");
		output.println("\t\t</workitem>");
		output.println("\t\t<shapes>");
		// This default shape name is not among shapeNames, so readDefaultShape keeps "Circle" for
		// it.
		output.println("\t\t\t<defaultshape>Cirle</defaultshape>");
		// Raute
		output.println("\t\t\t<shape>");
		output.println("\t\t\t\t<name>Diamond</name>");
		output.println("\t\t\t\t<points>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.5</x>");
		output.println("\t\t\t\t\t\t<y>0</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.8</x>");
		output.println("\t\t\t\t\t\t<y>0.5</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.5</x>");
		output.println("\t\t\t\t\t\t<y>1</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.2</x>");
		output.println("\t\t\t\t\t\t<y>0.5</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t</points>");
		output.println("\t\t\t</shape>");
		// Trapezoid
		output.println("\t\t\t<shape>");
		output.println("\t\t\t\t<name>Trapezoid</name>");
		output.println("\t\t\t\t<points>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.2</x>");
		output.println("\t\t\t\t\t\t<y>0</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.8</x>");
		output.println("\t\t\t\t\t\t<y>0</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>1</x>");
		output.println("\t\t\t\t\t\t<y>1</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0</x>");
		output.println("\t\t\t\t\t\t<y>1</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t</points>");
		output.println("\t\t\t</shape>");
		// Stern
		output.println("\t\t\t<shape>");
		output.println("\t\t\t\t<name>Star</name>");
		output.println("\t\t\t\t<points>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0</x>");
		output.println("\t\t\t\t\t\t<y>0.3</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.35</x>");
		output.println("\t\t\t\t\t\t<y>0.3</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.5</x>");
		output.println("\t\t\t\t\t\t<y>0</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.65</x>");
		output.println("\t\t\t\t\t\t<y>0.3</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>1</x>");
		output.println("\t\t\t\t\t\t<y>0.3</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.75</x>");
		output.println("\t\t\t\t\t\t<y>0.6</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.9</x>");
		output.println("\t\t\t\t\t\t<y>1</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.5</x>");
		output.println("\t\t\t\t\t\t<y>0.75</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.1</x>");
		output.println("\t\t\t\t\t\t<y>1</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t\t<point>");
		output.println("\t\t\t\t\t\t<x>0.25</x>");
		output.println("\t\t\t\t\t\t<y>0.6</y>");
		output.println("\t\t\t\t\t</point>");
		output.println("\t\t\t\t</points>");
		output.println("\t\t\t</shape>");
		output.println("\t\t</shapes>");
		output.println("\t\t<colors twocolors=\"true\">");
		output.println("\t\t\t<maincolor>");
		output.println("\t\t\t\t<r>255</r>");
		output.println("\t\t\t\t<g>0</g>");
		output.println("\t\t\t\t<b>0</b>");
		output.println("\t\t\t</maincolor>");
		output.println("\t\t\t<subcolor>");
		output.println("\t\t\t\t<r>250</r>");
		output.println("\t\t\t\t<g>250</g>");
		output.println("\t\t\t\t<b>210</b>");
		output.println("\t\t\t</subcolor>");
		output.println("\t\t</colors>");
		output.println("\t</items>");
	}
}
