/*
 * Entry point for web page API calls: the constructor registers the gray-config fetcher, and
 * apiImpl routes each call by its "namespace" field to a handler from JsApiHandlerManager. A call
 * reaches a handler only when params carry a non-empty namespace that the Agua entry reports as in
 * the "h5" group; otherwise the result is null. The handler sees only the nested "param" object,
 * and a JSONException it throws is printed and turned into a null result.
 */
package com.alibaba.android.dingtalkbase.agua.jsapi;

import android.app.Application;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.agua.jsapi.fetcher.JsApiFetcherManager;
import com.alibaba.android.dingtalkbase.agua.jsapi.handler.IAguaJsApiHandler;
import com.alibaba.android.dingtalkbase.agua.jsapi.handler.JsApiHandlerManager;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AguaJsApiServiceImpl extends BaseInterface implements IAguaJsApiService {
    public AguaJsApiServiceImpl() {
        JsApiFetcherManager.registerStaticFetcher();
    }

    @Override
    public JSONObject apiImpl(String ticket, String pageMark, String apiName, String apiVersion, int dsbridgeVersion, JSONObject params) {
        if (params == null) {
            return null;
        }
        String namespace = params.optString("namespace");
        if (StringUtil.isEmpty(namespace)) {
            return null;
        }
        boolean inGroup = AguaEntry.getInstance().inGroup("h5", namespace);
        if (!inGroup) {
            return null;
        }

        JSONObject ret = null;
        IAguaJsApiHandler handler = JsApiHandlerManager.getInstance().getHandler(namespace);
        if (handler != null) {
            // optJSONObject gives null when "param" is absent, so handlers must accept null
            // params.
            JSONObject param = params.optJSONObject("param");
            try {
                ret = handler.handle(namespace, param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void init(Application application) {
    }
}
