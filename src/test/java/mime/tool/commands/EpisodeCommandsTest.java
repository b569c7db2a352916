/*
 * Tests the episode basket commands on the episode dataset. Each test runs a command's redo and
 * checks the basket or the worksheet, then runs undo and checks that the earlier state returns.
 * setUp gives every test a shown rule with an empty left side and a b on the right, whose right
 * basket holds a fresh ghost item. The selection test removes that ghost first.
 */
package mime.tool.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import mime.gui.Edge;
import mime.gui.EpisodeBasket;
import mime.gui.Rule;
import mime.gui.items.GhostBasketItem;

/**
 * The commands on episode baskets: selecting one, and filling its ghost item with one or more
 * dropped items.
 */
public class EpisodeCommandsTest extends WorksheetTestBase {
	private Rule rule;
	private EpisodeBasket rhs;
	private GhostBasketItem ghost;

	@Before
	public void setUp() throws Exception {
		// true loads the file as an episode database rather than as plain transactions; the cast
		// of the right side to EpisodeBasket below depends on it.
		load("/commands/episodes.txt", true);
		rule = rule("", "a b");
		show(rule);
		rhs = (EpisodeBasket) rule.getRHS();
		// The ghost is tied to its basket before the basket takes it, with an empty edge list.
		ghost = new GhostBasketItem();
		ghost.setBasket(rhs);
		rhs.addGhostItem(ghost, new ArrayList<Edge>());
	}

	@Test
	public void selectEpisode() {
		rhs.removeGhostItem();
		SelectEpisodeCommand c = new SelectEpisodeCommand(view, rhs);
		c.redo();
		assertSame(rhs, view.getSelectedBasket());
		c.undo();
		assertNull(view.getSelectedBasket());
	}

	@Test
	public void replaceGhostByItem() {
		ReplaceGhostByItemCommand c = new ReplaceGhostByItemCommand(view, ghost.getCode(), item("c").getId(), rhs);
		c.redo();
		assertNull(rhs.getGhostItem());
		assertTrue(rhs.getItems().containsId(item("c").getId()));
		c.undo();
		assertSame(ghost, rhs.getGhostItem());
		// After undo the ghost must be unfilled again, with id -1 rather than the id of c.
		assertEquals(-1, ghost.getId());
		assertFalse(rhs.getItems().containsId(item("c").getId()));
	}

	@Test
	public void replaceGhostByItemsAddsCopies() {
		ArrayList<Integer> ids = new ArrayList<Integer>(ids("c", "d"));
		ReplaceGhostByItemsCommand c = new ReplaceGhostByItemsCommand(view, ghost.getCode(), ids, rhs);
		c.redo();
		// The rule keeps c, and d goes into a second rule, so the screen grows from one rule to
		// two; undo must take that second rule away.
		assertEquals(2, view.getRulesOnScreen().size());
		assertTrue(view.getRulesOnScreen().get(1).getRHS().getItems().containsId(item("d").getId()));
		assertTrue(rhs.getItems().containsId(item("c").getId()));
		c.undo();
		assertSame(ghost, rhs.getGhostItem());
		assertEquals(Arrays.asList(rule), view.getRulesOnScreen());
	}
}
