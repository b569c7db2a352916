/*
 * Scores rule pairs as P_AB divided by the product of the column 0 and column 1 probabilities.
 * Single items and the empty item score 1, and a single pair is scored through a one-row array.
 */
package mime.mining.measure.ruleSymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;
import mime.tool.ArrayMath;

public class LiftMeasure extends Measure {
	
	public LiftMeasure(TransactionDb db){super(db);}

	@Override
	public String getName() {
		return "Lift";
	}
	
	@Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 1;
    }
	
	@Override
	public double[] rank(Item[] x) {
		double[] result = new double[x.length];
		for (int i=0; i<x.length ; i++)
			result[i] = 1;
		return result;
	}

	@Override
	public double[] rank(ItemSet[]... x) {
		// Example: 0.2 / (0.5 * 0.4) = 1.0; a zero probability in either column makes the divisor
		// zero.
		return ArrayMath.divide(P_AB(x), ArrayMath.multiply(P(getColumn(0, x)), P(getColumn(1, x))));
	}  

	@Override
	public double rank(ItemSet A, ItemSet B) {
		return rank(new ItemSet[][] {{A,B}})[0];
	}

	@Override
	public boolean isSymmetric() {
		return true;
	}

	@Override
    public boolean isApplicableOnItemsets() {
        return false;
    }

	@Override
    public boolean applicableOnRules() {
        return true;
    }
}
