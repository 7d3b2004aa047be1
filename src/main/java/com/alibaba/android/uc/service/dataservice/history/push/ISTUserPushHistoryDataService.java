/*
 * Contract for paging through a user's push message history; callers pass the last seen id and a
 * page size, and results arrive asynchronously through UserHistoryDataCallback.
 */
package com.alibaba.android.uc.service.dataservice.history.push;

import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;

/**
 * @Description 推送消息记录数据接口
 *
 */
public interface ISTUserPushHistoryDataService {

    void getUserPushHistoryData(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback);

    void getUserPushHistoryData(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback, boolean needGroup);
}
