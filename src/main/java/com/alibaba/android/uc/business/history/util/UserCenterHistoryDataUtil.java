/*
 * Applies deletions to the in-memory history wrapper. Deleting by id and deleting by time both
 * copy mData and mSelectedData, change the copies and assign them back to the same wrapper, which
 * is then returned. Null is returned when the needed fields are missing. After deleting by id,
 * remaining data is regrouped through UserHistoryDataConfigure.updateGroupData.
 */
package com.alibaba.android.uc.business.history.util;

import com.alibaba.android.uc.business.history.base.HistoryAdapterDataWrapper;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.dataservice.history.base.util.UserHistoryDataConfigure;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在用户内存中的浏览记录进行相应的数据处理
 */
public class UserCenterHistoryDataUtil {

    /**
     * 根据指定 id 删除历史记录
     * 封装用于历史记录删除
     * @param adapterModel
     * @param ids
     * @return
     */
    public static HistoryAdapterDataWrapper removeItemById(HistoryAdapterDataWrapper adapterModel, List<Long> ids) {
        if ((adapterModel == null) || (adapterModel.mSelectedData == null) || (adapterModel.mData == null) || (ids == null)) {
            return null;
        }
        List<CacheHistoryItem> allData = new ArrayList<>();
        allData.addAll(adapterModel.mData);
        List<CacheHistoryItem> selectedData = new ArrayList<>();
        selectedData.addAll(adapterModel.mSelectedData);
        Iterator<CacheHistoryItem> iterator = selectedData.iterator();
        while (iterator.hasNext()) {
            CacheHistoryItem item = iterator.next();
            // Only items in the selection are checked, so an item whose id is in ids but is not
            // selected stays. For example, if A (id 5) and B (id 7) are selected and ids is [5], A
            // leaves both lists and B stays selected.
            if (ids.indexOf(item.id) >= 0) {
                allData.remove(item);
                iterator.remove();
            }
        }
        // An empty result is assigned as is and skips regrouping.
        if (CollectionUtil.isEmpty(allData)) {
            adapterModel.mData = allData;
        } else {
            // Gets the wrapper's selection from before this removal, since mSelectedData is
            // replaced only on the next line.
            adapterModel.mData = UserHistoryDataConfigure.updateGroupData(allData, adapterModel.mSelectedData);
        }
        adapterModel.mSelectedData = selectedData;
        return adapterModel;
    }

    /**
     * 根据指定的时间删除历史记录
     * 封装用于历史记录删除
     * @param adapterModel
     * @param time
     * @return
     */
    public static HistoryAdapterDataWrapper removeItemByTime(HistoryAdapterDataWrapper adapterModel, long time) {
        // mSelectedData is not checked here; it must be non-null because it is copied below.
        if ((adapterModel == null) || (adapterModel.mData == null)) {
            return null;
        }
        List<CacheHistoryItem> allData = new ArrayList<>();
        allData.addAll(adapterModel.mData);
        List<CacheHistoryItem> selectedData = new ArrayList<>();
        selectedData.addAll(adapterModel.mSelectedData);
        int deleteIndex = 0;
        // 没有早于指定时间的记录时，全部删除
        boolean foundOlder = false;
        // Clears only up to the first item older than time, so this means "delete everything
        // newer" only when mData is sorted newest first. For example, times [300, 200, 100] with
        // time 150 leave [100].
        for (int i = 0; i < allData.size(); i++) {
            CacheHistoryItem item = allData.get(i);
            if (item.time < time) {
                allData.subList(0, i).clear();
                foundOlder = true;
                break;
            }
            // A selected item being deleted also leaves the selection, while selected older items
            // keep their place.
            if (item.isSelected()) {
                selectedData.remove(item);
            }
            deleteIndex = i;
        }
        // When nothing older is found, deleteIndex ends at size - 1 and everything is cleared. For
        // an empty list, size - 1 is -1, which does not equal 0, and the list simply stays empty.
        if (!foundOlder && deleteIndex == (allData.size() - 1)) {
            allData.clear();
        }
        adapterModel.mData = allData;
        adapterModel.mSelectedData = selectedData;
        return adapterModel;
    }
}
