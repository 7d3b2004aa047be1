/*
 * Performs the two read-history deletions over LWP through UserInfoHistoryService. Each method
 * fetches the service proxy and fills a request object: a type string for time-based deletion, an
 * id list for the other. Each then passes an anonymous BaseHistoryDataCallbackProxy that converts
 * the response and parses the data string with UserReadHistoryDataParser. The parsed result, or an
 * error, goes to the caller's callback from inside that handler.
 */
package com.alibaba.android.uc.service.dataservice.history.read.model;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.callback.BaseHistoryDataCallbackProxy;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByIdResult;
import com.alibaba.android.uc.service.dataservice.history.read.bean.UserReadHistoryDeletedDataByTimeResult;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistoryDeleteReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.model.UserInfoHistorySpecilDeleteReqParams;
import com.alibaba.android.uc.service.dataservice.history.read.remote.service.UserInfoHistoryService;
import com.alibaba.android.uc.service.dataservice.history.read.util.UserReadHistoryDataParser;

import java.util.List;

public class UserReadHistoryDeleteRequest {

    /**
     * type is the string from HistoryDataDeleteType, for example "today"; it is sent without
     * checking, so any other string reaches the server as is.
     */
    public void deleteHistoryDataByTime(String type, UserHistoryDataCallback<UserReadHistoryDeletedDataByTimeResult> dataCallback) {
        final UserHistoryDataCallback<UserReadHistoryDeletedDataByTimeResult> callback = dataCallback;
        UserInfoHistoryService deletePullService = LwpServiceProxyFactory
            .get(UserInfoHistoryService.class);
        UserInfoHistoryDeleteReqParams reqParams = new UserInfoHistoryDeleteReqParams();
        reqParams.type = type;
        // With no service proxy the method returns silently and dataCallback is never called.
        if (deletePullService != null) {
            deletePullService.deleteUserHistoryByTimes(reqParams, new BaseHistoryDataCallbackProxy<LwpResponse>(callback) {
                @Override
                public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(LwpResponse lwpResponse) {
                    // Builds a network-package LwpResponse from data_str, message and sign, with
                    // the numeric code turned into a string status.
                    return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(lwpResponse.data_str).setMsg(lwpResponse.message).setSign(lwpResponse.sign)
                            .setStatus(String.valueOf(lwpResponse.code));
                }

                @Override
                public void onSuccess(final String dataStr) {
                    UserReadHistoryDeletedDataByTimeResult deletedDataResult = UserReadHistoryDataParser.parseHistoryDeletedDataByTimes(dataStr);
                    // A null from parseHistoryDeletedDataByTimes is reported as onError rather
                    // than passed on.
                    if (deletedDataResult != null) {
                        callback.onResponseSuccess(deletedDataResult);
                    } else {
                        callback.onError("", "");
                    }
                }
            });
        }
    }

    /**
     * Uses UserInfoHistorySpecilDeleteReqParams rather than the time-based params, and the list
     * object is assigned directly to the request's ids field.
     */
    public void deleteHistoryDataByIds(List<String> ids, UserHistoryDataCallback<UserReadHistoryDeletedDataByIdResult> dataCallback) {
        final UserHistoryDataCallback<UserReadHistoryDeletedDataByIdResult> callback = dataCallback;
        UserInfoHistoryService deletePullService = LwpServiceProxyFactory
            .get(UserInfoHistoryService.class);
        UserInfoHistorySpecilDeleteReqParams reqParams = new UserInfoHistorySpecilDeleteReqParams();
        reqParams.ids = ids;
        // As with time-based deletion, a null proxy means no request and no callback.
        if (deletePullService != null) {
            deletePullService.deleteUserHistoryByIds(reqParams, new BaseHistoryDataCallbackProxy<LwpResponse>(callback) {
                @Override
                public com.alibaba.android.uc.base.network.lwp.LwpResponse parse(LwpResponse lwpResponse) {
                    return new com.alibaba.android.uc.base.network.lwp.LwpResponse().setDataStr(lwpResponse.data_str).setMsg(lwpResponse.message).setSign(lwpResponse.sign)
                            .setStatus(String.valueOf(lwpResponse.code));
                }

                @Override
                public void onSuccess(final String dataStr) {
                    UserReadHistoryDeletedDataByIdResult idResult = UserReadHistoryDataParser.parseHistoryDeletedDataByIds(dataStr);
                    // Only a non-null parsed result reaches onResponseSuccess; otherwise the
                    // caller gets onError.
                    if (idResult != null) {
                        callback.onResponseSuccess(idResult);
                    } else {
                        callback.onError("", "");
                    }
                }
            });
        }
    }
}
