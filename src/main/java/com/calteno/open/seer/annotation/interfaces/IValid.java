/*
 * Tests whether a value of type T counts as valid.
 */
package com.calteno.open.seer.annotation.interfaces;

/**
 * 对象是否有效
 */

public interface IValid<T>{


    boolean valid(T value);
}
