/*
 * Holds four values for use as one composite key. equals and hashCode both go by the same four
 * fields, so they agree, and Objects.equals lets any field be null.
 */
package mime.tool;

import java.util.Objects;

/**
 * Four values, equal by value (cache keys).
 */
public class Quadruple<A, B, C, D> {

	protected A first;
	protected B second;
	protected C third;
	protected D fourth;

	public Quadruple(A first, B second, C third, D fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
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

	public D getFourth() {
		return fourth;
	}

	@Override
	public boolean equals(Object o) {
		// The exact class is compared, so an instance of a subclass never equals a Quadruple, even
		// when its fields are equal.
		if (o == null || o.getClass() != getClass())
			return false;
		Quadruple<?, ?, ?, ?> q = (Quadruple<?, ?, ?, ?>) o;
		return Objects.equals(first, q.first) && Objects.equals(second, q.second)
				&& Objects.equals(third, q.third) && Objects.equals(fourth, q.fourth);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second, third, fourth);
	}
}
