/*
 * Lists, as fixed raw Class arrays, the miner, grouper and measure types the tool offers, in the
 * order callers receive them. Each method sizes its array by hand and fills it through a
 * post-incremented index, so the declared length must equal the number of assignments: one entry
 * too many throws ArrayIndexOutOfBoundsException, and one too few leaves a null in the last slot.
 * The methods share no state and can be called in any order.
 */
package mime.tool;

import mime.mining.grouper.AntecedentGrouper;
import mime.mining.grouper.ConsequentGrouper;
import mime.mining.grouper.DenseTileGrouper;
import mime.mining.grouper.ExtremalSetsGrouper;
import mime.mining.grouper.HierarchicalAllGrouper;
import mime.mining.grouper.HierarchicalGrouper;
import mime.mining.grouper.SameItemsGrouper;
import mime.mining.measure.CustomMeasure;
import mime.mining.measure.cartification.CartifyDimensionSupportMeasure;
import mime.mining.measure.cartification.DataScatterPlot;
import mime.mining.measure.cartification.KCartifyConfidenceMeasure;
import mime.mining.measure.cartification.KCartifyDimensionSupportBarMeasure;
import mime.mining.measure.cartification.KCartifyDimensionSupportGraphMeasure;
import mime.mining.measure.cartification.KCartifyDimensionSupportMeasure;
import mime.mining.measure.cartification.KCartifySupportMeasure;
import mime.mining.measure.cartification.ParallelCoordinatesPlot;
import mime.mining.measure.episodes.EpisodeAConfidenceMeasure;
import mime.mining.measure.episodes.EpisodeCohesianMeasure;
import mime.mining.measure.episodes.EpisodeConfidenceCuleMeasure;
import mime.mining.measure.episodes.EpisodeCoverageMeasure;
import mime.mining.measure.episodes.EpisodeFrequencyMeasure;
import mime.mining.measure.episodes.EpisodeInterestingnessMeasure;
import mime.mining.measure.episodes.EpisodeMinimalWindowMeasure;
import mime.mining.measure.episodes.EpisodeSupportMeasure;
import mime.mining.measure.global.GlobalAreaMeasure;
import mime.mining.measure.global.GlobalAreaOmittingSubRulesMeasure;
import mime.mining.measure.global.GlobalCoverageMeasure;
import mime.mining.measure.global.GlobalCoverageNoSubRulesMeasure;
import mime.mining.measure.global.GlobalFalsePositiveMeasure;
import mime.mining.measure.global.GlobalPriceMeasure;
import mime.mining.measure.itemsets.AllConfidence;
import mime.mining.measure.itemsets.AreaMeasure;
import mime.mining.measure.itemsets.FrequencyMeasure;
import mime.mining.measure.itemsets.LeverageItemsetMeasure;
import mime.mining.measure.itemsets.SupportMeasure;
import mime.mining.measure.ruleAsymmetric.AccuracyMeasure;
import mime.mining.measure.ruleAsymmetric.CertaintyFactorMeasure;
import mime.mining.measure.ruleAsymmetric.ConfidenceMeasure;
import mime.mining.measure.ruleAsymmetric.ConvictionMeasure;
import mime.mining.measure.ruleAsymmetric.LeverageRuleMeasure;
import mime.mining.measure.ruleAsymmetric.RelativeRiskMeasure;
import mime.mining.measure.ruleAsymmetric.SpecificityMeasure;
import mime.mining.measure.ruleSymmetric.CosineMeasure;
import mime.mining.measure.ruleSymmetric.JaccardMeasure;
import mime.mining.measure.ruleSymmetric.LiftMeasure;
import mime.mining.measure.ruleSymmetric.OddsRatioMeasure;
import mime.mining.measure.ruleSymmetric.RelativeOverlapMeasure;
import mime.mining.measure.ruleSymmetric.YulesQMeasure;
import mime.mining.measure.ruleSymmetric.YulesYMeasure;
import mime.mining.miner.AprioriBorgeltAdapter;
import mime.mining.miner.EclatAdapter;
import mime.mining.miner.EclatGoethalsAdapter;
import mime.mining.miner.EpisodeMinerB;
import mime.mining.miner.HyperrectangleAdapter;
import mime.mining.miner.LTMAdapter;
import mime.mining.miner.RulesAdapter;
import mime.mining.miner.TCFIAdapter;
import mime.mining.miner.TilingNoOverlapAdapter;
import mime.mining.miner.TilingOverlapAdapter;
import mime.mining.miner.TopKAdapter;

/**
 * This class holds static methods that list the available miners, groupers and measures of MiME.
 * 
 */
public class Automate {

