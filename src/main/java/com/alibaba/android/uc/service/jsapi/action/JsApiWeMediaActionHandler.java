/*
 * Serves the jsapi actions a web page uses for we-media authors: changing follow state, fetching
 * author info, opening an author page and showing the star subscribe dialog. Each handler returns
 * null or false when args is null, and otherwise reads we_media_id, we_media_name and
 * we_media_type into an STSubscriptionInfo or WeMediaAuthor. Network or UI work runs later, in a
 * Runnable posted through ThreadManager.post or in a result callback. The immediate return
 * therefore reports only connectivity or that the work was requested. Author info reaches the page
 * through a ResultCallback.
 */
package com.alibaba.android.uc.service.jsapi.action;

import com.alibaba.android.uc.business.feeds.channel.util.STStarSubscribeDialogHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsApiWeMediaActionHandler {

    /**
     * Checked first by every method and anonymous class here: when the runtime supports the given
     * id, the call is dispatched through it and the body below is skipped.
     */
    private static transient IpChange $ipChange;
    public static final String JS_API_ACTION_GET_WE_MEDIA_AUTHOR_INFO = "getWeMediaAuthorInfo";
    public static final String JS_API_ACTION_CHANGE_WEMEDIA_FOLLOW_STATE = "changeWeMediaFollowState";
    public static final String JS_API_ACTION_OPEN_WEMEDIA_PAGE = "openWeMediaPage";
    public static final String JS_API_ACTION_SHOW_STAR_SUBSCRIBE_DIALOG = "showStarSubscribeDialog";
    public static final String JS_API_SYNC_WM_FOLLOW_STATE_FROM_NATIVE = "syncWeMediaFollowStateFromNative";
    /**
     * Keys read from args; missing string keys give null, we_media_type gives -1, the boolean keys
     * give false and star_timestamp gives -1.
     */
    public static final String JS_API_PARAM_WM_AUTHOR = "wm_author";
    public static final String JS_API_PARAM_WE_MEDIA_ID = "we_media_id";
    public static final String JS_API_PARAM_WE_MEDIA_NAME = "we_media_name";
    public static final String JS_API_PARAM_WE_MEDIA_TYPE = "we_media_type";
    public static final String JS_API_PARAM_IS_FOLLOW = "is_follow";
    public static final String JS_API_PARAM_IS_STAR = "is_star";
    public static final String JS_API_PARAM_ALLOW_STAR = "allow_star";
    public static final String JS_API_PARAM_STAR_TIMESTAMP = "star_timestamp";

    public static JSONObject handleChangeWeMediaFollowStateAction(String url, String action, String cookies, int source, JSONObject args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96474")) {
            return (JSONObject) ipChange.ipc$dispatch("96474", new Object[]{url, action, cookies, Integer.valueOf(source), args});
        }
        // A null args returns null without tracking or posting anything.
        if (args == null) {
            return null;
        }
        JSONObject pubStatusListJson = null;
        try {
            // A missing we_media_id stays null and is still handed to checkWeMediaInfoValid. An
            // exception from any step before pubStatusListJson is created is caught below and
            // leaves the return null.
            final String weMediaId = args.optString(JS_API_PARAM_WE_MEDIA_ID, null);
            final String weMediaName = args.optString(JS_API_PARAM_WE_MEDIA_NAME, null);
            final int weMediaType = args.optInt(JS_API_PARAM_WE_MEDIA_TYPE, -1);
            final boolean isFollow = args.optBoolean(JS_API_PARAM_IS_FOLLOW, false);

            // is_follow is the target state: true asks for a follow, and it also chooses the
            // confirm or cancel button name for tracking.
            final STSubscriptionInfo info = new STSubscriptionInfo();
            info.wmId = weMediaId;
            info.wmName = weMediaName;
            info.wmType = weMediaType;
            info.isFollowed = isFollow;

            // Capacity 3 matches the three tracking entries; a missing type is tracked as "-1".
            final Map<String, String> trackParams = new HashMap<>(3);
            trackParams.put("media_id", weMediaId);
            trackParams.put("media_name", weMediaName);
            trackParams.put("media_type", String.valueOf(weMediaType));

            STWeMediaDataUtils.checkWeMediaInfoValid(weMediaId);
            final List<STSubscriptionInfo> subscriptions = new ArrayList<>();
            subscriptions.add(info);

            // The request runs in the posted Runnable, so this method returns before the
            // subscription changes.
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "96470")) {
                        ipChange2.ipc$dispatch("96470", new Object[]{this});
                        return;
                    }
                    // 上报click
                    FeedsTracker.trackClick("page_content_mdl", isFollow ? "subscribe_confirm_btn" : "subscribe_cancel_btn", trackParams);
                    // The click is tracked before this check, so it is recorded even when nothing
                    // is sent; offline only a toast appears. Online, the change is sent with a
                    // null callback, so its outcome never comes back here.
                    if (!NetworkUtil.isNetworkConnected()) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 1);
                        return;
                    }
                    // 发送修改自媒体订阅请求
                    Services.get(ISTWeMediaDataService.class).changeSubscription(subscriptions, null);
                }
            });

            pubStatusListJson = new JSONObject();
            // The result is connectivity at call time, not the outcome of the change; e.g. being
            // online now gives {"result": true} even if the later request fails.
            pubStatusListJson.put("result", NetworkUtil.isNetworkConnected());
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return pubStatusListJson;
    }

    /**
     * The real answer goes through callback, and the return value only says whether args was
     * present. It returns false only for null args. If an exception stops the query from being
     * posted, it still returns true and callback gets a false result.
     */
    public static boolean handleGetWeMediaAuthorInfoAction(String url, String action, String cookies, int source, JSONObject args, final UCFeedsInterface.ResultCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96475")) {
            return ((Boolean) ipChange.ipc$dispatch("96475", new Object[]{url, action, cookies, Integer.valueOf(source), args, callback})).booleanValue();
        }
        // Returning false here means callback will never be called for this request.
        if (args == null) {
            return false;
        }
        try {
            final String weMediaId = args.optString(JS_API_PARAM_WE_MEDIA_ID, null);
            final String weMediaName = args.optString(JS_API_PARAM_WE_MEDIA_NAME, null);
            final int weMediaType = args.optInt(JS_API_PARAM_WE_MEDIA_TYPE, -1);

            final STSubscriptionInfo authorInfo = new STSubscriptionInfo();
            authorInfo.wmId = weMediaId;
            authorInfo.wmName = weMediaName;
            authorInfo.wmType = weMediaType;

            // authorInfo and subscriptionList are captured by the Runnable and the query callback,
            // which use the same id and type to find the answer in the returned map.
            STWeMediaDataUtils.checkWeMediaInfoValid(weMediaId);
            final List<STSubscriptionInfo> subscriptionList = new ArrayList<>();
            subscriptionList.add(authorInfo);

            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange2 = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange2, "96472")) {
                        ipChange2.ipc$dispatch("96472", new Object[]{this});
                        return;
                    }
                    // UP_TO_DATA is the default; the weMediaAuthorInfoJsapiSkipCache config switch
                    // replaces it with REMOTE.
                    STWeMediaQueryType queryType = STWeMediaQueryType.UP_TO_DATA;
                    if (STFeedsConfigHelper.instance().weMediaAuthorInfoJsapiSkipCache()) {
                        queryType = STWeMediaQueryType.REMOTE;
                    }
                    Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(subscriptionList, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onDataCallback(Map<String, WeMediaAuthor> map) {
                            IpChange ipChange3 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange3, "96471")) {
                                ipChange3.ipc$dispatch("96471", new Object[]{this, map});
                                return;
                            }
                            // result starts false and turns true only when the map holds an author
                            // under the key built from the requested id and type. The author then
                            // goes under wm_author in serialized form. E.g. a null map, or one
                            // without that key, yields {"result": false}.
                            JSONObject result = new JSONObject();
                            try {
                                result.putOpt("result", Boolean.FALSE);
                                if (map != null) {
                                    WeMediaAuthor author = map.get(STWeMediaDataUtils.getWeMediaUniqueKey(authorInfo.wmId, authorInfo.wmType));
                                    if (author != null) {
                                        result.putOpt("wm_author", author.serializeTo());
                                        result.putOpt("result", Boolean.TRUE);
                                    }
                                }
                            } catch (Exception e) {
                                // ignored, the callback still gets the result built so far
                            }
                            // 回调状态
                            callback.onResult(result);
                        }
                    }, queryType);
                }
            });
        } catch (Exception e) {
            // the query was not posted, so answer the page with a false result
            JSONObject result = new JSONObject();
            try {
                // This path reports only result false, with no wm_author.
                result.put("result", false);
            } catch (Exception ignored) {
                // the callback still gets the result built so far
            }
            callback.onResult(result);
        }
        return true;
    }

    public static JSONObject handleOpenWeMediaPageAction(String url, String action, String cookies, int source, JSONObject args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96476")) {
            return (JSONObject) ipChange.ipc$dispatch("96476", new Object[]{url, action, cookies, Integer.valueOf(source), args});
        } else if (args == null) {
            return null;
        } else {
            JSONObject result = null;
            // With an empty or missing we_media_id nothing is looked up and null is returned; this
            // handler has no try block around the reads.
            final String weMediaId = args.optString(JS_API_PARAM_WE_MEDIA_ID, null);
            final String weMediaName = args.optString(JS_API_PARAM_WE_MEDIA_NAME, null);
            final int weMediaType = args.optInt(JS_API_PARAM_WE_MEDIA_TYPE, -1);
            if (StringUtil.isNotEmpty(weMediaId)) {
                final WeMediaAuthor author = new WeMediaAuthor();
                author.wmId = weMediaId;
                author.name = weMediaName;
                author.wmType = weMediaType;

                // The lookup response is parsed into author and then opened, so the window shows
                // the looked-up fields rather than only the id, name and type taken from args.
                WeMediaActionHelper.handleGetWeMediaAuthorInfoAction(author, new UCFeedsInterface.ResultCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onResult(JSONObject res) {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "96469")) {
                            ipChange2.ipc$dispatch("96469", new Object[]{this, res});
                        } else if (res != null && !res.isNull("wm_author")) {
                            author.parseFrom(res.optJSONObject("wm_author"));
                            WeMediaActionHelper.openWeMediaAuthorWindow(null, author);
                        }
                    }
                });

                try {
                    result = new JSONObject();
                    // true only means the lookup was requested, not that a page opened.
                    result.put("result", true);
                } catch (Exception e) {
                    AssertUtil.fail(e);
                }

                return result;
            }
            return result;
        }
    }

    public static JSONObject handleShowStarSubscribeDialogAction(String url, String action, String cookies, int source, JSONObject args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96477")) {
            return (JSONObject) ipChange.ipc$dispatch("96477", new Object[]{url, action, cookies, Integer.valueOf(source), args});
        } else if (args == null) {
            return null;
        } else {
            JSONObject result = null;
            try {
                String weMediaId = args.optString(JS_API_PARAM_WE_MEDIA_ID, null);
                String weMediaName = args.optString(JS_API_PARAM_WE_MEDIA_NAME, null);
                int weMediaType = args.optInt(JS_API_PARAM_WE_MEDIA_TYPE, -1);
                boolean isFollow = args.optBoolean(JS_API_PARAM_IS_FOLLOW, false);
                boolean isStar = args.optBoolean(JS_API_PARAM_IS_STAR, false);
                boolean allowStar = args.optBoolean(JS_API_PARAM_ALLOW_STAR, false);
                long starTimestamp = args.optLong(JS_API_PARAM_STAR_TIMESTAMP, -1);
                // Every field read from args is copied onto author, which is the object the dialog
                // receives.
                final WeMediaAuthor author = new WeMediaAuthor();
                author.wmId = weMediaId;
                author.name = weMediaName;
                author.wmType = weMediaType;
                author.isFollowed = isFollow;
                author.isStar = isStar;
                author.allowStar = allowStar;
                author.starTimestamp = starTimestamp;

                STWeMediaDataUtils.checkWeMediaInfoValid(weMediaId);

                // The dialog is shown from the posted Runnable, only if the network is connected
                // when it runs; otherwise a network error toast is shown instead.
                ThreadManager.post(2, new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange2 = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange2, "96473")) {
                            ipChange2.ipc$dispatch("96473", new Object[]{this});
                        } else if (!NetworkUtil.isNetworkConnected()) {
                            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), 0);
                        } else {
                            STStarSubscribeDialogHelper.showStarSubscribeDialog(author);
                        }
                    }
                });
                result = new JSONObject();
                // As in the follow-state handler, result is connectivity at call time; the
                // Runnable checks again later, so the two can differ.
                result.put("result", NetworkUtil.isNetworkConnected());
                return result;
            } catch (Exception e) {
                // An exception before result is created returns null.
                AssertUtil.fail(e);
                return result;
            }
        }
    }
}
