/*
 * Default implementation of the user history service. The push-history and read-history
 * sub-services are created on first request and reused afterward. The three list operations pass
 * their arguments straight to the static methods of UserHistoryDataConfigure, so all grouping
 * logic lives there. The login, logout and unregister callbacks do nothing.
 */
package com.alibaba.android.uc.service.dataservice.history;

import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.base.util.UserHistoryDataConfigure;
import com.alibaba.android.uc.service.dataservice.history.push.ISTUserPushHistoryDataService;
import com.alibaba.android.uc.service.dataservice.history.push.STUserPushHistoryDataServiceImpl;
import com.alibaba.android.uc.service.dataservice.history.read.ISTUserReadHistoryService;
import com.alibaba.android.uc.service.dataservice.history.read.STUserReadHistoryServiceImpl;

import java.util.List;

public class STUserHistoryDataServiceImpl implements ISTUserHistoryDataService {

    /**
     * Null until getUserPushHistoryDataService first runs; that call's instance is returned on
     * every later call.
     */
    private ISTUserPushHistoryDataService pushHistoryDataService;

    /**
     * Lazily created by getUserReadHistoryService in the same way.
     */
    private ISTUserReadHistoryService readHistoryService;

    @Override
    public ISTUserPushHistoryDataService getUserPushHistoryDataService() {
        if (pushHistoryDataService == null) {
            pushHistoryDataService = new STUserPushHistoryDataServiceImpl();
        }
        return pushHistoryDataService;
    }

    @Override
    public ISTUserReadHistoryService getUserReadHistoryService() {
        if (readHistoryService == null) {
            readHistoryService = new STUserReadHistoryServiceImpl();
        }
        return readHistoryService;
    }

    /**
     * The passed object is changed in place and returned; its historyItems list is replaced by the
     * grouped list.
     */
    @Override
    public UserHistoryData groupHistoryData(UserHistoryData historyData) {
        return UserHistoryDataConfigure.groupHistoryData(historyData);
    }

    @Override
    public List<CacheHistoryItem> mergeHistoryData(List<CacheHistoryItem> cacheHistoryItems, List<CacheHistoryItem> newHistoryItems) {
        return UserHistoryDataConfigure.mergeHistoryData(cacheHistoryItems, newHistoryItems);
    }

    @Override
    public List<CacheHistoryItem> updateGroupData(List<CacheHistoryItem> cacheHistoryItems, List<CacheHistoryItem> deletedHistoryItems) {
        return UserHistoryDataConfigure.updateGroupData(cacheHistoryItems, deletedHistoryItems);
    }

    /**
     * Empty, so the cached sub-services are kept across login, logout and unregister.
     */
    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onUnregister() {

    }
}
