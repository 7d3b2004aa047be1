/*
 * Null-tolerant emptiness checks plus filtering helpers that walk a collection once, testing each
 * element with the package's Predicate and either removing matches through the iterator or copying
 * them into a caller-supplied output collection.
 */
package com.calteno.open.foundation.utils.collection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtil {

    /**
     * Unchecked cast with no runtime check: callers must pass something that really is a
     * Collection, as IterableUtil does after its instanceof test.
     */
    @SuppressWarnings("unchecked")
    static <T> Collection<T> asCollection(Iterable<T> iterable) {
        return (Collection<T>) iterable;
    }

    public static boolean isEmpty(@Nullable Collection<?> col) {
        return col == null || col.isEmpty();
    }

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(@Nullable Object array[]) {
        return array == null || array.length == 0;
    }

    /**
     * Removes through the iterator, so the collection's iterator must support remove; returns true
     * if at least one element was removed.
     */
    public static <E> boolean removeIf(
            @NonNull Collection<E> c, @NonNull Predicate<E> predicate) {
        boolean result = false;
        Iterator<E> iterator = c.iterator();
        while (iterator.hasNext()) {
            if (predicate.evaluate(iterator.next())) {
                iterator.remove();
                result = true;
            }
        }
        return result;
    }

    /**
     * If the input or the predicate is null, the output is returned untouched. Otherwise each
     * match is appended in iteration order, and the same output object is returned for chaining.
     */
    public static <T, R extends Collection<? super T>> R select(
            Collection<? extends T> inputCollection,
            Predicate<? super T> predicate,
            R outputCollection) {

        if (inputCollection != null && predicate != null) {
            for (final T item : inputCollection) {
                if (predicate.evaluate(item)) {
                    outputCollection.add(item);
                }
            }
        }
        return outputCollection;
    }
}
