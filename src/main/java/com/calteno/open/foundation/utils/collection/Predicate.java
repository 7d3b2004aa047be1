package com.calteno.open.foundation.utils.collection;

/**
 * Condition used by the collection utilities. True marks an element as a match.
 */
public interface Predicate<T> {
    /**
     * Use the specified parameter to perform a test that returns true or false.
     *
     * @param object the object to evaluate
     * @return true or false
     */
    boolean evaluate(T object);
}
