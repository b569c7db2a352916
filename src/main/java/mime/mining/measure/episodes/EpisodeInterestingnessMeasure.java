/*
 * Combines two episode measures by multiplying the coverage and cohesion that fresh instances
 * compute on the same database. Item ranks for graphics come from coverage alone.
 */
package mime.mining.measure.episodes;

import mime.gui.Basket;
import mime.gui.items.Item;
import mime.mining.TransactionDb;

/**
 * Interestingness of a parallel episode: its coverage times its cohesion. Single items have
 * cohesion 1, so their value is their coverage.
 */
public class EpisodeInterestingnessMeasure extends EpisodeMeasure {

    public EpisodeInterestingnessMeasure(TransactionDb db) {
        super(db);
    }

    @Override
    public double rank(Basket lhs, Basket rhs) {
        // New measure instances are built on each call, so no state carries over. A NaN from
        // either factor makes the product NaN.
        return new EpisodeCoverageMeasure(db).rank(lhs, rhs) * new EpisodeCohesianMeasure(db).rank(lhs, rhs);
    }

    @Override
    public double[] rankGraphicItems(Item[] items) {
        // Item ranks are taken straight from coverage.
        return new EpisodeCoverageMeasure(db).rankGraphicItems(items);
    }

    @Override
    public String getName() {
        return "Interestingness";
    }

    @Override
    public boolean isOnlyApplicableOnParallel() {
        // Other episode kinds are excluded.
        return true;
    }

    @Override
    public boolean applicableOnRules() {
        return false;
    }

    @Override
    public String getDescription() {
        return "The coverage of the episode multiplied by its cohesion.";
    }
}
