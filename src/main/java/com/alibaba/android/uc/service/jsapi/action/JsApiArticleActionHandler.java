/*
 * Serves the article js-api actions: one clears a cached article, the other loads article info
 * through the article info service and answers the page through its ResultCallback. Loading goes
 * through createArticleCallback, which turns a successful wrapper into a {"result": ...} object
 * via toResultJson and turns an error into a {"result":{status,message}} object via buildResponse.
 * Argument errors are answered at once in the same buildResponse shape with status 100. The
 * boolean each handler returns tells the caller whether the action was taken up, not whether the
 * load succeeded.
 */
package com.alibaba.android.uc.service.jsapi.action;

import android.text.TextUtils;

import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApiArticleActionHandler {
    private static transient IpChange $ipChange;
    public static final String DATA = "data";
    public static final String MESSAGE = "message";
    public static final String REQUEST_ERROR = "100";
    public static final String REQUEST_OK = "0";
    public static final String RESULT = "result";
    public static final String STATUS = "status";

    private static IArticleInfoCallback<ArticleItemWrapper> createArticleCallback(final UCFeedsInterface.ResultCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96424")) {
            return (IArticleInfoCallback) change.ipc$dispatch("96424", new Object[]{callback});
        }

        return new IArticleInfoCallback<ArticleItemWrapper>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(String status, String message) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "96422")) {
                    change1.ipc$dispatch("96422", new Object[]{this, status, message});
                    return;
                }

                // Error replies carry no data part, only status and message.
                callback.onResult(buildResponse(status, message, null));
            }

            @Override
            public void onCallback(ArticleItemWrapper wrapper) {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "96421")) {
                    change1.ipc$dispatch("96421", new Object[]{this, wrapper});
                    return;
                }

                // A null wrapper becomes the empty string, which JSONObject cannot parse, so
                // toResultJson returns {} and the page gets an object with no result key.
                callback.onResult(toResultJson(wrapper != null ? wrapper.getJson() : ""));
            }

            @Override
            public void onError() {
                IpChange change1 = $ipChange;
                if (AndroidInstantRuntime.support(change1, "96423")) {
                    change1.ipc$dispatch("96423", new Object[]{this});
                    return;
                }

            }
        };
    }

    /**
     * Wraps the parsed data under result, so "{\"a\":1}" gives {"result":{"a":1}}; text that is
     * not a JSON object leaves the returned object empty instead of throwing.
     */
    private static JSONObject toResultJson(String data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96425")) {
            return (JSONObject) change.ipc$dispatch("96425", new Object[]{data});
        }

        JSONObject object = new JSONObject();
        try {
            object.put("result", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Builds {"result":{"status":..,"message":..,"data":..}}. Data is left out when null, and so
     * is message, because JSONObject.put with a null value removes the key.
     */
    private static JSONObject buildResponse(String status, String message, JSONObject data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96426")) {
            return (JSONObject) change.ipc$dispatch("96426", new Object[]{status, message, data});
        }

        JSONObject result = new JSONObject();
        JSONObject baseRes = new JSONObject();
        try {
            // Numeric text is sent as a JSON number: "100" becomes 100, while a status such as
            // "E1" stays a string.
            if (NumberUtil.isIntOrLong(status)) {
                baseRes.put("status", NumberUtil.toLong(status));
            } else {
                baseRes.put("status", status);
            }
            baseRes.put("message", message);
            if (data != null) {
                baseRes.put("data", data);
            }
            result.put("result", baseRes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean handleFeedArticleClearArticleCache(JSONObject params, UCFeedsInterface.ResultCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96427")) {
            return (Boolean) change.ipc$dispatch("96427", new Object[]{params, callback});
        }

        boolean success = false;
        // optString yields an empty string for a missing key, so a missing item_id returns false
        // and removes nothing; the callback is not used in either case.
        String articleID = params.optString("item_id");
        if (!TextUtils.isEmpty(articleID)) {
            success = true;
            Services.get(IFeedDataService.class).getArticleInfoService().removeCache(articleID);
        }
        return success;
    }

    public static boolean handleFeedArticleInfoAction(JSONObject params, UCFeedsInterface.ResultCallback callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "96428")) {
            return (Boolean) change.ipc$dispatch("96428", new Object[]{params, callback});
        }

        // A null params returns false without answering the callback.
        if (params == null) {
            return false;
        }
        IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
        String articleID = params.optString("item_id");
        if (StringUtil.isEmptyWithNull(articleID)) {
            // Returning true after this reply tells the caller the action was handled, even though
            // it failed.
            callback.onResult(buildResponse("100", "IllegalArgs\uff1aarticleId", null));
            return true;
        }
        Map<String, String> paramsMap = new HashMap<>();
        JSONObject paramsJSON = params.optJSONObject("paramMap");
        // Each entry of paramMap is copied as a string, so {"page":2} becomes page -> "2".
        if (paramsJSON != null && paramsJSON.length() > 0) {
            Iterator<String> iterator = paramsJSON.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                paramsMap.put(key, paramsJSON.optString(key));
            }
        }
        // use_cache defaults to 1, which gives skip_cache=false; any other value, such as 0, gives
        // skip_cache=true. This entry is written after the paramMap copy, so it overrides any
        // skip_cache key the page sent.
        int useCache = params.optInt("use_cache", 1);
        Boolean skipCache = useCache == 1 ? Boolean.FALSE : Boolean.TRUE;
        paramsMap.put("skip_cache", skipCache.toString());
        boolean isArticle = params.optBoolean("isUGCArticle", false);
        // Non-UGC articles are requested straight away. UGC articles need a non-empty paramMap,
        // and the cached copy of this id is removed before their request is made.
        if (!isArticle) {
            service.asyncGetRequestInfo(articleID, paramsMap, createArticleCallback(callback));
            return true;
        } else if (paramsJSON != null && paramsJSON.length() > 0) {
            service.removeCache(articleID);
            service.asyncGetUgcRequestInfo(articleID, paramsMap, createArticleCallback(callback));
            return true;
        } else {
            callback.onResult(buildResponse("100", "IllegalArgs\uff1aparamMap empty", null));
            return true;
        }
    }

}
