/*
 * Turns playback state events into a foreground media notification. Each event callback passes the
 * item and a playing flag to updateItem, which keeps a four-field snapshot of the last item and
 * redraws when something changed or a refresh is forced. A redraw resets the view, fills it and
 * calls showNotification. showNotification builds the notification from the view's RemoteViews,
 * creates the channel on Android O and later, and posts it through startForeground when the
 * context is a Service.
 */
package com.calteno.open.audio.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.audio.R;
import com.calteno.open.audio.interfaces.INotificationStateCallback;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.audio.notification.view.DefaultNotificationView;
import com.calteno.open.audio.notification.view.IAudioNotificationView;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.Objects;

public class AudioNotificationManager extends PlayStateListenerAdapter {
    public static final String TAG = "AudioNotificationManager";
    /**
     * Read once when the class loads and used as the channel name.
     */
    private static final String CHANNEL_GROUP_TITLE = ResHelper.getString(R.string.st_feeds_audio_notification_group_title);
    private Context context;
    private PlayItem currentItem;
    private boolean playing;
    private AudioNotificationReceiver notificationReceiver;
    private IAudioNotificationView audioNotificationView;
    private INotificationStateCallback stateCallback;

    public AudioNotificationManager(Context context) {
        this.context = context;

        // A view supplied through the SDK config takes precedence; otherwise the default view is
        // used.
        IAudioNotificationView notificationView = AudioSdkConfig.getInstance().getAudioNotificationView();
        if (notificationView != null) {
            this.audioNotificationView = notificationView;
        } else {
            this.audioNotificationView = new DefaultNotificationView();
        }

        this.audioNotificationView.setContext(context);
        this.notificationReceiver = AudioNotificationReceiver.register(context);
    }

    private static boolean isHarmonyOs4OrLater() {
        // Compares the reported HarmonyOS version with 4.0, so for example 4.0 or 4.2 counts and
        // 3.0 does not.
        return VersionUtil.compareVersion(RomUtils.getHarmonyOSVersion(), "4.0") >= 0;
    }

    private static boolean shouldSetCategory() {
        // On HarmonyOS 4 or later the harmony flag defaults to true. If that flag is false, or on
        // other systems, the general set_category flag decides, and it defaults to false.
        if (RomUtils.isHarmonyOS() && isHarmonyOs4OrLater()
                && AguaEntry.getInstance().getDictValue("notification_config", "set_harmony_category", true)) {
            return true;
        } else {
            return AguaEntry.getInstance().getDictValue("notification_config", "set_category", false);
        }
    }

    private static boolean isOngoingEnabled() {
        return AguaEntry.getInstance().getDictValue("notification_config", "set_on_going_enable", true);
    }

    private void notifyStateShow() {
        if (stateCallback != null) {
            Logger.i(TAG, " NotificationStateCallback onShow");
            stateCallback.onShow();
        }
    }

    private void setCurrentItem(PlayItem currentItem) {
        if (currentItem != null) {
            // Copies only the four fields that updateItem compares into a fresh PlayItem, so later
            // changes to the caller's item do not affect the next comparison.
            this.currentItem = new PlayItem();
            this.currentItem.cover = currentItem.cover;
            this.currentItem.name = currentItem.name;
            this.currentItem.subName = currentItem.subName;
            this.currentItem.business = currentItem.business;
        } else {
            this.currentItem = currentItem;
        }
    }

    private void resetView() {
        this.audioNotificationView.reset();
    }

    private void refreshNotification() {
        showNotification();
    }

    public static boolean isSetImportance() {
        // Uses the same rule as shouldSetCategory: HarmonyOS 4 or later with
        // set_harmony_importance (default true), or else set_importance (default false).
        if ((RomUtils.isHarmonyOS() && isHarmonyOs4OrLater()
                && AguaEntry.getInstance().getDictValue("notification_config", "set_harmony_importance", true))
                || AguaEntry.getInstance().getDictValue("notification_config", "set_importance", false)) {
            return true;
        }
        return false;
    }

    private void updateStateForItem(PlayItem item, boolean playing) {
        // Always forces a redraw, so the start, pause, stop, complete, error and preparing events
        // each rebuild the notification even when nothing changed.
        updateItem(item, playing, true);
    }

