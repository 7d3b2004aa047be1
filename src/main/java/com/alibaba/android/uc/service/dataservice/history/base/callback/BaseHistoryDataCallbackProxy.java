/*
 * Turns a raw LWP JSON response into either a success payload for a subclass or an error on the
 * caller's UserHistoryDataCallback. onResponse decodes the envelope through
 * BaseUserHistoryDataParser, treats code 0 with non-empty data as success and passes that data
 * string to onSuccess. Every other outcome ends in onError.
 */
package com.alibaba.android.uc.service.dataservice.history.base.callback;

import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.service.dataservice.history.UserHistoryDataCallback;
import com.alibaba.android.uc.service.dataservice.history.base.bean.BaseHistoryData;
import com.alibaba.android.uc.service.dataservice.history.base.util.BaseUserHistoryDataParser;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.json.JSONObject;

public abstract class BaseHistoryDataCallbackProxy<T> extends AbstractLwpCallbackProxy<T> {

    private UserHistoryDataCallback callback;

    public BaseHistoryDataCallbackProxy(UserHistoryDataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(ErrorReason errorReason) {
        if (callback == null) {
            return;
        }
        // A null reason is still reported, with empty code and message.
        String errorCode = "";
        String errorMessage = "";
        if (errorReason != null) {
            errorCode = errorReason.getErrorCode();
            errorMessage = errorReason.getMessage();
        }
        callback.onError(errorCode, errorMessage);
    }

    @Override
    public void onResponse(NetResponse<JSONObject> netResponse) {

        // Null when the result is null or has no "data" object; this is reported as an error with
        // empty code and message.
        BaseHistoryData historyData = BaseUserHistoryDataParser.parseBaseHistoryData(netResponse.getResult());
        if (historyData == null) {
            callback.onError("", "");
            return;
        }

        // Code 0 marks success; any other code is passed on as text with the server message, e.g.
        // 401 becomes "401".
        if (historyData.code == 0) {

            String data = historyData.data;

            if (StringUtil.isEmpty(data)) {
                callback.onError("", "");
                return;
            }
            onSuccess(data);

        } else {
            callback.onError(String.valueOf(historyData.code), historyData.message);
        }

    }

    /**
     * Receives the non-empty inner data string; subclasses decode it.
     */
    public abstract void onSuccess(String data);
}
