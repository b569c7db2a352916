/*
 * Holds a workspace's saved state as plain units and rebuilds live objects from it. The full
 * constructor turns items, rules and measures into ItemUnits, RuleUnits and measure names.
 * instantiateDb, setItemProperties, setItemGroups, convertRules and measures go the other way.
 * Groups and rules look up their items in the database by id, so the database from instantiateDb
 * has to exist before they are rebuilt.
 */
package mime.tool;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.StringTokenizer;

import mime.gui.Basket;
import mime.gui.Edge;
import mime.gui.EpisodeBasket;
import mime.gui.MainWidget;
import mime.gui.Rule;
import mime.gui.Rules;
import mime.gui.WorkWidgetView;
import mime.gui.items.BasketItem;
import mime.gui.items.Item;
import mime.mining.BasketItemSet;
import mime.mining.EpisodeDb;
import mime.mining.ItemGroups;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.mining.measure.PluginMeasure;
import mime.tool.configuration.Configuration;
import mime.tool.io.BasketUnit;
import mime.tool.io.ColorUnit;
import mime.tool.io.DatabaseProperties;
import mime.tool.io.EpisodeBasketUnit;
import mime.tool.io.ItemUnit;
import mime.tool.io.RuleUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class WorkSheet{
	private DatabaseProperties databaseProperties;
	private String defaultShapeName;
	private ColorUnit defaultColor;
	/**
	 * Holds only items whose look differs from the defaults or that are groups; see toItemUnits.
	 */
	private ArrayList<ItemUnit> items=new ArrayList<ItemUnit>();
	private ArrayList<RuleUnit> rules=new ArrayList<RuleUnit>();
	/**
	 * Holds measure names, which are matched against Measure.getName when measures are rebuilt.
	 */
	private ArrayList<String> measures=new ArrayList<String>();
	private LinkedList<String> exceptions=new LinkedList<String>();
	private HashMap<String, String> properties = new HashMap<String, String>();

	public WorkSheet() {
	}
	
	/**
	 * Sets the static default item shape from this sheet, then hands construction to the database
	 * properties along with the exceptions list.
	 */
	public TransactionDb instantiateDb() {
		Item.setDefaultShape(defaultShapeName);
		return databaseProperties.instantiateDb(exceptions);
	}
	
	/**
	 * Every item first gets the default colour. Then any unit with the same name (compared with
	 * Objects.equals, so two null names match) overrides its shape and colour. Items with no unit
	 * keep their current shape, and if two units share a name the later one wins.
	 */
	public void setItemProperties(ArrayList<Item> itemlist) {
		for(Item item: itemlist) {
			item.setMainColor(defaultColor.getColor());
		}
		for(ItemUnit itemUnit: items) {
			for(int i=0; i<itemlist.size(); i++) {
				Item item = itemlist.get(i);
				if(Objects.equals(itemUnit.getName(), item.getName())) {
					item.setShapeName(itemUnit.getShape());
					item.setMainColor(itemUnit.getColor().getColor());
				}
			}
		}
	}
	
	/**
	 * For each unit with grouped items, this builds a new Item with a fresh id and the unit's
	 * name, and that Item receives the transaction ids of every member. It is registered in the
	 * database and in a new ItemGroups. Members are looked up by database id, so they must already
	 * exist. The groups object is set on the database even when no unit has grouped items.
	 */
	public void setItemGroups(TransactionDb db) {
		ItemGroups itemgroups = new ItemGroups();
		for(ItemUnit itemUnit: items) {
			if(itemUnit.getGroupedItems()!=null) {
				// create groupeditem

				int newId = Item.getNewId();
				Item groupedItem = new Item(newId, itemUnit.getName());
				// collect the grouped items and their transaction ids
				LinkedList<Item> groupedItems = new LinkedList<Item>();
				for(String groupItem: itemUnit.getGroupedItems()) {
					Item it = db.getItemByDatabaseId(groupItem);
					groupedItems.add(it);
					groupedItem.addTransactionIds(it.getTransactionIds());
				}
				groupedItem.setGroupedItems(groupedItems);
				itemgroups.addGrouping(groupedItems, groupedItem);
				db.addItemToMap(groupedItem, newId, itemUnit.getName());
			}
		}
		db.setItemGroups(itemgroups);
	}

	/**
	 * A rule unit whose conversion throws is printed and skipped, so the result can hold fewer
	 * rules than this sheet has units.
	 */
	public Rules convertRules(WorkWidgetView widgetView,TransactionDb trans_data) {
		Rules rules=new Rules(widgetView);
		for(RuleUnit ru: this.rules) {
			try {
				rules.add(convertRuleUnitToRule(ru, widgetView, trans_data));
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rules;
	}
	
	/**
	 * An item-set string is space-separated pairs of database id and code, so "milk 0 bread 1"
	 * makes two BasketItems with codes 0 and 1. An odd token count makes nextToken throw, which
	 * convertRules catches. The edge lists below refer to these codes.
	 */
	private Rule convertRuleUnitToRule(RuleUnit ru, WorkWidgetView widgetView,
			TransactionDb trans_data) {
		Rule r = new Rule(widgetView);
		BasketItemSet lhsItemset = new BasketItemSet();
		BasketItemSet rhsItemset = new BasketItemSet();
		BasketUnit rhsU = ru.getRHS();
		BasketUnit lhsU = ru.getLHS();
		StringTokenizer st = new StringTokenizer(lhsU.getItemSet()," ");
		while(st.hasMoreTokens()){
			String itemname = st.nextToken();
			System.out.println("Token1: "+itemname);
			Item i=trans_data.getItemByDatabaseId(itemname);
			BasketItem item=new BasketItem(i);
			String u = st.nextToken();
			System.out.println("Token2: "+u);
			item.setCode(Integer.valueOf(u));
			lhsItemset.add(item);
		}
		StringTokenizer st1 = new StringTokenizer(rhsU.getItemSet()," ");
		while(st1.hasMoreTokens()){
			String itemname = st1.nextToken();
			System.out.println("Token1: "+itemname);
			Item i=trans_data.getItemByDatabaseId(itemname);
			BasketItem item=new BasketItem(i);
			String u = st1.nextToken();
			System.out.println("Token2: "+u);
			item.setCode(Integer.valueOf(u));
			rhsItemset.add(item);
		}
		Basket lhs=BasketFactory.createBasket(widgetView, trans_data, lhsItemset);
		Basket rhs=BasketFactory.createBasket(widgetView, trans_data, rhsItemset);
		
		// Links each item back to the basket holding it; the cast expects every item in the basket
		// to be a BasketItem.
		for(Item it: lhs.getItems()) {
			((BasketItem)it).setBasket(lhs);
		}
		for(Item it: rhs.getItems()) {
			((BasketItem)it).setBasket(rhs);
		}
		// extract edges on episodes
		if(trans_data instanceof EpisodeDb) {
			// lhs
			EpisodeBasketUnit lhsEpisodeU = (EpisodeBasketUnit)lhsU;
			// For episode databases both units are cast to EpisodeBasketUnit. An edge string holds
			// pairs of start and end codes, so "0 1 1 2" adds edges 0→1 and 1→2 inside the left
			// basket.
			String eds = lhsEpisodeU.getEdges();
			if(eds!=null) {
				StringTokenizer st2 = new StringTokenizer(eds," ");
				while(st2.hasMoreTokens()){
					int scode = Integer.valueOf(st2.nextToken());
					int ecode = Integer.valueOf(st2.nextToken());
					
					BasketItem startItem = lhs.getItems().getItem(scode);
					BasketItem endItem = lhs.getItems().getItem(ecode);
					Edge e = new Edge(startItem,endItem);
					((EpisodeBasket)lhs).addEdge(e, true);
				}
			}
			// rhs
			EpisodeBasketUnit rhsEpisodeU = (EpisodeBasketUnit)rhsU;
			String rhsEds = rhsEpisodeU.getEdges();
			if(rhsEds!=null) {
				StringTokenizer st2 = new StringTokenizer(rhsEds," ");
				while(st2.hasMoreTokens()){
					int scode = Integer.valueOf(st2.nextToken());
					int ecode = Integer.valueOf(st2.nextToken());
					
					System.out.println("Edge startcode: "+scode);
					System.out.println("Edge endcode: "+ecode);
					
					BasketItem startItem = rhs.getItems().getItem(scode);
					BasketItem endItem = rhs.getItems().getItem(ecode);
					Edge e = new Edge(startItem,endItem);
					((EpisodeBasket)rhs).addEdge(e, true);
				}
			}
		}
		
		r.setLHS(lhs);
		r.setRHS(rhs);
		
		// Sub-rules are rebuilt recursively with the same view and database. An exception in any
		// of them abandons the whole top-level rule.
		for(RuleUnit rsub: ru.getSubRules()) {
			r.addSubRule(convertRuleUnitToRule(rsub, widgetView, trans_data));
		}
		
		return r;
	}

	/**
	 * Built-in measures are non-abstract classes whose direct superclass is Measure and whose name
	 * lacks "PluginMeasure". Each is built through its TransactionDb constructor and kept only if
	 * its name was saved. Plug-ins are files in the configured directory that match any configured
	 * extension pattern, and they are built on the current worksheet's database, not on db. Any
	 * exception ends the scan and returns what was collected.
	 */
	public ArrayList<Measure> measures(MainWidget mainWidget, TransactionDb db) {
		ArrayList<Measure> ml=new ArrayList<Measure>();
		try {
			for(Class<?> clazz:Automate.getMeasures())
			{
				if(Modifier.isAbstract(clazz.getModifiers()))
					continue;
				if(!clazz.getName().contains("PluginMeasure"))
				{
					if(clazz.getSuperclass()==Measure.class)
					{
						Constructor<?> con=clazz.getConstructor(TransactionDb.class);
						Measure m=(Measure)con.newInstance(db);
						if(measures.contains(m.getName()))
						{
							ml.add(m);
						}
					}
				}
			}
			
			//Plug-in Measures
			File pluginDirectory = new File(MainWidget.config().getString("plugins.measure-plugins.dir"));
			
			// Iterate over extensions.
			for (Object extension : MainWidget.config().getList("plugins.executable-extensions.extension")) {
				// With a null directory filter, only the top level of the plug-in directory is
				// searched.
				for (File currentFile : FileUtils.listFiles(pluginDirectory, new WildcardFileFilter((String)extension), null))
				{
					PluginMeasure pm=new PluginMeasure(mainWidget.getCurrentWorksheet().getDb(), currentFile.getAbsolutePath());
					if(measures.contains(pm.getName())) {
						ml.add(pm);
					}
				} 
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return ml;
	}

	/**
	 * defaultShapeName must be set before toItemUnits runs, because that method compares each
	 * item's shape against it.
	 */
	public WorkSheet(DatabaseProperties databaseProperties,
			ArrayList<Item> items, ArrayList<Rule> rules,
			ArrayList<Measure> measures, LinkedList<String> exceptions,
			Configuration config,HashMap<String, String> properties) {
		this.databaseProperties=databaseProperties;
		defaultShapeName=config.getItemConfiguration().getDefaultShapeName();
		defaultColor=new ColorUnit(config.getItemConfiguration().getMainColor());
		this.items=toItemUnits(items,config);
		this.rules=toRuleUnits(rules);
		this.exceptions=exceptions;
		for(Measure m : measures) {
			this.measures.add(m.getName());
		}
		this.properties=properties;
	}
	
	/**
	 * An item is dropped only when it has the default shape, the configured main colour and no
	 * grouped items. setItemProperties gives such items the default colour again on load.
	 */
	public ArrayList<ItemUnit> toItemUnits(ArrayList<Item> items,Configuration config) {
		ArrayList<ItemUnit> res = new ArrayList<ItemUnit>();
		for(Item item: items) {
			if(!(item.getShapeName().equals(defaultShapeName) 
					&& item.getMainColor().equals(config.getItemConfiguration().getMainColor())
					&& item.getGroupedItems()==null)) {				
				res.add(new ItemUnit(item.getName(),item.getShapeName(),item.getMainColor(),item.getGroupedItems()));
			}
		}
		return res;
	}
	
	/**
	 * The head's type decides the unit kind, and when the head is an EpisodeBasket the body is
	 * cast to one too. Sub-rules are converted recursively and attached to their parent unit.
	 */
	public ArrayList<RuleUnit> toRuleUnits(ArrayList<Rule> rules){
		ArrayList<RuleUnit> res = new ArrayList<RuleUnit>();
		for(Rule rule: rules) {
			RuleUnit ru;
			if(rule.getRHS() instanceof EpisodeBasket) {
				ru = new RuleUnit(new EpisodeBasketUnit((EpisodeBasket)rule.getLHS()),
						new EpisodeBasketUnit((EpisodeBasket)rule.getRHS()));
			}else {				
				ru = new RuleUnit(new BasketUnit(rule.getLHS()),new BasketUnit(rule.getRHS()));
			}
			if(rule.hasSubRules()) {
				ru.addAllRuleUnits(toRuleUnits(rule.getSubRules()));
			}
			res.add(ru);
		}
		return res;
	}

	public DatabaseProperties getDatabaseProperties() {
		return databaseProperties;
	}

	public void setDatabaseProperties(DatabaseProperties databaseProperties) {
		this.databaseProperties = databaseProperties;
	}

	public String getDefaultShapeName() {
		return defaultShapeName;
	}

	public void setDefaultShapeName(String defaultShapeName) {
		this.defaultShapeName = defaultShapeName;
	}

	public ColorUnit getDefaultColor() {
		return defaultColor;
	}

	public void setDefaultColor(ColorUnit defaultColor) {
		this.defaultColor = defaultColor;
	}

	public ArrayList<ItemUnit> getItems() {
		return items;
	}

	public void setItems(ArrayList<ItemUnit> items) {
		this.items = items;
	}

	public ArrayList<RuleUnit> getRules() {
		return rules;
	}

	public void setRules(ArrayList<RuleUnit> rules) {
		this.rules = rules;
	}

	public ArrayList<String> getMeasures() {
		return measures;
	}

	public void setMeasures(ArrayList<String> measures) {
		this.measures = measures;
	}

	public LinkedList<String> getExceptions() {
		return exceptions;
	}

	public void setExceptions(LinkedList<String> exceptions) {
		this.exceptions = exceptions;
	}

	public HashMap<String, String> getProperties() {
		return properties;
	}

	public void setProperties(HashMap<String, String> properties) {
		this.properties = properties;
	}
}
