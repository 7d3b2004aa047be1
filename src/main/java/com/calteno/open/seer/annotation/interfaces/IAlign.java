/*
 * Aligns two objects of one type; each implementer sets the direction.
 */
package com.calteno.open.seer.annotation.interfaces;

/**
 * 对列或者可以对齐的属性进行统一对齐
 */

public interface IAlign<T> {

    void align(T target);

}
