/*
 * Integer codes for three list orderings: letter, folder and time.
 */
package com.alibaba.alimei.cspace.model;

public class DentrySortType {

    public static final int SORT_LETTER = 1;
    public static final int SORT_FOLDER = 2;
    public static final int SORT_TIME = 3;
}
