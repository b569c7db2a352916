/*
 * Parses a query string of the form TYPE(arg)&&TYPE(arg) into Query objects and prints them one
 * per line.
 */
package mime.tool;

import java.util.ArrayList;

public class QueryList extends ArrayList<Query>{
	private static final long serialVersionUID = 469804477690912373L;

	public QueryList() {
		super();
	}
	/**
	 * Characters before '(' form the type and characters after it form the text, and each ')' must
	 * be followed by exactly "&&". It never throws on bad syntax and returns the queries read so
	 * far, so "B(a) && H(b)" yields only BODY(a).
	 */
	public static QueryList parseString(String queryString) {
		QueryList queries = new QueryList();
		int pos=0;
		int len = queryString.length();
		String type="";
		String text="";
		boolean key=true;
		String ands="";
		while(pos<len) {
			char c = queryString.charAt(pos);
			if(c=='(') {
				if(!Query.QueryType.checkType(type)) {
					return queries;
				}
				key=false;
			}else if(c==')') {
				queries.add(Query.createQuery(type,text));
				type="";
				text="";
				key=true;
				if(pos<len-2) {
					pos++;
					ands+=queryString.charAt(pos);
					pos++;
					ands+=queryString.charAt(pos);
					if(!ands.equals("&&")) {
						return queries;
					}
					ands="";
				} else {
					return queries;
				}
			}else {
				if(key) {
					type+=queryString.charAt(pos);
				} else {
					text+=queryString.charAt(pos);
				}
			}
			pos++;
		}
		return queries;
	}
	
	public String toString() {
		String res = "";
		for(Query query: this) {
			res+=query.toString()+"\n";
		}
		return res;
	}
}
