/*
 * Merges properties with a target of the same type, returning an int.
 */
package com.calteno.open.seer.annotation.interfaces;

/**
 * 合并属性
 */

public interface IMerge<T> {

    int merge(T target);

}
