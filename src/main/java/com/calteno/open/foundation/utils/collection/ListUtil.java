/*
 * List helpers that build ArrayLists with spare capacity, filter into new lists, and edit caller
 * lists in place to drop duplicates or nulls.
 */
package com.calteno.open.foundation.utils.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil {

    @SuppressWarnings("unchecked")
    static <T> List<T> asList(Iterable<T> iterable) {
        return (List<T>) iterable;
    }

    public static <E> ArrayList<E> asArrayList(E... array) {
        if (array == null) {
            return new ArrayList<>();
        }
        // Avoid integer overflow when a large array is passed in
        int capacity = ListUtil.expandCapacity(array.length);
        ArrayList<E> list = new ArrayList<>(capacity);
        Collections.addAll(list, array);
        return list;
    }

    /**
     * Adds 5 plus 10 percent, e.g. 100 becomes 115. If the sum overflows to a negative value, the
     * unpadded size is used.
     */
    private static int expandCapacity(int capacity) {
        int expanded = capacity + 5 + (capacity / 10);
        return expanded >= 0 ? expanded : capacity;
    }

    /**
     * Edits the list in place, keeping the first occurrence of each element in its original order.
     * The list must be mutable; null or empty lists are returned unchanged.
     */
    public static <T> List<T> removeDuplicates(List<T> input) {
        if (CollectionUtil.isEmpty(input)) {
            return input;
        }
        LinkedHashSet<T> hashSet = new LinkedHashSet<>(input);

        input.clear();
        input.addAll(hashSet);

        return input;
    }

    public static <E> ArrayList<E> select(Collection<? extends E> inputCollection, Predicate<? super E> predicate) {
        // inputCollection must not be null here because its size sets the capacity of the result
        // list.
        return CollectionUtil.select(inputCollection, predicate, new ArrayList<>(inputCollection.size()));
    }

    public static <T> ArrayList<T> asArrayList(Collection<? extends T> collection) {
        ArrayList<T> list;
        if (CollectionUtil.isEmpty(collection)) {
            list = new ArrayList<>();
        } else {
            // Avoid integer overflow when a large collection is passed in
            int capacity = ListUtil.expandCapacity(collection.size());
            list = new ArrayList<>(capacity);
            list.addAll(collection);
        }
        return list;
    }

    /**
     * Removes null entries in place. Stepping i back rechecks the slot that removal shifted into;
     * for [a, null, null, b], both nulls are removed.
     */
    public static void trim(List strList) {
        if (null != strList && strList.size() > 0) {
            for (int i = 0; i < strList.size(); i++) {
                if (null == strList.get(i)) {
                    strList.remove(i);
                    i--;
                }
            }
        }
    }

}
