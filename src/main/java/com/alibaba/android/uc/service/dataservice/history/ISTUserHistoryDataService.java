/*
 * Contract for the user history service: it hands out the push-history and read-history
 * sub-services and exposes three list transforms on history entries. These group one page into day
 * sections, merge a later page into entries already grouped, and renumber grouped entries after
 * deletions. It also inherits the ISTService callbacks that the implementation overrides.
 */
package com.alibaba.android.uc.service.dataservice.history;

import com.alibaba.android.uc.service.base.ISTService;
import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.push.ISTUserPushHistoryDataService;
import com.alibaba.android.uc.service.dataservice.history.read.ISTUserReadHistoryService;

import java.util.List;

public interface ISTUserHistoryDataService extends ISTService {

    /**
     * 获取 '推送历史' 操作类
     */
    ISTUserPushHistoryDataService getUserPushHistoryDataService();

    /**
     * 获取 '阅读历史' 操作类
     */
    ISTUserReadHistoryService getUserReadHistoryService();

    /**
     * 将一批历史条目数据进行初步分组
     */
    UserHistoryData groupHistoryData(UserHistoryData historyData);

    /**
     * 将两批历史条目数据进行合并分组
     */
    List<CacheHistoryItem> mergeHistoryData(List<CacheHistoryItem> cacheHistoryItems, List<CacheHistoryItem> newHistoryItems);

    /**
     * 为删除对应历史条目后的数据进行更新处理
     */
    List<CacheHistoryItem> updateGroupData(List<CacheHistoryItem> cacheHistoryItems, List<CacheHistoryItem> deletedHistoryItems);
}
