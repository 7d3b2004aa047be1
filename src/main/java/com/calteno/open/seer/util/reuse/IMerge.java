/*
 * Turns one input of type T into a result of type O.
 */
package com.calteno.open.seer.util.reuse;

public interface IMerge<O, T> {
    O merge(T t);
}
