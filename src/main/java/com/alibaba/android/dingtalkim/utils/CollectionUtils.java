/*
 * Copies lists into new ArrayList instances, so changes to the copy's structure leave the source
 * list unchanged, while the elements themselves are shared.
 */
package com.alibaba.android.dingtalkim.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合类帮助工具类；
 */
public class CollectionUtils {

    /**
     * 拷贝成ArrayList
     *
     * @param source 待拷贝数据源
     * @return 拷贝后的ArrayList，数据源为空时返回null
     */
    public static <T> List<T> copy2ArrayList(List<T> source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        return new ArrayList<>(source);
    }


}
