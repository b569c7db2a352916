/*
 * Scores a single rule pair by Yule's Y, using scalar helpers: the square roots of the two cross
 * products, their difference over their sum. Single items and the empty item score 0.
 */
package mime.mining.measure.ruleSymmetric;

import mime.gui.items.EmptyItem;
import mime.gui.items.Item;
import mime.mining.ItemSet;
import mime.mining.TransactionDb;
import mime.mining.measure.Measure;

public class YulesYMeasure extends Measure {
	
	public YulesYMeasure(TransactionDb db) {
        super(db);
    }

	@Override
	public String getName() {
		return "Yules Y";
	}
	
	@Override
    public double rankEmptyItem(EmptyItem emptyItem) {
        return 0;
    }
	
	@Override
	public double[] rank(Item[] x) {
		double[] result = new double[x.length];
		for (int i=0; i<x.length ; i++)
			result[i] = 0;
		return result;
	}  

	/**
	 * Each helper is called twice. With 0.4, 0.3, 0.2 and 0.1, sqrt(0.12) ≈ 0.346 and sqrt(0.02) ≈
	 * 0.141 give about 0.42.
	 */
	@Override
	public double rank(ItemSet A, ItemSet B) {
	    //(sqrt(P_AB * P_NOT_A_NOT_B)-sqrt(P_A_NOT_B * P_NOT_A_B))/(sqrt(P_AB * P_NOT_A_NOT_B)+sqrt(P_A_NOT_B * P_NOT_A_B))
		return ((Math.sqrt(P_AB(A,B)*P_NOT_A_NOT_B(A,B))-Math.sqrt(P_A_NOT_B(A,B)*P_NOT_A_B(A,B)))/(Math.sqrt(P_AB(A,B)*P_NOT_A_NOT_B(A,B))+Math.sqrt(P_A_NOT_B(A,B)*P_NOT_A_B(A,B))));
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
