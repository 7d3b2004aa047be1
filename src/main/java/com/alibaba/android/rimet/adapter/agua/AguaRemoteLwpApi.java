/*
 * Sends agua configuration requests over the LWP service proxy and turns the JSON replies into
 * callbacks. request gathers transfer, version, location, device, org, cached score, uid and
 * foreground values into one string map and calls the feed service. getConfigById sends a
 * namespace and a serialized business map to the config service. Both replies go through the same
 * check. A result with status 200 and a data object reaches the data callback as a string, and any
 * other reply or transport error reaches the error callback. request's replies also write the
 * shared static lastResponseTime.
 */
package com.alibaba.android.rimet.adapter.agua;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.agua.export.base.ConfigByIdParams;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.agua.export.base.IErrorCallback;
import com.alibaba.android.agua.export.base.RequestParams;
import com.alibaba.android.agua.export.base.adapter.IRemoteIndexRequester;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.model.UserScoreChangeObject;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.rimet.adapter.agua.idl.AguaReqConfigByIdParams;
import com.alibaba.android.rimet.adapter.agua.idl.FeedAGuaReqParams;
import com.alibaba.android.rimet.adapter.agua.idl.FeedAguaService;
import com.alibaba.android.rimet.adapter.agua.idl.ThemisAppBizConfigService;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.fastjson.JSON;
import com.calteno.open.base.service.ILocationService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.service.hub.ServiceHub;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * read from LWP server
 */
public class AguaRemoteLwpApi implements IRemoteIndexRequester {
    /**
     * Uptime in milliseconds of the last request reply that carried both status and data keys,
     * whatever its status. It stays zero until such a reply arrives. SystemClock.uptimeMillis
     * excludes deep sleep and restarts at boot.
     */
    static long lastResponseTime;

