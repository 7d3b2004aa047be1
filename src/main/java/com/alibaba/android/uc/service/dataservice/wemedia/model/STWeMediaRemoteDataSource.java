/*
 * Sends we-media follow and star changes, paged media-list queries and subscription-info lookups
 * through LWP service proxies, then hands the results back through the caller's listener or
 * callback. Each method builds a request from STSubscriptionInfo or STWeMediaListQueryInfo and
 * gets a proxy from LwpServiceProxyFactory. It passes an anonymous AbstractLwpCallbackProxy whose
 * parse maps the typed response into an LwpResponse and whose checkStatus accepts only status "0".
 * The only shared state is pendingRequests, which loadMediaList uses to drop a repeat query while
 * one with the same key is outstanding, clearing the key on both error and response.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.model;

import android.text.TextUtils;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.network.lwp.AbstractLwpCallbackProxy;
import com.alibaba.android.uc.base.network.lwp.LwpResponse;
import com.alibaba.android.uc.base.network.lwp.LwpServiceProxyFactory;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaFeedsResponseWrapper;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STWeMediaListQueryInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedMediaListRequest;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedMediaListResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedMediaService;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionMediaInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionRequest;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionResponse;
import com.alibaba.android.uc.service.dataservice.wemedia.remote.FeedSubscriptionService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class STWeMediaRemoteDataSource {
    // media list requests currently in flight, keyed by media type(s)
    private Map<String, Boolean> pendingRequests = new HashMap<>();

    /**
     * Package-private, so only code in this package can create instances.
     */
    STWeMediaRemoteDataSource() {

    }

    /**
     * Does nothing, and never calls the listener, when the list is null or empty. Otherwise it
     * sends one entry per info and later calls listener.onStarChanged once: with null on failure,
     * or with the subscriptions parsed from the result.
     */
    void updateStarStatus(List<STSubscriptionInfo> list, int subscribeLive, final STSubscriptionChangedListener listener) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        final FeedSubscriptionRequest request = new FeedSubscriptionRequest();
        request.media_info = new ArrayList<>();
        for (STSubscriptionInfo info : list) {
            FeedSubscriptionMediaInfo mediaInfoResult = new FeedSubscriptionMediaInfo();
            mediaInfoResult.media_type = info.wmType;
            mediaInfoResult.media_name = info.wmName;
            // For star changes, is_followed carries isStar rather than isFollowed, so the server
            // sees the star flag in that field.
            mediaInfoResult.is_followed = info.isStar;
            // 3 表示要添加；4 表示要删除
            mediaInfoResult.operation = info.isStar ? 3 : 4;
            mediaInfoResult.media_id = info.wmId;
            request.media_info.add(mediaInfoResult);
        }
        request.subscribe_live = subscribeLive;
        LwpServiceProxyFactory.get(FeedSubscriptionService.class).updateSubscriptionInfo(request,
                new AbstractLwpCallbackProxy<FeedSubscriptionResponse>() {
                    @Override
                    public boolean checkStatus(String status) {
                        // A status that is not exactly "0" is handled as a failure by the proxy.
                        return isSuccessStatus(status);
                    }

                    @Override
                    public void onErrorResponse(ErrorReason reason) {
                        // Logs the failure reason together with the JSON of the media entries that
                        // were sent.
                        TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder().setInvokeInfo("doStar()")
                                .setMsg("星标接口失败:" + (reason != null ? reason.toString() : ""));
                        STFeedsTraceUtils.info("STWeMediaRemoteDataSource", builder.addInvokeArgs("request", request != null ?
                                GsonUtil.toJson(request.media_info) : " ").build());
                        // Null tells the listener the star update failed, as opposed to a parsed,
                        // possibly empty, result.
                        listener.onStarChanged(null);
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> jsonObjectNetResponse) {
                        // With a null response the method returns without notifying the listener,
                        // so the caller gets no callback at all in this case.
                        if (jsonObjectNetResponse == null) {
                            return;
                        }
                        listener.onStarChanged(STWeMediaDataUtils.parseSubscriptions(jsonObjectNetResponse.getResult()));
                    }

                    @Override
                    public LwpResponse parse(FeedSubscriptionResponse result) {
                        // A null status becomes "", which isSuccessStatus rejects; a status whose
                        // string form is "0" counts as success.
                        return new LwpResponse().setDataStr(result.data_str).setMsg(result.message).
                                setSign(result.sign).setStatus(result.status == null ? "" : result.status.toString());
                    }
                }
        );
    }

    /**
     * Same flow as updateStarStatus, but each entry takes is_followed from isFollowed, uses the
     * follow operation codes, and results go to listener.onChanged instead of onStarChanged.
     */
    void updateSubscription(List<STSubscriptionInfo> list, int subscribeLive, final STSubscriptionChangedListener listener) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        final FeedSubscriptionRequest request = new FeedSubscriptionRequest();
        request.media_info = new ArrayList<>();
        for (STSubscriptionInfo info : list) {
            FeedSubscriptionMediaInfo mediaInfoResult = new FeedSubscriptionMediaInfo();
            mediaInfoResult.media_type = info.wmType;
            mediaInfoResult.media_name = info.wmName;
            mediaInfoResult.is_followed = info.isFollowed;
            mediaInfoResult.media_id = info.wmId;
            // 1 表示要添加；2 表示要删除
            mediaInfoResult.operation = info.isFollowed ? 1 : 2;
            request.media_info.add(mediaInfoResult);
        }
        request.subscribe_live = subscribeLive;
        LwpServiceProxyFactory.get(FeedSubscriptionService.class).updateSubscriptionInfo(request,
                new AbstractLwpCallbackProxy<FeedSubscriptionResponse>() {
                    @Override
                    public boolean checkStatus(String status) {
                        return isSuccessStatus(status);
                    }

                    @Override
                    public void onErrorResponse(ErrorReason reason) {
                        TOCTrackerMsgBean.Builder builder = TOCTrackerMsgBean.builder().setInvokeInfo("doSubscription()")
                                .setMsg("订阅接口失败:" + (reason != null ? reason.toString() : ""));
                        STFeedsTraceUtils.info("STWeMediaRemoteDataSource", builder.addInvokeArgs("request", request != null ?
                                GsonUtil.toJson(request.media_info) : " ").build());
                        // Null tells the listener the subscription update failed.
                        listener.onChanged(null);
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> jsonObjectNetResponse) {
                        if (jsonObjectNetResponse == null) {
                            return;
                        }
                        listener.onChanged(STWeMediaDataUtils.parseSubscriptions(jsonObjectNetResponse.getResult()));
                    }

                    @Override
                    public LwpResponse parse(FeedSubscriptionResponse result) {
                        return new LwpResponse().setDataStr(result.data_str).setMsg(result.message).
                                setSign(result.sign).setStatus(result.status == null ? "" : result.status.toString());
                    }
                }
        );
    }

    /**
     * Each call asks for follow_state 2 and a page size from WeMediaActionHelper, which an
     * optional "page_size" entry in paramMap can override. A repeat call with the same request key
     * is dropped silently, without calling the callback, until the first one completes.
     */
    void loadMediaList(STWeMediaListQueryInfo listQueryInfo, final STWeMediaDataCallback<STWeMediaFeedsResponseWrapper> callback) {
        FeedMediaService mediaService = LwpServiceProxyFactory.get(FeedMediaService.class);
        final FeedMediaListRequest request = new FeedMediaListRequest();
        request.follow_state = 2;
        request.last_item_timestamp = listQueryInfo.lastItemTimeStamp;
        request.media_type = listQueryInfo.wemediaType;
        request.page_size = WeMediaActionHelper.getPageSize();
        // Example: "20" sets page_size to 20; "abc" fails isDigitsOnly and keeps the default;
        // "99999999999" passes isDigitsOnly but overflows int, so parseInt throws and the default
        // is kept.
        if (!CollectionUtil.isEmpty(listQueryInfo.paramMap) && listQueryInfo.paramMap.containsKey("page_size")) {
            String pageSize = listQueryInfo.paramMap.get("page_size");
            if (pageSize != null && TextUtils.isDigitsOnly(pageSize)) {
                try {
                    request.page_size = Integer.parseInt(pageSize);
                } catch (NumberFormatException e) {
                    // empty or out of int range: keep the default
                }
            }
            // Removes the key whether or not it parsed, so it is not sent again inside paramMap.
            // This changes the caller's own map, which is the same object assigned to
            // request.paramMap below.
            listQueryInfo.paramMap.remove("page_size");
        }
        request.paramMap = listQueryInfo.paramMap;
        // A timestamp of 0 or below asks for the newest page (NEW); a positive one such as 1234
        // asks for items older than it (HISTORY).
        request.method = request.last_item_timestamp <= 0 ? NetConstDef.ChannelMethodType.NEW.method : NetConstDef.ChannelMethodType.HISTORY.method;
        final String requestKey;
        // The dedup key is the String value of "media_types" when paramMap has one; otherwise it
        // is media_type as text. The instanceof check is also false for a null value.
        if (!CollectionUtil.isEmpty(request.paramMap) && request.paramMap.get("media_types") instanceof String) {
            requestKey = request.paramMap.get("media_types");
            Boolean flag = pendingRequests.get(requestKey);
            if (flag != null && flag) {
                return;
            }
        } else {
            requestKey = String.valueOf(request.media_type);
            Boolean flag = pendingRequests.get(requestKey);
            if (flag != null && flag) {
                return;
            }
        }
        // Marked pending before the network call, so a second call made before any callback is
        // rejected.
        pendingRequests.put(requestKey, Boolean.TRUE);
        mediaService.listMedia(request,
                new AbstractLwpCallbackProxy<FeedMediaListResponse>() {
                    @Override
                    public boolean checkStatus(String status) {
                        return isSuccessStatus(status);
                    }

                    @Override
                    public void onErrorResponse(ErrorReason reason) {
                        // The error wrapper has success false and no response; local false marks
                        // the data as coming from the network.
                        STWeMediaFeedsResponseWrapper responseWrapper = new STWeMediaFeedsResponseWrapper(false);
                        responseWrapper.setLocal(false);
                        callback.onDataCallback(responseWrapper);
                        // Clearing the key lets the next query with the same key go out.
                        pendingRequests.remove(requestKey);
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> jsonObjectNetResponse) {
                        // Success here depends on the status field inside the parsed JSON being 0,
                        // checked separately from the transport-level checkStatus.
                        STWeMediaFeedsResponse response = STWeMediaDataUtils.parseWeMediaFeedsResponse(jsonObjectNetResponse.getResult());
                        boolean success = STWeMediaDataUtils.parseWeMediaFeedsStatus(jsonObjectNetResponse.getResult()) == 0;
                        STWeMediaFeedsResponseWrapper responseWrapper = new STWeMediaFeedsResponseWrapper(success);
                        responseWrapper.setResponse(response);
                        responseWrapper.setLocal(false);
                        callback.onDataCallback(responseWrapper);
                        // Removed after the callback, on the same path as the error case, so each
                        // completed request frees its key.
                        pendingRequests.remove(requestKey);
                    }

                    @Override
                    public LwpResponse parse(FeedMediaListResponse result) {
                        return new LwpResponse().setDataStr(result.data_str).setMsg(result.message).
                                setSign(result.sign).setStatus(result.status == null ? "" : result.status.toString());
                    }
                }
        );
    }

    /**
     * Unlike the update methods, an empty or null list still calls back, with null, right away. On
     * success the callback gets a map keyed by the unique key of each author's wmId and wmType; on
     * error it gets null.
     */
    void fetchSubscriptionInfo(List<STSubscriptionInfo> subscriptionInfos, final STWeMediaDataCallback<Map<String, WeMediaAuthor>> callback) {
        if (CollectionUtil.isEmpty(subscriptionInfos)) {
            callback.onDataCallback(null);
            return;
        }

        final FeedSubscriptionRequest request = new FeedSubscriptionRequest();
        request.media_info = new ArrayList<>();
        for (STSubscriptionInfo info : subscriptionInfos) {
            // The result of this check is not used; each info is converted and added whatever it
            // returns.
            STWeMediaDataUtils.checkWeMediaInfoValid(info.wmId);
            FeedSubscriptionMediaInfo mediaInfo = STWeMediaDataUtils.convert(info);
            request.media_info.add(mediaInfo);
        }

        // No subscribe_live is set on this request, unlike the update methods.
        LwpServiceProxyFactory.get(FeedSubscriptionService.class).getSubscriptionInfoV2(request,
                new AbstractLwpCallbackProxy<FeedSubscriptionResponse>() {
                    @Override
                    public boolean checkStatus(String status) {
                        return isSuccessStatus(status);
                    }

                    @Override
                    public void onErrorResponse(ErrorReason reason) {
                        callback.onDataCallback(null);
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> jsonObjectNetResponse) {
                        // Without a "data" object the map stays empty rather than null, so callers
                        // can tell an empty success from a failure, which yields null.
                        Map<String, WeMediaAuthor> resultMap = new HashMap<>();
                        List<WeMediaAuthor> weMediaAuthorList = Collections.emptyList();

                        JSONObject resultJsonObject = jsonObjectNetResponse.getResult();
                        if (resultJsonObject != null && resultJsonObject.has("data")) {
                            weMediaAuthorList = STWeMediaDataUtils.parseWeMediaList(resultJsonObject.optJSONObject("data"));
                        }

                        for (WeMediaAuthor weMediaAuthor : weMediaAuthorList) {
                            // If two authors share a wmId and wmType, the later one replaces the
                            // earlier one in the map.
                            resultMap.put(STWeMediaDataUtils.getWeMediaUniqueKey(weMediaAuthor.wmId, weMediaAuthor.wmType), weMediaAuthor);
                        }
                        callback.onDataCallback(resultMap);
                    }

                    @Override
                    public LwpResponse parse(FeedSubscriptionResponse result) {
                        return new LwpResponse().setDataStr(result.data_str).setMsg(result.message).
                                setSign(result.sign).setStatus(result.status == null ? "" : result.status.toString());
                    }
                }
        );
    }

    /**
     * Only the exact string "0" passes: null, "", "00" and " 0" all fail, since TextUtils.equals
     * treats null safely and compares content.
     */
    private static boolean isSuccessStatus(String status) {
        return TextUtils.equals(status, "0");
    }
}
