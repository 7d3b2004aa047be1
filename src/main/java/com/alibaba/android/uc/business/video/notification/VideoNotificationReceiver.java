/*
 * Relays notification button broadcasts to a single click listener. register picks one of two
 * action sets, plain video or listen video, registers a fresh receiver for it and returns that
 * receiver. onReceive forwards each non-empty action string to the listener, and broadcasts are
 * dropped while no listener is set.
 */
package com.alibaba.android.uc.business.video.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * Caller must keep the instance returned by register, because unregister needs the same object.
 */
public class VideoNotificationReceiver extends BroadcastReceiver {
    public final static String LISTEN_VIDEO_ACTION_PLAY = "listen_video_action_play";
    public final static String LISTEN_VIDEO_ACTION_NEXT = "listen_video_action_next";
    public final static String LISTEN_VIDEO_ACTION_CLOSE = "listen_video_action_close";
    public final static String LISTEN_VIDEO_ACTION_BACKGROUND = "listen_video_action_background";

    public final static String VIDEO_ACTION_PLAY = "video_action_play";
    public final static String VIDEO_ACTION_NEXT = "video_action_next";
    public final static String VIDEO_ACTION_CLOSE = "video_action_close";
    public final static String VIDEO_ACTION_BACKGROUND = "video_action_background";
    private AbstractNotificationSafeClickListener notificationClickListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with a null or empty action are ignored before the listener is consulted.
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // The listener is set after register, so broadcasts arriving before
        // setNotificationSafeClickListener are lost.
        if (notificationClickListener != null) {
            notificationClickListener.onClick(action);
        }
    }

    public void setNotificationSafeClickListener(AbstractNotificationSafeClickListener notificationClickListener) {
        this.notificationClickListener = notificationClickListener;
    }

    /**
     * isNotificationAction true selects the video_action_* set. False selects the
     * listen_video_action_* set, so one receiver never sees both.
     */
    public static VideoNotificationReceiver register(Context context, boolean isNotificationAction) {
        VideoNotificationReceiver receiver = new VideoNotificationReceiver();
        IntentFilter filter = new IntentFilter();
        if (isNotificationAction) {
            filter.addAction(VIDEO_ACTION_PLAY);
            filter.addAction(VIDEO_ACTION_NEXT);
            filter.addAction(VIDEO_ACTION_CLOSE);
            filter.addAction(VIDEO_ACTION_BACKGROUND);
        } else {
            filter.addAction(LISTEN_VIDEO_ACTION_PLAY);
            filter.addAction(LISTEN_VIDEO_ACTION_NEXT);
            filter.addAction(LISTEN_VIDEO_ACTION_CLOSE);
            filter.addAction(LISTEN_VIDEO_ACTION_BACKGROUND);
        }
        try {
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return receiver;
    }

    public void unregister(Context context) {
        try {
            // unregisterReceiver throws when this receiver is not currently registered, for
            // example on a second call.
            context.unregisterReceiver(this);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }
}
