/*
 * Bundles five values into one hash key. Two quintuples are equal only when every field is equal
 * under Objects.equals, so two quintuples of all nulls are equal.
 */
package mime.tool;

import java.util.Objects;

/**
 * Five values, equal by value (cache keys).
 */
public class Quintuple<A, B, C, D, E> {

	protected A first;
	protected B second;
	protected C third;
	protected D fourth;
	protected E fifth;

	public Quintuple(A first, B second, C third, D fourth, E fifth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.fifth = fifth;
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

	public E getFifth() {
		return fifth;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		Quintuple<?, ?, ?, ?, ?> q = (Quintuple<?, ?, ?, ?, ?>) o;
		return Objects.equals(first, q.first) && Objects.equals(second, q.second)
				&& Objects.equals(third, q.third) && Objects.equals(fourth, q.fourth)
				&& Objects.equals(fifth, q.fifth);
	}

	@Override
	public int hashCode() {
		// Hashes the same five fields that equals compares, in the same order, so equal quintuples
		// share a hash. A field changed after the quintuple is used as a key makes the entry
		// unreachable.
		return Objects.hash(first, second, third, fourth, fifth);
	}
}
