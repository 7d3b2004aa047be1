/*
 * Static helpers for string lists: a check for a null or empty list, copying an array into a new
 * ArrayList, trimming entries in place, and joining entries with commas.
 */
package com.calteno.httpdns.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isListValid(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Always returns a new list. A null array gives an empty list, and null elements are copied as
     * null.
     */
    public static ArrayList<String> arrayToArrayList(String[] array) {
        ArrayList<String> list = new ArrayList<String>();
        if (array != null) {
            for (String s : array) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Trims every entry and drops empty ones, in place; returns the same list.
     */
    public static List<String> trimStringList(List<String> list) {
        if (list == null) {
            return null;
        }
        // Every entry is trimmed by index before the removal pass, so an entry of only spaces
        // becomes "" and is then dropped. The list must support set and Iterator.remove.
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i);
            list.set(i, s == null ? null : s.trim());
        }
        Iterator<String> it = list.iterator();
        while (it.hasNext()) {
            String s = it.next();
            if (s == null || s.isEmpty()) {
                it.remove();
            }
        }
        return list;
    }

    /**
     * A null list gives "". A comma is written only once something has been appended, so ["a",
     * "b"] gives "a,b". A null entry is written as "null".
     */
    public static String listToString(List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
