package mime.tool.io;

import java.util.ArrayList;

import mime.gui.Edge;
import mime.gui.EpisodeBasket;

/**
 * The stored form of an episode basket: its items, and its edges as space-separated
 * "startCode endCode" pairs (null without edges).
 */
public class EpisodeBasketUnit extends BasketUnit {

	/**
	 * This stays null, not "", when the basket has no edges.
	 */
	private String edges;

	public EpisodeBasketUnit() {
	}

	public EpisodeBasketUnit(EpisodeBasket basket) {
		super(basket);
		for (ArrayList<Edge> outgoing : basket.getEdges().values())
			for (Edge edge : outgoing)
				edges = (edges == null ? "" : edges + " ") + edge.getStartItem().getCode() + " "
						+ edge.getEndItem().getCode();
	}

	public String getEdges() {
		return edges;
	}

	public void setEdges(String edges) {
		this.edges = edges;
	}
}
