/*
 * Null-tolerant lookups and removals over any Iterable, each falling back to a caller-given
 * default. Public methods check their arguments and then hand an iterator to private helpers.
 * Lists and other Collections take direct paths using size and index, while other iterables are
 * walked. get composes advance and firstOrDefault on one shared iterator, so the order of those
 * calls matters.
 */
package com.calteno.open.foundation.utils.collection;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class IterableUtil {

    /**
     * Returns the first element the predicate accepts. A null iterable, a null predicate or no
     * match all yield defaultValue, so a null return can also mean a matched null element.
     */
    public static <T> T find(Iterable<? extends T> iterable, Predicate<? super T> predicate, T defaultValue) {
        if (iterable == null) {
            return defaultValue;
        }
        return IterableUtil.findMatching(iterable.iterator(), predicate, defaultValue);
    }

    private static <T> T findMatching(Iterator<? extends T> iterator, Predicate<? super T> predicate, T defaultValue) {
        if (iterator == null || predicate == null) {
            return defaultValue;
        }
        while (iterator.hasNext()) {
            T element = iterator.next();
            if (predicate.evaluate(element)) {
                return element;
            }
        }
        return defaultValue;
    }

    /**
     * Returns how many elements were actually skipped, which is less than position when the
     * iterator runs out. For example, advancing 5 over a 3-element iterator returns 3 and leaves
     * it exhausted; a null iterator or negative position returns -1.
     */
    public static int advance(Iterator<?> iterator, int position) {
        if (iterator == null || position < 0) {
            return -1;
        }
        int skipped = 0;
        while (skipped < position && iterator.hasNext()) {
            iterator.next();
            skipped++;
        }
        return skipped;
    }

    /**
     * Lists are indexed directly; other iterables are walked. For a set yielding a, b, c, index 2
     * skips a and b and returns c, while index 5 returns defaultValue.
     */
    public static <T> T get(Iterable<? extends T> iterable, final int index, final T defaultValue) {
        if (iterable == null || index < 0) {
            return defaultValue;
        }

        if (iterable instanceof List) {
            List<? extends T> list = ListUtil.asList(iterable);
            return index < list.size() ? list.get(index) : defaultValue;
        }

        return IterableUtil.getAtOrDefault(iterable.iterator(), index, defaultValue);
    }

    private static <T> T getAtOrDefault(Iterator<? extends T> iterator, int index, T defaultValue) {
        if (index < 0) {
            return defaultValue;
        }
        // advance's count is ignored: if it stopped early, the iterator is exhausted and
        // firstOrDefault returns the default.
        IterableUtil.advance(iterator, index);
        return IterableUtil.firstOrDefault(iterator, defaultValue);
    }

    public static <T> T getFirst(Iterable<? extends T> iterable, final T defaultValue) {
        if (iterable == null) {
            return defaultValue;
        }
        return IterableUtil.firstOrDefault(iterable.iterator(), defaultValue);
    }

    private static <T> T firstOrDefault(Iterator<? extends T> iterator, T defaultValue) {
        if (iterator == null || !iterator.hasNext()) {
            return defaultValue;
        }
        return iterator.next();
    }

    /**
     * Empty Collections return early so the iterator path never starts empty. Lists read the
     * element at size - 1; other collections and plain iterables are walked to the end.
     */
    public static <T> T getLast(Iterable<? extends T> iterable, final T defaultValue) {
        if (iterable == null) {
            return defaultValue;
        }

        if (iterable instanceof Collection) {
            Collection<? extends T> collection = CollectionUtil.asCollection(iterable);
            if (collection.isEmpty()) {
                return defaultValue;
            }
            if (iterable instanceof List) {
                List<? extends T> list = ListUtil.asList(iterable);
                return IterableUtil.listLast(list);
            }
        }

        return IterableUtil.getLastOrDefault(iterable.iterator(), defaultValue);
    }

    private static <T> T getLastOrDefault(Iterator<? extends T> iterator, final T defaultValue) {
        if (iterator == null || !iterator.hasNext()) {
            return defaultValue;
        }
        return IterableUtil.iteratorLast(iterator);
    }

    /**
     * Precondition: the iterator has at least one element, otherwise next throws
     * NoSuchElementException; getLastOrDefault checks this first.
     */
    private static <T> T iteratorLast(Iterator<T> iterator) {
        T last;
        while (true) {
            last = iterator.next();
            // only break if exhausted
            if (!iterator.hasNext()) {
                break;
            }
        }
        return last;
    }

    private static <T> T listLast(List<T> list) {
        int sz = list.size();
        return list.get(sz - 1);
    }

    /**
     * Returns the number of elements removed, 0 for a null iterable or predicate; the iterator
     * must support remove.
     */
    public static <T> int removeIf(Iterable<T> iterable,
                                   Predicate<? super T> predicate) {
        if (iterable == null || predicate == null) {
            return 0;
        }
        return IterableUtil.removeMatching(iterable.iterator(), predicate);
    }

    private static <T> int removeMatching(
            final Iterator<T> iterator, final Predicate<? super T> predicate) {

        if (iterator == null || predicate == null) {
            return 0;
        }
        int removed = 0;
        while (iterator.hasNext()) {
            final T obj = iterator.next();
            if (predicate.evaluate(obj)) {
                iterator.remove();
                removed++;
            }
        }
        return removed;
    }
}
