/*
 * Splits a server history list by item type. Both checkData methods remove items that do not
 * belong from the list they are given and return those removed items in a new list; a null or
 * empty input returns null. The one-argument form keeps only the common types, while the
 * two-argument form keeps the common types plus the chosen tab's own types.
 */
package com.alibaba.android.uc.business.history.util;

import com.alibaba.android.uc.business.history.base.HistoryConst;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class HistoryDataUtil {

    /**
     * Membership is tested with contains, so order does not matter and any type missing here
     * counts as tab-specific.
     */
    private static final List<Integer> commonTypes = new ArrayList<Integer>(Arrays.asList(0, 1, 2, 30, 202, 200, 201, 203, 204, 59, 56, 58, 62, 51, 100, 66, 67, 65));
    private static final List<Integer> pushTypes = new ArrayList<Integer>(Arrays.asList(52, 27));
    /**
     * This list is empty, so for DATA_TYPE_READ every item outside commonTypes is removed.
     */
    private static final List<Integer> readTypes = new ArrayList<Integer>();

    /**
     * 过滤几个 Tab 共有的数据
     *
     * @param serverData 原始数据
     * @return
     */
    public static List<CacheHistoryItem> checkData(List<CacheHistoryItem> serverData) {
        if (CollectionUtil.isEmpty(serverData)) {
            return null;
        }
        List<CacheHistoryItem> diffData = new ArrayList<CacheHistoryItem>();
        Iterator<CacheHistoryItem> iterator = serverData.iterator();
        while (iterator.hasNext()) {
            CacheHistoryItem item = iterator.next();
            if (!commonTypes.contains(item.itemType)) {
                // Removing through the iterator avoids a ConcurrentModificationException, but
                // serverData has to be a list that supports remove.
                iterator.remove();
                diffData.add(item);
            }
        }
        return diffData;
    }

    /**
     * 过滤 浏览历史、推送历史 各自的数据
     *
     * @param serverData
     * @param type
     * @return
     */
    public static List<CacheHistoryItem> checkData(List<CacheHistoryItem> serverData, int type) {
        if (CollectionUtil.isEmpty(serverData)) {
            return null;
        }
        List<CacheHistoryItem> diffData = new ArrayList<CacheHistoryItem>();
        Iterator<CacheHistoryItem> iterator = serverData.iterator();
        while (iterator.hasNext()) {
            CacheHistoryItem item = iterator.next();
            // Common items always stay. For example, with types [0, 52, 99] and DATA_TYPE_PUSH, 0
            // is common and 52 is a push type, so the list becomes [0, 52] and [99] is returned.
            if (commonTypes.contains(item.itemType)) {
                continue;
            }
            if (type == HistoryConst.DATA_TYPE_READ) {
                if (!readTypes.contains(item.itemType)) {
                    iterator.remove();
                    diffData.add(item);
                }
            } else if (type == HistoryConst.DATA_TYPE_PUSH) {
                if (!pushTypes.contains(item.itemType)) {
                    iterator.remove();
                    diffData.add(item);
                }
            }
        }
        return diffData;
    }
}
