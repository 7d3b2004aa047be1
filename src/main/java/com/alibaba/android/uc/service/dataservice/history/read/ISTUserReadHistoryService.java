/*
 * Contract for the read-message history. It offers paged queries by last id and size, and deletion
 * either by a time range chosen from HistoryDataDeleteType or by explicit ids. Each result is
 * delivered asynchronously through UserHistoryDataCallback.
 */
package com.alibaba.android.uc.service.dataservice.history.read;

import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByIdResult;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByTimeResult;
import com.alibaba.android.uc.service.dataservice.history.read.model.HistoryDataDeleteType;

import java.util.List;

/**
 * @Description 已读消息数据接口
 *
 */
public interface ISTUserReadHistoryService {

    void getUserReadHistory(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback);

    void getUserReadHistory(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback, boolean needGroup);

    void deleteUserHistoryByTime(HistoryDataDeleteType type, UserHistoryDataCallback<UserReadHistoryDeletedDataByTimeResult> dataCallback);

    /**
     * Ids go out as strings, but the result reports succeeded and failed ids as Long values.
     */
    void deleteUserHistoryByIds(List<String> ids, UserHistoryDataCallback<UserReadHistoryDeletedDataByIdResult> callback);
}
