package com.alibaba.lightapp.runtime.plugin;

import org.json.JSONObject;

/**
 * data observer
 *
 */
public interface IDataObserver {

    /**
     * on error
     *
     * @param method
     * @param errCode
     * @param errMsg
     */
    void onError(String method, int errCode, JSONObject errMsg);

    /**
     * on data succes
     *
     * @param method
     * @param errCode
     * @param params
     */
    void onData(String method, int errCode, JSONObject params);
}
