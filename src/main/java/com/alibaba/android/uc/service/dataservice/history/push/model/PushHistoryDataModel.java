/*
 * Sends one push-history page request over LWP and turns the reply into UserHistoryData for the
 * caller. A proxy for UserInfoPushHistoryService is fetched on each call, and the request carries
 * lastId and size. An anonymous BaseHistoryDataCallbackProxy converts the response and handles the
 * data string. The caller's callback is reached from inside that handler, not from this method.
 */
package com.alibaba.android.uc.service.dataservice.history.push.model;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.UserHistoryData;
import com.alibaba.android.uc.service.dataservice.history.base.callback.BaseHistoryDataCallbackProxy;
import com.alibaba.android.uc.service.dataservice.history.base.util.BaseUserHistoryDataParser;
import com.alibaba.android.uc.service.dataservice.history.base.util.UserHistoryDataConfigure;
import com.alibaba.android.uc.service.dataservice.history.push.remote.model.UserInfoPushHistoryReqParams;
import com.alibaba.android.uc.service.dataservice.history.push.remote.service.UserInfoPushHistoryService;

public class PushHistoryDataModel {

    public void requestUserPushHistoryData(long lastId, int size, UserHistoryDataCallback<UserHistoryData> dataCallback, final boolean needGroup) {
        final UserHistoryDataCallback<UserHistoryData> callback = dataCallback;
        // If the factory returns null, nothing is sent and the callback is never invoked, so the
        // caller gets no result at all.
        UserInfoPushHistoryService pushHistoryService = LwpServiceProxyFactory
            .get(UserInfoPushHistoryService.class);
        UserInfoPushHistoryReqParams reqParams = new UserInfoPushHistoryReqParams();
        reqParams.last_id = lastId;
        reqParams.size = size;
        if (pushHistoryService != null) {
            pushHistoryService.listUserPushHistory(reqParams, new BaseHistoryDataCallbackProxy<LwpResponse>(callback) {
                @Override
                public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(LwpResponse lwpResponse) {
                    // Copies data_str, message and sign into the network-package LwpResponse and
                    // stores the numeric code as its string status, e.g. code 200 becomes "200".
                    return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(lwpResponse.data_str).setMsg(lwpResponse.message).setSign(lwpResponse.sign)
                            .setStatus(String.valueOf(lwpResponse.code));
                }

                @Override
                public void onSuccess(final String dataStr) {
                    UserHistoryData historyDataModels = BaseUserHistoryDataParser.parseHistoryItemData(dataStr);
                    if (needGroup) {
                        historyDataModels = UserHistoryDataConfigure.groupHistoryData(historyDataModels);
                    }
                    // The check follows grouping, so a null from either the parser or
                    // groupHistoryData ends in onError.
                    if (historyDataModels != null) {
                        callback.onResponseSuccess(historyDataModels);
                    } else {
                        callback.onError("", "");
                    }
                }
            });
        }
    }
}
