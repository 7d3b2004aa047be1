/*
 * Combines a next value of type T, returning the result as O.
 */
package com.calteno.open.pagedetector;

public interface IMerge<O, T> {
    O merge(T next);
}
