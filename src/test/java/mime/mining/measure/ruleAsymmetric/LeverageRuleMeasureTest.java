/*
 * Checks that rule leverage takes the joint probability of both sides, not of one side only, using
 * a and c on transactions.txt.
 */
package mime.mining.measure.ruleAsymmetric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import mime.mining.measure.MeasureTestBase;

public class LeverageRuleMeasureTest extends MeasureTestBase {

	@Test
	public void leverageUsesTheJointProbability() throws Exception {
		load("transactions.txt");
		// P(ac) - P(a) P(c) = 0.25 - 0.75 * 0.5
		assertEquals(-0.125, new LeverageRuleMeasure(db).rank(set("a"), set("c")), 1e-9);
	}
}
