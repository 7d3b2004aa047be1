/*
 * Turns live-channel events from the sync center into at most one watch notification per live. The
 * singleton's listener forwards events whose what is 10005 to handleLiveEvent, which drops the
 * user's own lives and repeats before showLiveNotification builds a PendingIntent and hands it to
 * the main module. notifiedLiveKeys is the shared state: a key is added when a live first shows as
 * status 1 and dropped at status 3 or on unregister. Call getInstance, then registerListeners;
 * unregisterListeners stops events and forgets all keys.
 */
package com.alibaba.android.livestream.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.event.EventCenterAPI;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livestream.LiveStreamingConstants;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.sync.LiveStreamSyncCenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class LiveStreamNotificationHandler {

    /**
     * Set once by getInstance and never replaced, so the first context given decides the app
     * context for the rest of the process.
     */
    private static LiveStreamNotificationHandler instance;
    private Context appContext;
    private EventCenterAPI.EventListener liveEventListener;

    // cid + channelId 用于Normal直播去重
    private Set<String> notifiedLiveKeys = new HashSet<String>();

    /**
     * With a null context both fields stay null; otherwise the listener is built here but only
     * receives events once registerListeners is called.
     */
    private LiveStreamNotificationHandler(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        liveEventListener = new EventCenterAPI.EventListener() {
            @Override
            public void onEvent(EventCenterAPI.MessageEvent event) {
                if (event.what == 10005) {
                    handleLiveEvent(event);
                }
            }
        };
    }

    private PendingIntent buildWatchIntent(LiveChannelInfoObject infoModel) {
        PendingIntent pendingIntent = null;
        if (infoModel == null) {
            return null;
        }
        String cid = infoModel.cid;
        String channelId = infoModel.channelId;
        boolean newRtc = infoModel.newRtcSwitch;
        // Returns null unless both cid and channelId are non-empty, and that null is still passed
        // on to showGroupLiveNotification.
        if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(cid)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse(LiveStreamingConstants.genScheme("/page/watch_live_streaming", null)));
            intent.setAction("android.intent.action.VIEW");
            intent.setPackage(appContext.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("cid", cid);
            intent.putExtra("channelId", channelId);
            intent.putExtra("intent_key_gray_new_rtc", newRtc);

            // A random request code keeps each notification's PendingIntent apart: these intents
            // share the same data and differ only by extras, so a shared code under
            // FLAG_UPDATE_CURRENT would overwrite an earlier notification's extras.
            int requestCode = new Random().nextInt(Integer.MAX_VALUE);
            LogUtils.logE("live_stream", "requestCode = " + requestCode);
            //可能已经创建过了，所以考虑resue的情况，把之前的PendingIntent cancel
            if (android.os.Build.VERSION.SDK_INT == 19) {
                // On SDK 19 any matching PendingIntent for this code is cancelled first, so the
                // next call creates a new one instead of updating the old.
                PendingIntent.getActivity(appContext, requestCode,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT).cancel();
            }
            pendingIntent = PendingIntent.getActivity(appContext, requestCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    private void handleLiveEvent(EventCenterAPI.MessageEvent event) {
        if (event == null || event.what != 10005) {
            return;
        }
        if (!(event.data instanceof LiveChannelInfoObject)) {
            return;
        }
        LiveChannelInfoObject info = (LiveChannelInfoObject) event.data;
        if (UserEngine.getInstance().getCurrentUid() == info.creator) {
            LogUtils.logE("LiveStreamNotificationHandler", "the live's create is self");
            return;
        }
        int status = info.status;
        LogUtils.logE("LiveStreamNotificationHandler", "LiveChange push, status = " + status);
        // Plain concatenation, so cid 100 with channelId 7 gives key 1007.
        String key = info.cid + info.channelId;
        // Status 3 clears the key so a later restart of the same live can notify again. Status 1
        // notifies only when there is no create result object and the key is new, and any other
        // status is ignored.
        if (status == 3) {
            notifiedLiveKeys.remove(key);
        } else if (status == 1
                && info.liveChannelCreateResultObject == null
                && !notifiedLiveKeys.contains(key)) {
            showLiveNotification(info);
            // The key is recorded even if showLiveNotification returned early because new
            // notifications are off, so that live stays silent until status 3 or unregister.
            notifiedLiveKeys.add(key);
        }
    }

    private void showLiveNotification(LiveChannelInfoObject liveChannelInfoModel) {
        if (liveChannelInfoModel == null) {
            LogUtils.logE("LiveStreamNotificationHandler", " processGroupLiveChangeNotification \uFF0CinfoModel is null");
            return;
        }

        // check notification settings
        if (!ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNewNotificationSetting()) {
            LogUtils.logE("LiveStreamNotificationHandler", " processGroupLiveChangeNotification\uFF0Cshow alert notification disabled ");
            return;
        }

        // Any exception from resource lookup or the main module is logged and swallowed, so one
        // bad event never escapes into the listener.
        try {
            String contentText = liveChannelInfoModel.conversationTitle + TransformUtil.getChar(R.string.st_livestream_conversation_list_living_tip);
            String subText = TransformUtil.getChar(R.string.st_livestream_notification_click_watch);
            PendingIntent pendingIntent = this.buildWatchIntent(liveChannelInfoModel);
            // Joins cid and channelId with an underscore, e.g. 100_7.
            String tag = liveChannelInfoModel.cid + "_" + liveChannelInfoModel.channelId;
            MainModuleInterface.getInterfaceImpl().showGroupLiveNotification(contentText, subText, tag, pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logE("LiveStreamNotificationHandler", "processGroupLiveChangeNotification:" + e.getMessage());
        }
    }

    public static LiveStreamNotificationHandler getInstance(Context context) {
        if (instance == null) {
            instance = new LiveStreamNotificationHandler(context);
        }
        return instance;
    }

    public void registerListeners() {
        LiveStreamSyncCenter.getInstance().registerListener(liveEventListener);
    }

    /**
     * Clearing the keys here means a live still running will notify once more after the next
     * registerListeners.
     */
    public void unregisterListeners() {
        LiveStreamSyncCenter.getInstance().unregisterListener(liveEventListener);
        notifiedLiveKeys.clear();
    }

}
