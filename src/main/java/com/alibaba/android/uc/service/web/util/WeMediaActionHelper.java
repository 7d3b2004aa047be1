/*
 * Carries out subscription-account actions for web pages: changing follow state and querying an
 * author's status through ISTWeMediaDataService, and opening an author's home page via
 * STPageNavigation. Author objects are turned into one-item STSubscriptionInfo lists before each
 * service call, and service work is posted through ThreadManager. It also caches two settings from
 * AguaEntry in static fields on first read: the wm type filter for card 102 and the list page
 * size.
 */
package com.alibaba.android.uc.service.web.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.utils.AguaContants;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WeMediaActionHelper {

    // wm_author JSON 对应的Key
    public static final String WM_AUTHOR = "wm_author";
    public static final String WM_AUTHOR_IS_FOLLOWED = "is_followed";

    /**
     * Filled once by get102WmTypeFilterArray and never reset here; null means not yet loaded.
     */
    private static List<Integer> wmTypeFilterArray = null;
    /**
     * Cached by getPageSize; null means the setting has not been read yet.
     */
    private static Integer pageSize;

    /**
     * 处理订阅号关注状态切换
     */
    public static void handleChangeWeMediaFollowStateAction(final WeMediaAuthor weMediaAuthor,
                                                             final boolean isFollowed,
                                                             final STSubscriptionChangedListener listener) {
        if (weMediaAuthor == null) {
            return;
        }

        final STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(weMediaAuthor);
        // The requested state overwrites whatever the conversion produced, so the service receives
        // the target state.
        subscriptionInfo.isFollowed = isFollowed;
        final List<STSubscriptionInfo> list = new ArrayList<>();
        list.add(subscriptionInfo);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Network is checked inside the posted task; with no connection a toast is shown
                // and the listener is not called.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network),
                            1);
                } else {
                    Services.get(ISTWeMediaDataService.class).changeSubscription(list, listener);
                }
            }
        });
    }

    public static void handleGetWeMediaAuthorInfoAction(final WeMediaAuthor weMediaAuthor,
                                                         final UCFeedsInterface.ResultCallback callback) {
        if (weMediaAuthor == null) {
            return;
        }
        final STSubscriptionInfo subscriptionInfo = STWeMediaDataUtils.convertToSubscriptionInfo(weMediaAuthor);
        final List<STSubscriptionInfo> list = new ArrayList<>();
        list.add(subscriptionInfo);
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                Services.get(ISTWeMediaDataService.class)
                        .queryWeMediaStatus(list, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                            @Override
                            public void onDataCallback(Map<String, WeMediaAuthor> weMediaAuthorMap) {
                                JSONObject retInfo = new JSONObject();
                                // The callback receives an empty JSON object when the map is null,
                                // the author is absent, or serialising fails, so callers get a
                                // result in each of these cases.
                                if (weMediaAuthorMap != null) {
                                    // The entry is found by the unique key of the converted info's
                                    // wmId and wmType.
                                    String mapKey = STWeMediaDataUtils.getWeMediaUniqueKey(subscriptionInfo.wmId, subscriptionInfo.wmType);
                                    WeMediaAuthor author = weMediaAuthorMap.get(mapKey);
                                    if (author != null) {
                                        try {
                                            retInfo.putOpt(WM_AUTHOR, author.serializeTo());
                                        } catch (Exception e) {
                                            AssertUtil.fail(e.toString());
                                        }
                                    }
                                }
                                callback.onResult(retInfo);
                            }
                        }, STWeMediaQueryType.UP_TO_DATA);
            }
        });
    }

    public static void openWeMediaAuthorWindow(final Context context, final WeMediaAuthor weMediaAuthor) {
        // On the main thread the page opens at once; otherwise opening is posted through
        // ThreadManager.
        if (ThreadManager.isMainThread()) {
            openWeMediaAuthorPage(context, weMediaAuthor);
        } else {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    openWeMediaAuthorPage(context, weMediaAuthor);
                }
            });
        }
    }

    private static void openWeMediaAuthorPage(Context context, WeMediaAuthor weMediaAuthor) {
        // Falls back from the given context to the current activity, then to the resumed one; with
        // none, it asserts and returns.
        Context targetContext = context;
        if (targetContext == null) {
            targetContext = STAppContext.instance().getCurrentActivity();
        }
        if (targetContext == null) {
            targetContext = STAppContext.instance().getResumeActivity();
        }
        if (targetContext == null) {
            AssertUtil.fail("openWeMediaAuthorWindow context empty！！！");
            return;
        }

        // Nothing opens for a null author or an empty wmId.
        if (weMediaAuthor == null || !StringUtil.isNotEmpty(weMediaAuthor.wmId)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString(WM_AUTHOR, weMediaAuthor.serializeTo().toString());

        if (StringUtil.isEmpty(weMediaAuthor.homeUrl)) {
            if (isWmXuexiType(weMediaAuthor.wmType)) {
                String defaultHomeUrl = "dtxuexi://appclient/page/wemedia_author?wemedia_type=%d&wmid=%s";
                weMediaAuthor.homeUrl = String.format(defaultHomeUrl, weMediaAuthor.wmType, weMediaAuthor.wmId);
            } else if (weMediaAuthor.wmType == 4) { // 4: 圈子类型
                //注意内容置顶里面的作者的 wmId 是 circle_id
                String defaultHomeUrl = "dtxuexi://appclient/page/circles_home?circle_id=%s";
                weMediaAuthor.homeUrl = String.format(defaultHomeUrl, weMediaAuthor.wmId);
            }

            // Logs the current call stack whenever homeUrl was missing, recording which caller
            // reached this point.
            STFeedsTraceUtils.info("WeMediaActionHelper", TOCTrackerMsgBean.builder().
                    setMsg(Log.getStackTraceString(new Throwable())).build());
        }

        STPageNavigation.navigate(weMediaAuthor.homeUrl, targetContext, bundle);
    }

    @NonNull
    public static List<Integer> get102WmTypeFilterArray() {
        // Read once: later calls return the cached list even if the setting changes.
        if (wmTypeFilterArray == null) {
            String dictString = AguaEntry.getInstance().
                    getDictValue("subscription", "fix_card102_filter_subscription", "");
            // An empty or absent dictionary value falls back to the default filter list from
            // AguaContants.
            if (StringUtil.isEmpty(dictString)) {
                wmTypeFilterArray = AguaContants.Subscription.DEFAULT_CARD102_FILTER_TYPE_ARRAY;
            } else {
                // A TypeToken keeps the List<Integer> element type, which a plain class literal
                // would lose to erasure.
                Type type = new TypeToken<List<Integer>>() {
                }.getType();
                // Whatever the parse returns is stored; a null result leaves the cache empty, so
                // the next call reads the setting again.
                wmTypeFilterArray = GsonUtil.parse(dictString, type);
            }
        }
        return wmTypeFilterArray;
    }

    public static boolean isWmXuexiType(int wmType) {
        // Only wmType 1, 2 and 3 count; 4 is handled separately as a circle when building home
        // URLs.
        return wmType == 1 || wmType == 2 || wmType == 3;
    }

    public static int getPageSize() {
        // The size is read once and cached for later calls.
        if (pageSize == null) {
            pageSize = AguaEntry.getInstance().
                    getDictValue("subscription", "list_media_fetch_page_size", 20);
            // Non-positive values become 20: a setting of 0 or -5 gives 20, while 30 stays 30.
            pageSize = pageSize > 0 ? pageSize : 20;
        }
        return pageSize;
    }
}
