/*
 * Opens the live streaming pages: three methods ask the navigator artifact to route a page URL and
 * attach flags and extras through an IntentRewriter, and one opens a rules page in a web view
 * chosen by the current environment. The methods share no state and can be called in any order.
 * The create and resume methods reach the same page URL and differ only in which extras they pass.
 */
package com.alibaba.android.livestream.navigator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * Description : navigator of live stream
 */

public class LiveNavigator {
    /**
     * Passes only the group cid and the gray RTC flag; the rewriter captures both, which is why
     * they are final.
     */
    public static void nav2CreateLiveStreamingActivity(Context context, final String cid, final boolean grayNewRtc) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.messenger.example/page/groupLive", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // NEW_TASK lets the page start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Unlike the resume path, this launch is also kept out of the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.putExtra("intent_key_group_cid", cid);
                intent.putExtra("intent_key_gray_new_rtc", grayNewRtc);
                return intent;
            }
        });
    }

    public static void nav2LiveStreamingActivity(Context context, final Bundle extras) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.messenger.example/page/groupLive", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Copies each key from the bundle one to one. extras is read without a null check,
                // and a missing key yields 0, null or false, with the living status defaulting to
                // 0.
                intent.putExtra("intent_key_live_begin_time", extras.getLong("intent_key_live_begin_time"));
                intent.putExtra("intent_key_group_cid", extras.getString("intent_key_group_cid"));
                intent.putExtra("intent_key_group_channel_result", extras.getSerializable("intent_key_group_channel_result"));
                intent.putExtra("key_push_live_stream_object", extras.getSerializable("key_push_live_stream_object"));
                intent.putExtra("intent_key_living_status", extras.getInt("intent_key_living_status",
                        0));
                intent.putExtra("intent_key_gray_new_rtc", extras.getBoolean("intent_key_gray_new_rtc"));
                return intent;
            }
        });
    }

    public static void nav2ManagementRegulations(Context context) {
        String url;
        // Env value 1 and env value 0 each pick a staging page, and any other value picks the
        // portal page; the web view gets an empty title.
        if (EnvironmentUtil.getCurrentEnv() == 1) {
            url = "https://im-pages-pre.staging.example/im-page-groups/pre/h5-live/index.html";
        } else if (EnvironmentUtil.getCurrentEnv() == 0) {
            url = "https://im-pages-pre.staging.example/im-page-groups/test/h5-live/index.html";
        } else {
            url = "https://im-pages.portal.example/im-page-groups/h5-live/index.html";
        }
        WebViewInterface.getInterfaceImpl().nav2WebView(context, url, "");
    }

    public static void nav2PlayVideoActivity(Context context, final LiveChannelInfoObject channelInfo) {
        // A null channelInfo sends false as the RTC flag and a null channel extra rather than
        // failing here.
        final boolean newRtc = channelInfo != null && channelInfo.newRtcSwitch;
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to("https://qr.messenger.example/page/watch_live_streaming",
                        new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("intent_key_live_channel_info", channelInfo);
                                intent.putExtra("intent_key_gray_new_rtc", newRtc);
                                return intent;
                            }
                        });
    }
}
