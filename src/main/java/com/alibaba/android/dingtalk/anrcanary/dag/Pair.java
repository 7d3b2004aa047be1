/*
 * Equality and hash use both ends, so equal edges collapse in hash sets and maps; either end may
 * be null.
 */
package com.alibaba.android.dingtalk.anrcanary.dag;

/**
 * One directed edge (first -> second) of the wait graph.
 */
public class Pair<T> {

    private final T first;
    private final T second;

    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    public T getFirst() {
        return first;
    }

    public T getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?> pair = (Pair<?>) o;
        // Two null ends count as equal, so (null -> a) equals another (null -> a).
        return (first == null ? pair.first == null : first.equals(pair.first))
                && (second == null ? pair.second == null : second.equals(pair.second));
    }

    @Override
    public int hashCode() {
        // Order matters: (a -> b) and (b -> a) usually hash differently because the first end is
        // multiplied by 31.
        return 31 * (first == null ? 0 : first.hashCode()) + (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "(" + first + " -> " + second + ")";
    }
}
