/*
 * Three values treated as one key, equal and hashed field by field, with null fields allowed.
 */
package mime.tool;

import java.util.Objects;

/**
 * Three values, equal by value (cache keys).
 */
public class Triple<A, B, C> {

	protected A first;
	protected B second;
	protected C third;

	public Triple(A first, B second, C third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public C getThird() {
		return third;
	}

	@Override
	public boolean equals(Object o) {
		// The class must match exactly, so a subclass instance is never equal, and null or any
		// other type gives false.
		if (o == null || o.getClass() != getClass())
			return false;
		Triple<?, ?, ?> t = (Triple<?, ?, ?>) o;
		return Objects.equals(first, t.first) && Objects.equals(second, t.second)
				&& Objects.equals(third, t.third);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second, third);
	}
}
