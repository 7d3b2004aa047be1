/*
 * Null-tolerant size and emptiness checks for collections, plus typed ArrayList factories. The
 * private constructor keeps the class from being instantiated.
 */
package com.alibaba.android.dingtalkbase.utils;

import java.util.ArrayList;
import java.util.Collection;

public class Lists {

    private Lists() {
    }

    /**
     * 得到集合的 size，参数为空时返回 0。
     */
    public static <T> int getSize(Collection<T> collection){
        return collection != null ? collection.size() : 0;
    }

    /**
     * 判断集合是否为 null 或空
     */
    public static <T> boolean isNullOrEmpty(Collection<T> collection){
        return collection == null || collection.isEmpty();
    }

    public static <T> ArrayList<T> newArrayList(){
        return new ArrayList<T>();
    }

    /**
     * size is the initial capacity, not an element count. The list starts empty, and a negative
     * value makes ArrayList throw IllegalArgumentException.
     */
    public static <T> ArrayList<T> newArrayList(int size){
        return new ArrayList<T>(size);
    }
}
