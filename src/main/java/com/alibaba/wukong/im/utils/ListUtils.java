/*
 * Turns plain lists into CopyOnWriteArrayList instances, so callers can iterate them while other
 * threads modify them. convert2ThreadSaveAndCopy always builds a new list. convert2ThreadSaveList
 * reuses a list that is already copy-on-write. Both return null for null input, and both route
 * through the $ipChange hook first.
 */
package com.alibaba.wukong.im.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListUtils {
    private static transient IpChange $ipChange;

    /**
     * The result is always a fresh list, even when the source is already a CopyOnWriteArrayList,
     * so later changes to either list never show in the other.
     */
    public static <T> CopyOnWriteArrayList<T> convert2ThreadSaveAndCopy(List<T> source) {
        if (AndroidInstantRuntime.support($ipChange, "45628")) {
            return (CopyOnWriteArrayList) $ipChange.ipc$dispatch("45628", new Object[]{source});
        } else if (source == null) {
            return null;
        } else {
            return new CopyOnWriteArrayList<>(source);
        }
    }

    public static <T> CopyOnWriteArrayList<T> convert2ThreadSaveList(List<T> source) {
        if (AndroidInstantRuntime.support($ipChange, "45853")) {
            return (CopyOnWriteArrayList) $ipChange.ipc$dispatch("45853", new Object[]{source});
        } else if (source == null) {
            return null;
        } else {
            // An existing CopyOnWriteArrayList is returned as the same instance, so the caller and
            // the source share one list; every other list type is copied element by element.
            if (source instanceof CopyOnWriteArrayList) {
                return (CopyOnWriteArrayList) source;
            }
            return new CopyOnWriteArrayList<>(source);
        }
    }
}
