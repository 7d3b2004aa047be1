package com.alibaba.android.uc.service.jsapi;

import com.alibaba.android.ucfeeds.base.UCFeedsInterface;

import org.json.JSONObject;

/**
 * One implementation per service name. JsApiManager picks it by the service string the call
 * arrived under and hands the remaining arguments to it.
 */
public interface IJsApiServiceHandler {

    /**
     * sync api action handler
     *
     * @param params params sent in by the js-api declaration
     * @return action result
     */
    JSONObject jsapiImpl(String service, String action, String namespace, String scene, int version, JSONObject params);

    /**
     *  async api action handler
     *
     * @param params params sent in by the js-api declaration
     * @param callback js-api callback handler , use to  send msg back to js env
     * @return action is success or not
     */
    boolean jsapiImplAsync(String service, String action, String namespace, String scene, int version, JSONObject params,
                           UCFeedsInterface.ResultCallback callback);
}
