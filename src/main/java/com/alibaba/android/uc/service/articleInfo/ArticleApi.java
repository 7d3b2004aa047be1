/*
 * Requests article data through the feeds request layer and turns each reply into one
 * ApiEventListener call. Each public method builds a params object holding the article id and a
 * string map of extra parameters, then passes it to STFeedsLwpRequest.getArticle or, for UGC
 * articles, STFeedsCircleRequest.getUGCArticle along with an anonymous callback. That callback
 * sends transport errors to notifyError and replies to handleResponse, which reads the JSON status
 * and reports either a parsed ArticleItemWrapper or an error code and message. Each method first
 * defers to ipc$dispatch when AndroidInstantRuntime.support accepts its string key.
 */
package com.alibaba.android.uc.service.articleInfo;

import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsCircleRequest;
import com.alibaba.android.uc.business.feeds.model.network.adapter.lwp.STFeedsLwpRequest;
import com.alibaba.android.uc.business.feeds.model.network.idl.model.FeedUGCArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.deviceevaluation.utils.DeviceEvaluationUtils;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArticleApi {
    private static transient IpChange $ipChange;
    public static final String CIRCLE_ID = "circle_id";
    public static final String ITEM_TYPE = "item_type";
    /**
     * Integer.MAX_VALUE as a string, "2147483647"; reported when a reply or its result is null.
     */
    private static final String UNKNOWN_ERROR_CODE = String.valueOf(Integer.MAX_VALUE);

    /**
     * Reports a transport error as its error code plus the error's full toString text; if either
     * the error or the listener is null nothing is reported, and the listener gets no callback for
     * that request.
     */
    private static void notifyError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error, ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93754")) {
            ipChange.ipc$dispatch("93754", new Object[]{error, apiEventListener});
        } else if (apiEventListener != null && error != null) {
            apiEventListener.onException(error.getErrorCode(), error.toString());
        }
    }

    /**
     * Turns a reply into at most one listener call, and none when the listener is null. A null
     * reply or result gives UNKNOWN_ERROR_CODE with a null message; otherwise the status decides
     * between data and an error.
     */
    private static void handleResponse(Response<JSONObject> response, ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93755")) {
            ipChange.ipc$dispatch("93755", new Object[]{response, apiEventListener});
        } else if (apiEventListener != null) {
            if (response == null || response.getResult() == null) {
                apiEventListener.onException(UNKNOWN_ERROR_CODE, null);
                return;
            }
            JSONObject result = response.getResult();
            // optInt returns 0 when status is missing or not numeric, so such a result also takes
            // the success path.
            int optInt = result.optInt("status");
            if (optInt == 0) {
                // The wrapper holds both the item parsed from the data object and the whole result
                // serialized back to a string; optJSONObject gives null when data is absent, and
                // that null is what ArticleItem.parse receives.
                apiEventListener.onDataReceived(new ArticleItemWrapper(ArticleItem.parse(result.optJSONObject("data")), result.toString()));
            } else {
                // Example: {"status":3,"message":"x"} reports code "3" with message "x"; a missing
                // message becomes the empty string.
                apiEventListener.onException(String.valueOf(optInt), result.optString("message"));
            }
        }
    }

    /**
     * Same as the three-argument form with no caller parameters, so only the transfer info entry
     * is sent.
     */
    public static void requestArticleInfoApi(String str, ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93756")) {
            ipChange.ipc$dispatch("93756", new Object[]{str, apiEventListener});
            return;
        }
        requestArticleInfoApi(str, null, apiEventListener);
    }

    /**
     * Sends the article request with the caller's parameters plus a transfer info entry built from
     * the device abbreviation info.
     */
    public static void requestArticleInfoApi(String str, Map<String, String> map, final ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93757")) {
            ipChange.ipc$dispatch("93757", new Object[]{str, map, apiEventListener});
            return;
        }
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = str;
        String abbreviationInfo = DeviceEvaluationUtils.getAbbreviationInfo();
        // The entry nests two levels before it is serialized: iflow_transfer_info_map becomes the
        // string {"live_room_auth_ext":{"abbrInfo":<info>}}.
        HashMap hashMap = new HashMap();
        hashMap.put("abbrInfo", abbreviationInfo);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("live_room_auth_ext", new JSONObject(hashMap));
        // A null map is replaced with a new one; a caller's map is changed in place and loses any
        // earlier iflow_transfer_info_map value, so it must accept put.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("iflow_transfer_info_map", new JSONObject(hashMap2).toString());
        feedArticleReqParams.paramMap = map;
        // Both outcomes go to the shared helpers, so every request method here reports errors and
        // data in the same way.
        STFeedsLwpRequest.getArticle(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93744")) {
                    ipChange.ipc$dispatch("93744", new Object[]{this, error});
                    return;
                }
                ArticleApi.notifyError(error, apiEventListener);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93745")) {
                    ipChange.ipc$dispatch("93745", new Object[]{this, response});
                    return;
                }
                ArticleApi.handleResponse(response, apiEventListener);
            }
        });
    }

    /**
     * Requests the seed article of an immersive feed; the map always holds the serialized transfer
     * info, scene_type and a portrait screen_status, and gains req_scene only for a non-null scene
     * type other than ORDINARY_PLAYER.
     */
    public static void requestImmersiveSeedArticle(String str, String transferInfo, NetConstDef.RequestSceneType requestSceneType, String sceneType, final ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93760")) {
            ipChange.ipc$dispatch("93760", new Object[]{str, transferInfo, requestSceneType, sceneType, apiEventListener});
            return;
        }
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = str;
        Map<String, String> map = new HashMap<>(2);
        HashMap hashMap = new HashMap(2);
        hashMap.put("immersion_transfer_info", transferInfo);
        // Here the transfer info sits one level deep, as
        // {"immersion_transfer_info":<transferInfo>}, and is serialized with JSON.toJSONString
        // rather than org.json.
        map.put("iflow_transfer_info_map", JSON.toJSONString(hashMap));
        map.put("scene_type", sceneType);
        // Example: a null requestSceneType or ORDINARY_PLAYER sends no req_scene key; any other
        // value sends its type field.
        if (requestSceneType != null && requestSceneType != NetConstDef.RequestSceneType.ORDINARY_PLAYER) {
            map.put("req_scene", requestSceneType.type);
        }
        // Always portrait; this method sends no other screen status.
        map.put("screen_status", NetConstDef.ScreenStatus.PORTRAIT.status);
        feedArticleReqParams.paramMap = map;
        STFeedsLwpRequest.getArticle(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93746")) {
                    ipChange.ipc$dispatch("93746", new Object[]{this, error});
                    return;
                }
                ArticleApi.notifyError(error, apiEventListener);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93747")) {
                    ipChange.ipc$dispatch("93747", new Object[]{this, response});
                    return;
                }
                ArticleApi.handleResponse(response, apiEventListener);
            }
        });
    }

    /**
     * Like the seed request but without transfer info: iflow_transfer_info_map is the
     * serialization of an empty map, "{}", and neither req_scene nor screen_status is added.
     */
    public static void requestImmersiveLiveArticle(String str, String sceneType, final ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93759")) {
            ipChange.ipc$dispatch("93759", new Object[]{str, sceneType, apiEventListener});
            return;
        }
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = str;
        Map<String, String> map = new HashMap<>(2);
        map.put("iflow_transfer_info_map", JSON.toJSONString(new HashMap(2)));
        map.put("scene_type", sceneType);
        feedArticleReqParams.paramMap = map;
        STFeedsLwpRequest.getArticle(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93748")) {
                    ipChange.ipc$dispatch("93748", new Object[]{this, error});
                    return;
                }
                ArticleApi.notifyError(error, apiEventListener);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93749")) {
                    ipChange.ipc$dispatch("93749", new Object[]{this, response});
                    return;
                }
                ArticleApi.handleResponse(response, apiEventListener);
            }
        });
    }

    /**
     * Sends the UGC article request through STFeedsCircleRequest; the caller's map goes on
     * unchanged, null included, with no transfer info added, yet the reply passes through the same
     * handleResponse.
     */
    public static void requestUgcArticleInfoApi(String str, Map<String, String> map, final ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93761")) {
            ipChange.ipc$dispatch("93761", new Object[]{str, map, apiEventListener});
            return;
        }
        FeedUGCArticleReqParams feedUGCArticleReqParams = new FeedUGCArticleReqParams();
        feedUGCArticleReqParams.articleId = str;
        feedUGCArticleReqParams.paramMap = map;
        STFeedsCircleRequest.getUGCArticle(feedUGCArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93750")) {
                    ipChange.ipc$dispatch("93750", new Object[]{this, error});
                    return;
                }
                ArticleApi.notifyError(error, apiEventListener);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93751")) {
                    ipChange.ipc$dispatch("93751", new Object[]{this, response});
                    return;
                }
                ArticleApi.handleResponse(response, apiEventListener);
            }
        });
    }

    /**
     * Requests an article with an empty parameter map, so no transfer info, scene or screen status
     * is sent.
     */
    public static void requestAudioDetailArticleInfo(String str, final ApiEventListener<ArticleItemWrapper> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93758")) {
            ipChange.ipc$dispatch("93758", new Object[]{str, apiEventListener});
            return;
        }
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = str;
        feedArticleReqParams.paramMap = new HashMap<>();
        STFeedsLwpRequest.getArticle(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93752")) {
                    ipChange.ipc$dispatch("93752", new Object[]{this, error});
                    return;
                }
                ArticleApi.notifyError(error, apiEventListener);
            }

            @Override // com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93753")) {
                    ipChange.ipc$dispatch("93753", new Object[]{this, response});
                    return;
                }
                ArticleApi.handleResponse(response, apiEventListener);
            }
        });
    }
}
