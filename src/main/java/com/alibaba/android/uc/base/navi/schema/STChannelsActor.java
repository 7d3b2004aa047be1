/*
 * Handles channel-related actions. It strips "/action/" from the incoming action, then either
 * switches the feeds channel through ISTFeedsService or opens a third-party URI through
 * STOpenThirdPartyUriHelper. Any other action returns false, which by the ISTActor contract means
 * not handled.
 */
package com.alibaba.android.uc.base.navi.schema;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.ISTFeedsService;
import com.alibaba.android.uc.business.feeds.channel.controller.STOpenThirdPartyUriHelper;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

/**
 * 处理频道跳转相关
 */
public class STChannelsActor implements ISTActor {

    /**
     * Bundle keys read for switch_feeds_channel: the channel name and a numeric channel id held as
     * a string.
     */
    public static final String PARAMETER_KEY_TAB        = "tab";
    public static final String PARAMETER_KEY_CHANNEL_ID = "channelId";

    /**
     * /action/ 之后的契约字段
     */
    // Feeds的频道切换，如果需要切换tab
    private static final String ACTION_SCHEME_KEY_SWITCH_FEEDS_CHANNEL = "switch_feeds_channel";
    /**
     * Action key for opening an external URI; its url, fallback and article_id values come from
     * the same params bundle.
     */
    private static final String ACTION_SCHEME_KEY_OPEN_THIRD_PARTY_URI = "open_third_party_uri";

    @Override
    public boolean handleAction(Context context, String action, final Bundle params) {
        // A null or empty action is never handled.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        // Stays true for both recognized actions, even when switch_feeds_channel does nothing
        // because the context is not an Activity.
        boolean result = true;
        // 只留action字段进行解析
        action = action.replace("/action/", "");

        if (TextUtils.equals(ACTION_SCHEME_KEY_SWITCH_FEEDS_CHANNEL, action)) {
            // 处理切频道逻辑
            String channelName = params.getString(PARAMETER_KEY_TAB, STFeedsChannelType.NEWS.name);

            // Unknown or missing tab names map to NEWS, so channelType is never null here and only
            // the Activity check can skip the switch.
            ChannelType channelType = null;
            if (TextUtils.equals(channelName, STFeedsChannelType.NEWS.name)) {
                channelType = STFeedsChannelType.NEWS;
            } else if (TextUtils.equals(channelName, STFeedsChannelType.VIDEO.name)) {
                channelType = STFeedsChannelType.VIDEO;
            } else if (TextUtils.equals(channelName, STFeedsChannelType.BAILING.name)) {
                channelType = STFeedsChannelType.BAILING;
            } else if (TextUtils.equals(channelName, STFeedsChannelType.RADIO.name)) {
                channelType = STFeedsChannelType.RADIO;
            } else {
                channelType = STFeedsChannelType.NEWS;
            }

            // params must be non-null in this branch, because it is read above and written below.
            if (channelType != null && context instanceof Activity) {
                final ChannelType targetType = channelType;
                // A missing channel id defaults to the string "-1", which is then parsed to a
                // long.
                String tmpChannelId = params.getString(PARAMETER_KEY_CHANNEL_ID, String.valueOf(-1L));
                // Marks the caller's params bundle itself, and that bundle is then handed to
                // switchChannel.
                params.putBoolean("from_handle_Action", true);
                final long channelIdValue = StringUtil.parseLong(tmpChannelId);
                STActivityContext activityContext = STAppContext.instance().getActivityContext((Activity) context);
                // 是否有activity，没有则延时处理
                if (activityContext != null) {
                    // The window stack is popped to root first, then the switch is made
                    // synchronously.
                    activityContext.getWindowManager().popToRoot();
                    Services.get(ISTFeedsService.class).switchChannel(targetType, channelIdValue, params);
                } else {
                    // Without an activity context the switch runs once after 500 ms, posted to
                    // ThreadManager with the argument 2. This path skips popToRoot and does not
                    // check the context again.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            Services.get(ISTFeedsService.class).switchChannel(targetType, channelIdValue, params);
                        }
                    }, 500);
                }

            }
        } else if (TextUtils.equals(ACTION_SCHEME_KEY_OPEN_THIRD_PARTY_URI, action)) {
            // Each value defaults to an empty string, and the URI opens from whichever activity is
            // on top, not from the given context.
            String articleId = params.getString("article_id", "");
            String originUri = params.getString("url", "");
            String fallBackUrl = params.getString("fallback", "");

            STOpenThirdPartyUriHelper.openThirdParty(
                    AppLifeCycleMonitor.getTopActivity(),
                    originUri,
                    fallBackUrl,
                    articleId
            );
        } else {
            result = false;
        }
        return result;
    }
}
