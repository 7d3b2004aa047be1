/*
 * Delegates read-history queries and id deletions to one UserReadHistoryDataModel, while
 * time-based deletion builds a UserReadHistoryDeleteRequest directly; both deletion paths end in
 * that request class, which performs the LWP call.
 */
package com.alibaba.android.uc.service.dataservice.history.read;

import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByIdResult;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByTimeResult;
import com.alibaba.android.uc.service.dataservice.history.read.model.HistoryDataDeleteType;
import com.alibaba.android.uc.service.dataservice.history.read.model.UserReadHistoryDataModel;
import com.alibaba.android.uc.service.dataservice.history.read.model.UserReadHistoryDeleteRequest;

import java.util.List;

public class STUserReadHistoryServiceImpl implements ISTUserReadHistoryService {

    private UserReadHistoryDataModel readHistoryModel;

    public STUserReadHistoryServiceImpl() {
        if (readHistoryModel == null) {
            readHistoryModel = new UserReadHistoryDataModel();
        }
    }

    @Override
    public void getUserReadHistory(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback) {
        // The three-argument overload always requests grouped data.
        readHistoryModel.queryReadHistoryRemoteData(lastId, size, dataCallback, true);
    }

    @Override
    public void getUserReadHistory(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback, boolean needGroup) {
        readHistoryModel.queryReadHistoryRemoteData(lastId, size, dataCallback, needGroup);
    }

    @Override
    public void deleteUserHistoryByTime(HistoryDataDeleteType type, UserHistoryDataCallback<UserReadHistoryDeletedDataByTimeResult> dataCallback) {
        // Does the same work as UserReadHistoryDataModel.deleteUserHistoryByTime; type must not be
        // null, since getType() is called on it to get the string sent to the server, such as
        // "week" for DELETE_WEEK.
        UserReadHistoryDeleteRequest deleteRequest = new UserReadHistoryDeleteRequest();
        deleteRequest.deleteHistoryDataByTime(type.getType(), dataCallback);
    }

    @Override
    public void deleteUserHistoryByIds(List<String> ids, UserHistoryDataCallback<UserReadHistoryDeletedDataByIdResult> dataCallback) {
        // The id list is handed on unchanged and ends up as the ids field of the delete request.
        readHistoryModel.deleteUserHistoryByIds(ids, dataCallback);
    }
}
