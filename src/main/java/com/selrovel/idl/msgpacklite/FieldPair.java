/*
 * Immutable pair of two values with null-aware equality and hashing.
 */
package com.selrovel.idl.msgpacklite;

public class FieldPair<FIRST,SECOND> {
	public final FIRST first;
	public final SECOND second;

	public FieldPair(FIRST first, SECOND second) {
		this.first = first;
		this.second = second;
	}

	private static boolean objectsEqual(Object a, Object b) {
		// True for two nulls or the same reference; false when only one side is null.
		return a == b || (a != null && a.equals(b));
	}

	@Override public boolean equals(Object o) {
		if (!(o instanceof FieldPair)) {
			return false;
		}

		FieldPair<?,?> that = (FieldPair<?,?>) o;
		return objectsEqual(this.first, that.first)
				&& objectsEqual(this.second, that.second);
	}

	@Override public int hashCode() {
		// Both halves are weighted by 17, so swapping first and second gives the same hash; equal
		// pairs still hash alike.
		return (first != null ? first.hashCode() : 0) * 17
				+ (second != null ? second.hashCode() : 0) * 17;
	}

	@Override public String toString() {
		return String.format("{%s,%s}", first, second);
	}

}
