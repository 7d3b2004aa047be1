/*
 * Turns numbered events from the horizontal we-media list widgets into calls on the we-media data
 * service, page navigation and click tracking. Each case reads its arguments from the input
 * EventParams by WeMediaEventParamsKey, and the output params are never touched. The context given
 * at construction is the only state: it resolves the host activity for author pages and starts the
 * intent, page or web window for article items. Codes 1 and 2 register and unregister a
 * subscription listener, so callers pair them with the same instance. The method returns false on
 * every path, whichever code ran.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.bizwidget.wemedia.WeMediaHorizonRecyclerViewContract;
import com.alibaba.android.uc.business.STWebHandler;
import com.alibaba.android.uc.business.scheme.SchemeUtils;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.webmedia.base.WeMediaEventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.service.web.util.WeMediaActionHelper;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeMediaHorizonRecyclerPresenter
        implements
        WeMediaHorizonRecyclerViewContract.IWeMediaHorizonPresenter {
    /**
     * Held for the presenter's lifetime; cases 4 and 6 use it to open screens, and the other cases
     * never read it.
     */
    private Context context;

    /**
     * Package-private, so only code in this package, such as the two recycler views, creates a
     * presenter.
     */
    WeMediaHorizonRecyclerPresenter(Context context) {
        this.context = context;
    }

    @Override
    public boolean handleEvent(int eventCode, EventParams input, EventParams output) {
        switch (eventCode) {
            case 5: // 查询自媒体订阅信息
                // With no query type supplied, the status query falls back to UP_TO_DATA.
                STWeMediaQueryType queryType = (STWeMediaQueryType) input.get(WeMediaEventParamsKey.WEMEDIA_REQUEST_TYPE);
                if (queryType == null) {
                    queryType = STWeMediaQueryType.UP_TO_DATA;
                }
                // The author slot may hold either a ready list of STSubscriptionInfo or a single
                // WeMediaAuthor, which is converted into a list; a value of any other type fails
                // the cast.
                Object mediaInfos = input.get(WeMediaEventParamsKey.WEMEDIA_AUTHOR);
                List<STSubscriptionInfo> subscriptionInfoList;
                if (mediaInfos instanceof List) {
                    subscriptionInfoList = (List<STSubscriptionInfo>) mediaInfos;
                } else {
                    subscriptionInfoList = STWeMediaDataUtils.convertToSubscriptionInfoList((WeMediaAuthor) mediaInfos);
                }
                // The callback is handed straight to the service, which reports the query result
                // to it; nothing here waits for or reads that result.
                STWeMediaDataCallback callback = (STWeMediaDataCallback) input.get(WeMediaEventParamsKey.LISTENER);
                Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(subscriptionInfoList, callback, queryType);
                break;
            case 3: // 订阅状态更新
                // Offline, only the toast is shown: no subscription change is sent and no click is
                // tracked.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 1);
                    break;
                }
                WeMediaAuthor author = (WeMediaAuthor) input.get(WeMediaEventParamsKey.WEMEDIA_AUTHOR);
                // The follow state is unboxed to a primitive, so the caller must always supply it.
                boolean followState = (Boolean) input.get(WeMediaEventParamsKey.FOLLOW_STATE);
                List<STSubscriptionInfo> infos = STWeMediaDataUtils.convertToSubscriptionInfoList(author);
                // Conversion must yield at least one entry; only the first entry gets the
                // requested state before the whole list is sent with a null callback, so no result
                // comes back to this presenter.
                AssertUtil.mustOk(!CollectionUtil.isEmpty(infos));
                infos.get(0).isFollowed = followState;
                Services.get(ISTWeMediaDataService.class).changeSubscription(infos, null);
                Map<String, String> trackData = new HashMap<>();
                trackData.put("media_id", author.wmId);
                trackData.put("media_name", author.name);
                trackData.put("media_type", String.valueOf(author.wmType));
                // The button name follows the requested state: true tracks subscribe_confirm_btn,
                // false tracks subscribe_cancel_btn.
                FeedsTracker.trackClick(
                        "feeds_card_mdl",
                        followState ? "subscribe_confirm_btn" : "subscribe_cancel_btn", trackData);
                break;
            case 1:
                // The same LISTENER key that carries a query callback for code 5 carries a
                // subscription listener here.
                STSubscriptionChangedListener listener = (STSubscriptionChangedListener) input.get(WeMediaEventParamsKey.LISTENER);
                Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(listener);
                break;
            case 2:
                STSubscriptionChangedListener listener1 = (STSubscriptionChangedListener) input.get(WeMediaEventParamsKey.LISTENER);
                Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(listener1);
                break;
            case 4: { // 点击自媒体进入详情
                // The stored context may not map to an activity; with no activity, the author page
                // is not opened and neither click is recorded.
                STActivityContext activityContext = STAppContext.instance().getActivityContextSafe(context);
                if (activityContext == null || activityContext.getActivity() == null) {
                    break;
                }
                // The position is unboxed, so it must be present; it is sent to the tracker as a
                // string, for example 2 becomes "2".
                int pos = (int) input.get(WeMediaEventParamsKey.WEMEDIA_AUTHOR_POS);
                WeMediaAuthor author1 = (WeMediaAuthor) input.get(WeMediaEventParamsKey.WEMEDIA_AUTHOR);
                WeMediaActionHelper.openWeMediaAuthorWindow(activityContext.getActivity(), author1);
                // The click is recorded twice: once by StatisticUtil with the id and name, and
                // once by FeedsTracker, which also gets the type and position.
                Map<String, String> statisProps = new HashMap<>();
                statisProps.put("wmId", author1.wmId);
                statisProps.put("name", author1.name);
                StatisticUtil.recordClickNoPage("subscribe_recommend_click", statisProps);
                Map<String, String> trackData1 = new HashMap<>();
                trackData1.put("media_id", author1.wmId);
                trackData1.put("media_name", author1.name);
                trackData1.put("media_type", String.valueOf(author1.wmType));
                FeedsTracker.trackItemClick("homepage_top_mdl", "mini_program_goto_btn", String.valueOf(pos), trackData1);
                break;
            }
            case 6: { // 点击推荐条目进入详情
                // For this code the author key carries an ArticleItem rather than a WeMediaAuthor.
                int pos = (int) input.get(WeMediaEventParamsKey.WEMEDIA_AUTHOR_POS);
                ArticleItem articleItem = (ArticleItem) input.get(WeMediaEventParamsKey.WEMEDIA_AUTHOR);
                // Items of this type hand their URL to the system as a VIEW intent; NEW_TASK lets
                // a context that is not an activity start it.
                if (articleItem.item_type == 38) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(articleItem.url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FeedsTracker.trackSchemaState("0", articleItem.id, articleItem.url);
                    }
                } else {
                    // Other items open dingtalk or dtxuexi URLs through in-app page navigation and
                    // every other scheme in an info-flow web window that is given the item title
                    // and pops back as a window.
                    String scheme = URLUtil.getSchemaFromUrl(articleItem.url);
                    if (TextUtils.equals(scheme, "dingtalk") || TextUtils.equals(scheme, "dtxuexi")) {
                        STPageNavigation.navigate(articleItem.url, context);
                    } else {
                        STWebHandler.WebConfig webConfig = new STWebHandler.WebConfig();
                        webConfig.context = context;
                        webConfig.url = articleItem.url;
                        webConfig.title = articleItem.title;
                        webConfig.shouldShowAnimation = true;
                        webConfig.source = "list";
                        webConfig.webContainerBackType = WebSetting.WebContainerBackType.BACK_TYPE_POP_WINDOW;
                        STWebHandler.openInfoFlowWebWindow(webConfig);
                    }
                }
                // Tracking runs after whichever navigation branch was taken, including a failed
                // intent launch.
                Map<String, String> trackData1 = new HashMap<>();
                trackData1.put("id", articleItem.id);
                trackData1.put("name", articleItem.title);
                trackData1.put("type", String.valueOf(articleItem.item_type));
                trackData1.put("reco_id", articleItem.recoid);
                trackData1.put("origin_scene", "list");
                // Mini app URLs also record their appId query parameter as the resource id.
                if (SchemeUtils.isMiniAppUri(articleItem.url)) {
                    trackData1.put("resource_type", "mini");
                    trackData1.put("resource_id", URLUtil.getQueryParameter(articleItem.url, "appId"));
                }
                FeedsTracker.trackItemClick("homepage_top_mdl", "mini_program_goto_btn", String.valueOf(pos), trackData1);
                break;
            }
        }
        return false;
    }
}
