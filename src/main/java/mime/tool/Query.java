/*
 * Represents one filter on mined rules and tests a Rule against it. A filter is either a name
 * match on the items of a rule's body (LHS) or head (RHS), or a lower bound on support, confidence
 * or the active measure. createQuery uses the nested QueryType to recognise a type alias and turn
 * an argument string into a Query, and checkQuery evaluates it against a transaction database.
 */
package mime.tool;

import java.util.LinkedList;

import mime.gui.Rule;
import mime.gui.items.Item;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.mining.measure.ruleAsymmetric.ConfidenceMeasure;

public class Query {
	/**
	 * Which filter this is: BODY and HEAD use text, while the three threshold kinds use minValue.
	 */
	private QueryType type;
	private String text;
	private double minValue;
	
	public Query(QueryType type, String text){
		this.type=type;
		this.text=text;
		minValue=0;
	}

	public Query(QueryType type, double minValue){
		this.type=type;
		text="";
		this.minValue=minValue;
	}

	public QueryType getType() {
		return type;
	}
	
	public String getText() {
		return text;
	}

	public double getMinValue() {
		return minValue;
	}

	/**
	 * BODY and HEAD succeed when any item on that side has a name exactly equal to text
	 * (case-sensitive), and fall through to false otherwise. Threshold kinds pass when the rule's
	 * value is at least minValue, so a support of 0.3 passes MINSUP 0.3. The measure argument is
	 * read only for ACTIVEMEASURE.
	 */
	public boolean checkQuery(TransactionDb data, Measure measure, Rule rule) {
		if(type==QueryType.BODY) {
			// an empty body only matches an empty query text
			if(rule.getLHS().getBasketSize()==0) {
				return text.equals("");
			}
			for(Item it: rule.getLHS().getItems()) {
				if(text.equals(it.getName())) {
					return true;
				}
			}
		}else if(type==QueryType.HEAD) {
			// an empty head only matches an empty query text
			if(rule.getRHS().getBasketSize()==0) {
				return text.equals("");
			}
			for(Item it: rule.getRHS().getItems()) {
				if(text.equals(it.getName())) {
					return true;
				}
			}
		}else if(type==QueryType.MINSUP) {			
			return (Double)rule.getValue(new SupportMeasure(data),true)>=minValue;
		}else if(type==QueryType.MINCONF) {			
			return (Double)rule.getValue(new ConfidenceMeasure(data),true)>=minValue;
		}else if(type==QueryType.ACTIVEMEASURE) {			
			return (Double)rule.getValue(measure,true)>=minValue;
		}
		return false;
	}
	
	/**
	 * Writes the canonical type name with its argument, such as "MINCONF(0.8)"; thresholds always
	 * print as doubles.
	 */
	public String toString() {
		switch(type) {
		case BODY: return "BODY("+text+")";
		case HEAD: return "HEAD("+text+")";
		case MINSUP: return "MINSUP("+minValue+")";
		case MINCONF: return "MINCONF("+minValue+")";
		case ACTIVEMEASURE: return "ACTIVEMEASURE("+minValue+")";
		}
		return "";
	}

	/**
	 * Returns null for an unknown type name. MINSUP text goes through Integer.parseInt, so "5"
	 * gives 5.0 but "0.5" throws NumberFormatException.
	 */
	public static Query createQuery(String typeName, String text) {
		if(QueryType.checkBodyType(typeName))
			return new Query(QueryType.BODY,text);
		if(QueryType.checkHeadType(typeName))
			return new Query(QueryType.HEAD,text);
		if(QueryType.checkMinSupType(typeName))
			return new Query(QueryType.MINSUP,Integer.parseInt(text));
		if(QueryType.checkMinConfType(typeName))
			return new Query(QueryType.MINCONF,Double.parseDouble(text));
		if(QueryType.checkActiveMeasureType(typeName))
			return new Query(QueryType.ACTIVEMEASURE,Double.parseDouble(text));
		
		return null;
	}

	/**
	 * Each kind accepts exactly five spellings, for example "MC", "MINCONF", "MinConf", "minconf"
	 * and "mc"; other mixes such as "Mc" are rejected.
	 */
	public enum QueryType{BODY, HEAD, MINSUP, MINCONF, ACTIVEMEASURE;
		public static boolean checkBodyType(String type) {
			return type.equals("B") || type.equals("BODY") || type.equals("Body")
					|| type.equals("body") || type.equals("b");
		}
		
		public static boolean checkHeadType(String type) {
			return type.equals("H") || type.equals("HEAD") || type.equals("Head")
					|| type.equals("head") || type.equals("h");
		}
		
		public static boolean checkMinSupType(String type) {
			return type.equals("MS") || type.equals("MINSUP") || type.equals("MinSup")
					|| type.equals("minsup") || type.equals("ms");
		}

		public static boolean checkMinConfType(String type) {
			return type.equals("MC") || type.equals("MINCONF") || type.equals("MinConf")
					|| type.equals("minconf") || type.equals("mc");
		}
		
		public static boolean checkActiveMeasureType(String type) {
			return type.equals("AM") || type.equals("ACTIVEMEASURE") || type.equals("ActiveMeasure")
					|| type.equals("activemeasure") || type.equals("am");
		}
		
		public static boolean checkType(String type) {
			return checkBodyType(type) || checkHeadType(type) || checkMinSupType(type) 
					|| checkMinConfType(type) || checkActiveMeasureType(type);
		}
		
		/**
		 * Builds a new list of the full upper-case names on each call.
		 */
		public static LinkedList<String> getQueries(){
			LinkedList<String> types = new LinkedList<String>();
			types.add("BODY");
			types.add("HEAD");
			types.add("MINSUP");
			types.add("MINCONF");
			types.add("ACTIVEMEASURE");
			return types;
		}
	}
}
