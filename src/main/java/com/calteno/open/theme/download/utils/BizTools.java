/*
 * Strips null entries from lists and maps in place and reports whether anything was removed. Each
 * method first asks AndroidInstantRuntime whether $ipChange handles its key and, if so, returns
 * that dispatched result instead of running the local body.
 */
package com.calteno.open.theme.download.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BizTools {
    private static transient IpChange $ipChange;

    /**
     * 去掉null对象
     *
     * @param list 列表数据. 请注意, 不要使用 Arrays.asList() 来创建list, 因为不能被删除.
     * @return 是否有需要去除的空值
     */
    public static boolean trimNullObject(List<?> list) {
        if (AndroidInstantRuntime.support($ipChange, "938")) {
            return (Boolean) $ipChange.ipc$dispatch("938", new Object[]{list});
        } else {
            boolean hasNull = false;
            if (list != null) {
                // List.remove(Object) drops only the first matching element, so the loop repeats
                // until it returns false; for [a, null, b, null] it succeeds twice and the list
                // ends as [a, b].
                while (list.remove((Object) null)) {
                    hasNull = true;
                }
            }

            return hasNull;
        }
    }

    public static boolean trimNullObject(Map<?, ?> map) {
        if (AndroidInstantRuntime.support($ipChange, "1056")) {
            return (Boolean) $ipChange.ipc$dispatch("1056", new Object[]{map});
        } else {
            boolean hasNull = false;
            if (map != null) {
                // A null key is removed whatever its value, before the value scan below.
                if (map.containsKey((Object) null)) {
                    map.remove((Object) null);
                    hasNull = true;
                }

                // Keys with null values are collected first and removed only after the scan,
                // because removing from the map while iterating its key set would break the
                // iterator.
                List<Object> removeKeys = new ArrayList<>();
                Iterator<?> keyIterator = map.keySet().iterator();

                Object key;
                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    if (map.get(key) == null) {
                        removeKeys.add(key);
                        hasNull = true;
                    }
                }

                keyIterator = removeKeys.iterator();

                while (keyIterator.hasNext()) {
                    key = keyIterator.next();
                    map.remove(key);
                }
            }

            return hasNull;
        }
    }
}
