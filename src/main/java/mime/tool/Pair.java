package mime.tool;

import java.util.Objects;

/**
 * A pair of values. Equality and hash code go by value, so pairs serve as cache keys.
 */
public class Pair<A, B> {

	protected A first;
	protected B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	@Override
	public boolean equals(Object o) {
		// Exact class test, not instanceof, so a subclass never equals a plain Pair and equals
		// stays symmetric.
		if (o == null || o.getClass() != getClass())
			return false;
		Pair<?, ?> p = (Pair<?, ?>) o;
		// Null parts are allowed; two null parts count as equal, matching hashCode.
		return Objects.equals(first, p.first) && Objects.equals(second, p.second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