	/**
	 * Builds a new array on each call, so callers may reorder or overwrite it without affecting
	 * later calls.
	 */
	public static Class[] getMiners() {
		// Eleven slots, one per adapter assigned below; raise this together with any added line.
		Class[] list = new Class[11];
		// Each list[i++] writes slot i and then advances, so after the last line i equals the
		// array length.
		int i = 0;
		list[i++] = EclatAdapter.class;
		list[i++] = EclatGoethalsAdapter.class;
		// AprioriBorgeltAdapter, at index 2, is also the miner that WorkFlow builds directly in
		// its constructor.
		list[i++] = AprioriBorgeltAdapter.class;
		list[i++] = TilingNoOverlapAdapter.class;
		list[i++] = TilingOverlapAdapter.class;
		list[i++] = TopKAdapter.class;
		list[i++] = LTMAdapter.class;
		list[i++] = TCFIAdapter.class;
		list[i++] = EpisodeMinerB.class;
		list[i++] = RulesAdapter.class;
		list[i++] = HyperrectangleAdapter.class;

		// At this point i is 11, so every slot is filled.
		return list;
	}

	/**
	 * Returns the seven grouper types in a fresh array on each call.
	 */
	public static Class[] getGroupers() {
		// Seven slots for the seven assignments below, with DenseTileGrouper at index 5.
		Class[] list = new Class[7];
		int i = 0;
		list[i++] = HierarchicalGrouper.class;
		list[i++] = HierarchicalAllGrouper.class;
		list[i++] = ConsequentGrouper.class;
		list[i++] = AntecedentGrouper.class;
		list[i++] = SameItemsGrouper.class;
		list[i++] = DenseTileGrouper.class;
		list[i++] = ExtremalSetsGrouper.class;
		return list;
	}

	/**
	 * Returns the measure types grouped by their package, in the order listed below.
	 */
	public static Class[] getMeasures() {
		// 42 slots: 5 itemset, 7 symmetric rule, 7 asymmetric rule, 1 custom, 8 episode, 8
		// cartification and 6 global entries.
		Class[] list = new Class[42];
		int i = 0;
		// Itemset measures fill indices 0 to 4.
		list[i++] = SupportMeasure.class;
		list[i++] = FrequencyMeasure.class;
		list[i++] = AreaMeasure.class;
		list[i++] = AllConfidence.class;
		list[i++] = LeverageItemsetMeasure.class;
		// Symmetric rule measures fill indices 5 to 11.
		list[i++] = LiftMeasure.class;
		list[i++] = CosineMeasure.class;
		list[i++] = JaccardMeasure.class;
		list[i++] = YulesQMeasure.class;
		list[i++] = YulesYMeasure.class;
		list[i++] = OddsRatioMeasure.class;
		list[i++] = RelativeOverlapMeasure.class;
		// Asymmetric rule measures fill indices 12 to 18.
		list[i++] = ConfidenceMeasure.class;
		list[i++] = SpecificityMeasure.class;
		list[i++] = AccuracyMeasure.class;
		list[i++] = ConvictionMeasure.class;
		list[i++] = CertaintyFactorMeasure.class;
		list[i++] = RelativeRiskMeasure.class;
		list[i++] = LeverageRuleMeasure.class;
		// The single measure from the top-level measure package, at index 19.
		list[i++] = CustomMeasure.class;
		// Episode measures fill indices 20 to 27.
		list[i++] = EpisodeSupportMeasure.class;
		list[i++] = EpisodeMinimalWindowMeasure.class;
		list[i++] = EpisodeFrequencyMeasure.class;
		list[i++] = EpisodeCoverageMeasure.class;
		list[i++] = EpisodeCohesianMeasure.class;
		list[i++] = EpisodeInterestingnessMeasure.class;
		list[i++] = EpisodeAConfidenceMeasure.class;
		list[i++] = EpisodeConfidenceCuleMeasure.class;
		// Cartification entries fill indices 28 to 35, including DataScatterPlot and
		// ParallelCoordinatesPlot from the same package.
		list[i++] = KCartifySupportMeasure.class;
		list[i++] = KCartifyConfidenceMeasure.class;
		list[i++] = KCartifyDimensionSupportMeasure.class;
		list[i++] = KCartifyDimensionSupportBarMeasure.class;
		list[i++] = KCartifyDimensionSupportGraphMeasure.class;
		list[i++] = CartifyDimensionSupportMeasure.class;
		list[i++] = DataScatterPlot.class;
		list[i++] = ParallelCoordinatesPlot.class;
		// Global measures fill indices 36 to 41, the last six slots.
		list[i++] = GlobalCoverageMeasure.class;
		list[i++] = GlobalCoverageNoSubRulesMeasure.class;
		list[i++] = GlobalAreaMeasure.class;
		list[i++] = GlobalAreaOmittingSubRulesMeasure.class;
		list[i++] = GlobalPriceMeasure.class;
		list[i++] = GlobalFalsePositiveMeasure.class;
		// Here i is 42; any further assignment would overrun the array.
		return list;
	}
}