    /**
     * Returns a JSON object whose only key, self, holds the user's org ids as strings. For
     * example, ids 12 and 34 give {"self":["12","34"]}. With no profile, or an empty or null id
     * list, it still returns {"self":[]}.
     */
    private String buildOrgIdsJson() {
        final JSONArray array = new JSONArray();
        final JSONObject obj = new JSONObject();
        try {
            // The array is attached before it is filled. The object keeps a reference to it, so
            // ids appended below still appear when it is serialized.
            obj.put("self", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        UserProfileObject u = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (u == null) {
            return obj.toString();
        }
        List<Long> orgIdList = u.orgIdList;
        if (orgIdList == null || orgIdList.isEmpty()) {
            return obj.toString();
        }

        for (Long orgId : orgIdList) {
            array.put(String.valueOf(orgId));
        }

        return obj.toString();
    }

    @Override
    public void getConfigById(ConfigByIdParams params, final IDataCallback<String> dataCallback, final IErrorCallback<String> errorCallback) {
        AguaReqConfigByIdParams reqParams = new AguaReqConfigByIdParams();
        reqParams.namespaceId = (params.namespace);
        reqParams.paramMap = new HashMap<>();
        // biz_info carries the caller's whole business map as one Gson-serialized JSON string.
        reqParams.paramMap.put("biz_info", GsonUtil.toJson(params.bizMap));

        BaseCallbackProxy responseProxy = new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                AguaManager.logMessage("getConfigById onResponse: " + response.getResult());
                JSONObject result = response.getResult();

                boolean hasData = false;
                int status = 0;
                String msgString = "";
                // A reply counts as data only when both keys exist, status is 200 and data is a
                // JSON object. If status is 200 but data is an array or a string, optJSONObject
                // returns null and the error path runs with 200 and the message.
                if (result != null && result.has("status") && result.has("data")) {
                    status = result.optInt("status");
                    msgString = result.optString("message");
                    JSONObject dataObject = result.optJSONObject("data");
                    if (status == 200 && dataObject != null) {
                        String data = dataObject.toString();
                        hasData = true;
                        if (dataCallback != null) {
                            dataCallback.onDataReceived(data);
                        }
                    }
                }

                // Every non-data outcome reaches the error callback. A null result or a missing
                // key reports status 0 and an empty message.
                if (!hasData && errorCallback != null) {
                    errorCallback.onExceptionReceived(status, msgString);
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                AguaManager.logMessage("getConfigById onError: " + error);
                if (errorCallback != null) {
                    // The transport error code is passed twice: parsed to an int as the status,
                    // and as the raw text in the message slot.
                    errorCallback.onExceptionReceived(StringUtils.parseInt(error.getErrorCode()), error.getErrorCode());
                }
            }
        };
        LwpServiceProxy.get(ThemisAppBizConfigService.class).getConfigById(reqParams, responseProxy);
    }

    /**
     * Returns the score from the cached preference JSON, taken as-is from the parsed object. It
     * returns "0" when nothing is cached, parsing yields null, or parsing throws. A failure is
     * traced once together with the raw cached text.
     */
    protected String loadScoreFromCache() {
        // 读取缓存积分
        String string = PreferenceUtils.getUserString("key_sp_xuexi_score");
        if (!TextUtils.isEmpty(string)) {
            try {
                UserScoreChangeObject changeObject = JSON.parseObject(string, UserScoreChangeObject.class);
                if (changeObject != null) {
                    return changeObject.score;
                }
            } catch (Exception e) {
                UserTraceUtil.errorOnce("user_prof", "agua", StringUtils.getAppendString("jsonParseError:", string, "msg:", e.getMessage()));
            }
        }
        return "0";
    }

    @Override
    public void request(RequestParams params, final IDataCallback<String> dataCallback,
                        final IErrorCallback<String> errorCallback) {
        FeedAGuaReqParams reqParams = new FeedAGuaReqParams();
        reqParams.paramMap = new HashMap<>();
        reqParams.paramMap.put("transfer", params.transfer);
        reqParams.paramMap.put("version", params.version);
        reqParams.paramMap.put("update_type", params.updateType);
        reqParams.paramMap.put("appKey", params.appKey);
        // The area code is fetched from the ServiceHub location service on every request.
        reqParams.paramMap.put("adcode", ServiceHub.getService(ILocationService.class).getAdCode());
        reqParams.paramMap.put("config_type", String.valueOf(params.configType));
        // Without an application context the deviceId key is left out entirely rather than sent
        // empty.
        if (Foundation.getApplication() != null) {
            reqParams.paramMap.put("deviceId", UTDevice.getUtdid(Foundation.getApplication()));
        }
        // org and score are computed fresh for each request from the current profile and the
        // preference cache.
        reqParams.paramMap.put("org", buildOrgIdsJson());
        reqParams.paramMap.put("score", loadScoreFromCache());
        reqParams.paramMap.put("log_trigger_type", params.triggerType);
        reqParams.paramMap.put("local_uid", String.valueOf(UserEngine.getInstance().getCurrentUid()));
        // log_app_scene is "0" in the foreground and "2" otherwise.
        reqParams.paramMap.put("log_app_scene", AppLifeCycleMonitor.isForeground() ? "0" : "2");

        Logger.d("agua-param", GsonUtil.toJson(reqParams.paramMap));

        BaseCallbackProxy responseProxy = new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                AguaManager.logMessage("AguaRemoteLwpApi onResponse: " + response.getResult());
                JSONObject result = response.getResult();

                boolean hasData = false;
                int status = 0;
                String msgString = "";
                if (result != null && result.has("status") && result.has("data")) {
                    // The time is stamped before the status check, so a non-200 reply with the
                    // expected shape also updates it.
                    lastResponseTime = SystemClock.uptimeMillis();
                    status = result.optInt("status");
                    msgString = result.optString("message");
                    JSONObject dataObject = result.optJSONObject("data");
                    if (status == 200 && dataObject != null) {
                        String data = dataObject.toString();
                        hasData = true;
                        if (dataCallback != null) {
                            dataCallback.onDataReceived(data);
                        }
                    }
                }

                if (!hasData && errorCallback != null) {
                    errorCallback.onExceptionReceived(status, msgString);
                }
            }

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                AguaManager.logMessage("AguaRemoteLwpApi onError: " + error);
                if (errorCallback != null) {
                    errorCallback.onExceptionReceived(StringUtils.parseInt(error.getErrorCode()), error.getErrorCode());
                }
            }
        };
        LwpServiceProxy.get(FeedAguaService.class).getConfig(reqParams, responseProxy);
    }
}
