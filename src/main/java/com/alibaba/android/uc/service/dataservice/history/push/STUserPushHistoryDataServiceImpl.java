/*
 * Forwards both push-history queries to one PushHistoryDataModel created per service instance; the
 * three-argument overload asks for grouped data by passing needGroup as true.
 */
package com.alibaba.android.uc.service.dataservice.history.push;

import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.push.model.PushHistoryDataModel;

public class STUserPushHistoryDataServiceImpl implements ISTUserPushHistoryDataService {

    private PushHistoryDataModel pushHistoryModel;

    public STUserPushHistoryDataServiceImpl() {
        if (pushHistoryModel == null) {
            pushHistoryModel = new PushHistoryDataModel();
        }
    }

    @Override
    public void getUserPushHistoryData(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback) {
        // Grouping is on by default here, so callers who want the ungrouped parsed data must use
        // the four-argument overload.
        pushHistoryModel.requestUserPushHistoryData(lastId, size, dataCallback, true);
    }

    @Override
    public void getUserPushHistoryData(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback, boolean needGroup) {
        pushHistoryModel.requestUserPushHistoryData(lastId, size, dataCallback, needGroup);
    }

}
