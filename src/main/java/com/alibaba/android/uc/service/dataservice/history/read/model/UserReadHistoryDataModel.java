/*
 * Thin layer that creates a fresh request object for each call and hands over its arguments:
 * queries go to UserReadHistoryInfoRequest and deletions go to UserReadHistoryDeleteRequest.
 */
package com.alibaba.android.uc.service.dataservice.history.read.model;

import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByIdResult;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByTimeResult;

import java.util.List;

public class UserReadHistoryDataModel {

    /**
     * needGroup is passed through unchanged; grouping happens only after the server's data string
     * is parsed.
     */
    public void queryReadHistoryRemoteData(long lastId, int size, UserHistoryDataCallback<UserHistoryData> callback, boolean needGroup) {
        UserReadHistoryInfoRequest remoteRequest = new UserReadHistoryInfoRequest();
        remoteRequest.requestUserReadHistoryData(lastId, size, callback, needGroup);
    }

    /**
     * type is turned into its server string here, so a null type fails with NullPointerException
     * before any request is built.
     */
    public void deleteUserHistoryByTime(HistoryDataDeleteType type, UserHistoryDataCallback<UserReadHistoryDeletedDataByTimeResult> dataCallback) {
        UserReadHistoryDeleteRequest deleteRequest = new UserReadHistoryDeleteRequest();
        deleteRequest.deleteHistoryDataByTime(type.getType(), dataCallback);
    }

    public void deleteUserHistoryByIds(List<String> ids, UserHistoryDataCallback<UserReadHistoryDeletedDataByIdResult> dataCallback) {
        UserReadHistoryDeleteRequest deleteRequest = new UserReadHistoryDeleteRequest();
        deleteRequest.deleteHistoryDataByIds(ids, dataCallback);
    }
}
