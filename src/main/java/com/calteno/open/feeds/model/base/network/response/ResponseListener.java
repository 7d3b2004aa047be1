package com.calteno.open.feeds.model.base.network.response;

import com.calteno.open.feeds.model.base.network.bean.ErrorReason;

import org.json.JSONObject;

/**
 * 网络请求回调
 */
public interface ResponseListener {
    /**
     * 响应回调
     *
     * @param response 返回的json
     */
    void onResponse(NetResponse<JSONObject> response);

    /**
     * 请求错误
     *
     * @param reason 错误原因
     */
    void onErrorResponse(ErrorReason reason);
}
