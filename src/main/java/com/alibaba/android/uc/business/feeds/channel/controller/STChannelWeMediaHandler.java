/*
 * Carries out We-Media subscription commands for a channel by handing them to the We-Media data
 * service or to navigation. Commands 1000 to 1003 register or unregister a subscription listener,
 * change one author's follow state and query subscription status; 1005 opens the user's We-Media
 * window and 1006 opens an article URL. Unknown commands return false.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.text.TextUtils;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IHandler;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

public class STChannelWeMediaHandler implements IHandler {
    private static transient IpChange $ipChange;

    /**
     * Used only by the navigation commands 1005 and 1006.
     */
    private final STActivityContext activityContext;

    public STChannelWeMediaHandler(STActivityContext activityContext) {
        this.activityContext = activityContext;
    }

    @Override
    public boolean processCommand(int command, EventParams in, EventParams out) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81363")) {
            return (Boolean) change.ipc$dispatch("81363", new Object[]{this, command, in, out});
        }

        switch (command) {
            case 1000: {
                // The listener is passed on without a null check, unlike command 1001.
                STSubscriptionChangedListener listener = (STSubscriptionChangedListener) in.get(EventParamsKey.Listener);
                Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(listener);
                return true;
            }
            case 1001: {
                STSubscriptionChangedListener listener = (STSubscriptionChangedListener) in.get(EventParamsKey.Listener);
                // A missing listener makes 1001 return false, so the caller sees it as unhandled.
                if (listener != null) {
                    Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(listener);
                    return true;
                }
                return false;
            }
            case 1002: {
                // Offline, a network-error toast is shown instead and the command still returns
                // true.
                if (NetworkUtil.isNetworkConnected()) {
                    WeMediaAuthor weMeidaAuthor = (WeMediaAuthor) in.get(EventParamsKey.WeMediaAuthor);
                    // FollowState must be present, since it is unboxed to a boolean.
                    boolean isFollowed = (Boolean) in.get(EventParamsKey.FollowState);
                    List<STSubscriptionInfo> subscriptionInfoList = STWeMediaDataUtils.convertToSubscriptionInfoList(weMeidaAuthor);
                    // Only the first converted entry gets the follow state, so the conversion must
                    // yield a non-empty list; no result callback is passed.
                    subscriptionInfoList.get(0).isFollowed = isFollowed;
                    Services.get(ISTWeMediaDataService.class).changeSubscription(subscriptionInfoList, null);
                } else {
                    ToastManager.getInstance().showToast(
                            ResHelper.getString(R.string.st_feeds_wemedia_error_tips_network), 1);
                }
                return true;
            }
            case 1003: {
                Object obj = in.get(EventParamsKey.WeMediaAuthor);

                // The author key may carry either a ready list of subscription infos, used as is,
                // or a single author that is converted.
                List<STSubscriptionInfo> authorList = (obj instanceof List) ? (List<STSubscriptionInfo>) obj :
                        STWeMediaDataUtils.convertToSubscriptionInfoList((WeMediaAuthor) obj);
                STWeMediaDataCallback callback = (STWeMediaDataCallback) in.get(EventParamsKey.Listener);
                STWeMediaQueryType queryType = (STWeMediaQueryType) in.get(EventParamsKey.WeMediaRequestType);

                if (queryType == null) {
                    // When the caller gives no query type, UP_TO_DATA is used.
                    queryType = STWeMediaQueryType.UP_TO_DATA;
                }

                Services.get(ISTWeMediaDataService.class).queryWeMediaStatus(authorList, callback, queryType);
                return true;
            }
            case 1005: {
                Services.get(ISTNavigationService.class).build(activityContext.getActivity()).uri("window/my_wemedia_window").push();
                return true;
            }
            case 1006: {
                ArticleItem item = (ArticleItem) in.get(EventParamsKey.ArticleKey);
                // item must be non-null; an empty URL raises an assertion failure and returns true
                // without navigating.
                if (TextUtils.isEmpty(item.url)) {
                    AssertUtil.fail("article url is empty");
                    return true;
                }
                STPageNavigation.navigate(item.url, activityContext.getActivity());
                return true;
            }
        }

        return false;
    }
}