    private void updateItem(PlayItem item, boolean playing, boolean needUpdate) {
        PlayItem playingItem = this.currentItem;
        // A redraw happens when the current or new item is null, when business, cover, name or
        // subName differ, when the playing state changes, or when needUpdate is set; otherwise the
        // call does nothing.
        if (playingItem == null
                || item == null
                || !Objects.equals(item.business, playingItem.business)
                || !Objects.equals(item.cover, playingItem.cover)
                || !Objects.equals(item.name, playingItem.name)
                || !Objects.equals(item.subName, playingItem.subName)
                || playing != this.playing
                || needUpdate) {
            setCurrentItem(item);
            this.playing = playing;

            if (item == null) {
                updateViews(null, null, null, null, playing);
            } else {
                updateViews(item.business, item.cover, item.name, item.subName, playing);
            }
        }
    }

    private void updateViews(Business business, String cover, String title, String subTitle, boolean playing) {
        // Reset first so the view carries no text or image left from the previous item.
        resetView();
        // The avatar loads asynchronously, and on success or failure the notification is posted
        // again so it picks up the new image state.
        audioNotificationView.updateAvatar(cover, business, new ImageLoadCallback() {
            @Override
            public void onError() {
                AudioNotificationManager.this.refreshNotification();
            }

            @Override
            public void onLoaded(Bitmap bitmap) {
                AudioNotificationManager.this.refreshNotification();
            }
        });

        // An empty or null title keeps whatever reset() left, while the subtitle is set even when
        // it is null.
        if (!TextUtils.isEmpty(title)) {
            audioNotificationView.updateTitle(title);
        }
        audioNotificationView.updateSubTitle(subTitle);
        audioNotificationView.updatePlayBtn(playing);

        // Posts right away with the current view; the image callback may post a second time.
        refreshNotification();
    }

    @Override
    public void onComplete(PlayItem item) {
        updateStateForItem(item, false);
    }

    @Override
    public void onError(PlayItem item, int what, String errString) {
        updateStateForItem(item, false);
    }

    @Override
    public void onPause(PlayItem item) {
        updateStateForItem(item, false);
    }

    @Override
    public void onPreparing(PlayItem item) {
        // Unlike the other events, a null item here is ignored instead of clearing the
        // notification.
        if (item == null) {
            return;
        }
        updateStateForItem(item, true);
    }

    @Override
    public void onProgress(PlayItem item, long currentText, long totalTime) {
        // Forces a redraw while currentText is below 1000. At 500 it redraws; at 1500 it redraws
        // only if the item or the playing state changed.
        updateItem(item, true, currentText < 1000);
    }

    @Override
    public void onStart(PlayItem item) {
        updateStateForItem(item, true);
    }

    @Override
    public void onStop(PlayItem item) {
        updateStateForItem(item, false);
    }

    public void release() {
        // Nulling the field makes repeated calls harmless.
        if (notificationReceiver != null) {
            notificationReceiver.unregister(context);
            notificationReceiver = null;
        }
    }

    public void setNotificationStateCallback(INotificationStateCallback callback) {
        this.stateCallback = callback;
    }


    public void setOnClickListener(AbstractNotificationSafeClickListener listener) {
        // Needs the receiver registered in the constructor, so it must be called before release().
        notificationReceiver.setNotificationSafeClickListener(listener);
    }

    public void showNotification() {
        Logger.i(TAG, "showNotification");

        String channelId = getChannelId();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setCustomContentView(audioNotificationView.getRemoteViews());
        builder.setContentIntent(audioNotificationView.getBackgroundPendingIntent());
        builder.setSmallIcon(audioNotificationView.getSmallIcon());
        // The notification has no sound; on Android O and later the channel is also created
        // silent, without vibration or lights.
        builder.setSound(null);
        builder.setOngoing(isOngoingEnabled());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && shouldSetCategory()) {
            builder.setCategory(NotificationCompat.CATEGORY_PROGRESS);
        }
        Notification notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 3 and 2 are the platform's default and low importance levels; the config picks
            // default, otherwise low is used.
            int importance = isSetImportance() ? 3 : 2;
            NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_GROUP_TITLE, importance);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.enableLights(false);
            channel.setSound(null, null);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            // 通过反射写入通知的 channelId
            ReflectionHelper.setFieldValue(notification, "mChannelId", channelId);
        }

        try {
            // Only a Service context posts the notification; with any other context nothing is
            // shown, yet notifyStateShow still runs.
            if (context instanceof Service) {
                ((Service) context).startForeground(10086, notification);
            }
        } catch (Exception e) {
            // Failures to start foreground are reported through AssertUtil.fail unless
            // Foundation.isMonkey() returns true.
            if (!Foundation.isMonkey()) {
                AssertUtil.fail(e);
            }
        }

        notifyStateShow();
    }

    private String getChannelId() {
        return "xuexi_feeds_audio_channel_ids";
    }

    /**
     * Does nothing; the notification follows the start, progress and other state events instead.
     */
    @Override
    public void onNewPlay(PlayItemWrapper wrapper) {

    }
}
