/*
 * Parses a brace-nested list of rule lines into a tree of FakeRule nodes, keeping a cursor on the
 * current node: a { line adds an empty child and descends into it, a } line climbs back to the
 * parent, and any other line becomes a leaf child holding that text.
 */
package mime.test;

import java.util.ArrayList;
import java.util.StringTokenizer;

import mime.tool.Verbose;

/**
 * Simple class to test the hierarchy format.
 * 
 */
public class TestHiearchyFormat {

	public static void main(String[] args) {
		String test = "5 4 => 3\n" + "{\n" + "1 2 3\n" + "1 2\n" + "{\n" + "1 4 5\n" + "1 2 1\n" + "}\n" + "}\n";
		Verbose.println(test);
		StringTokenizer tokenizer = new StringTokenizer(test, "\n");
		FakeRule rule = new FakeRule();
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.equals("{")) {
				FakeRule newFakeRule = new FakeRule();
				rule.subRules.add(newFakeRule);
				newFakeRule.parent = rule;
				rule = newFakeRule;
			} else if (token.equals("}")) {
				rule = rule.parent;
			} else {
				FakeRule newFakeRule = new FakeRule();
				newFakeRule.rule = token;
				rule.subRules.add(newFakeRule);
			}
		}
	}

	/**
	 * Answers false, after printing the stack trace, when the string does not parse as an int.
	 */
	public static boolean isInteger(String string) {
		try {
			Integer.parseInt(string);
			return true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}

	}

	public static class FakeRule {
		public ArrayList<FakeRule> subRules;
		public String rule;
		public FakeRule parent;

		public FakeRule() {
			super();
			subRules = new ArrayList<FakeRule>();
		}
	}

}
