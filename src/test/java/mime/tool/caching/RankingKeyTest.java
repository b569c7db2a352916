/*
 * Checks that the ranking cache finds an entry stored under a key built with a null database key,
 * by searching with a second key built separately for the same rule.
 */
package mime.tool.caching;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import mime.gui.Rule;
import mime.mining.ItemGroups;
import mime.tool.Pair;
import mime.tool.commands.WorksheetTestBase;

/** A ranking key may go without a database key, as its constructor allows. */
public class RankingKeyTest extends WorksheetTestBase {

	@Test
	public void keyWithoutDatabaseKeyFindsItsRanking() throws Exception {
		load("/commands/transactions.txt", false);
		Rule r = rule("", "a");
		Cache.getInstance().addToCache(key(r), new RankingCachePair(null, null));
		assertNotNull(Cache.getInstance().searchCache(key(r)));
	}

	/**
	 * Each call builds a new key, so the search succeeds only if two such keys are equal without a
	 * database key.
	 */
	private static CacheRankingKey key(Rule r) {
		return new RankingKeyCacheQuintuple(new Pair<String, Integer>("m", 0), r, r.getRHS(), new ItemGroups(), null);
	}
}
