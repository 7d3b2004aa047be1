/*
 * Builds and posts the foreground notification for video playback. Its layout comes from a
 * VideoNotificationView, and button taps are routed through a VideoNotificationReceiver registered
 * at construction. Callers pass the bean and player state to updateView, which stores a copy of
 * the bean, fills the view's avatar, title and play button, and calls showNotification; a finished
 * avatar load shows it again. showNotification moves the hosting Service to the foreground with
 * one fixed id, so each call replaces the previous notification, and then fires the state
 * callback's onShow. Remote config and the HarmonyOS version decide the channel importance and
 * whether a progress category is set.
 */
package com.alibaba.android.uc.business.video.notification;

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
import com.alibaba.android.uc.business.video.bean.VideoNotificationBean;
import com.alibaba.android.uc.business.video.notification.view.VideoNotificationView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.notification.utils.AbstractNotificationSafeClickListener;
import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

import java.util.Objects;

public class VideoNotificationManager {

    private static transient IpChange $ipChange;

    public static final String TAG = "VideoNotificationManager";

    /**
     * Optional; notified through onShow each time the notification is posted.
     */
    private IVideoNotificationStateCallback stateCallback;

    private VideoNotificationView notificationView;

    /**
     * Private snapshot of the last bean rendered, compared against incoming beans in
     * updateNotification.
     */
    private VideoNotificationBean notificationBean;

    private VideoNotificationReceiver receiver;

    private Context context;
    /**
     * Play state last rendered; it is part of the same comparison as notificationBean.
     */
    private boolean isPlaying;

    /**
     * Resolved once when the class loads and used as the channel's user-visible name.
     */
    private static final String channelName = ResHelper.getString(R.string.st_feeds_video_notification_group_title);

    private static boolean isHarmonyOs4() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91693")) {
            return (boolean)ipChange.ipc$dispatch("91693",new Object[]{});
        }
        // True when the reported HarmonyOS version compares at or above "4.0".
        return VersionUtil.compareVersion(RomUtils.getHarmonyOSVersion(), "4.0") >= 0;
    }

    private static boolean shouldSetCategory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91694")) {
            return (boolean)ipChange.ipc$dispatch("91694",new Object[]{});
        }
        // Parsed as (HarmonyOS && version 4+ && set_harmony_category) || set_category. With
        // neither value configured, a HarmonyOS 4 device gets true and any other device gets
        // false; set_category, when on, enables the category everywhere.
        return RomUtils.isHarmonyOS() && isHarmonyOs4()
                && AguaEntry.getInstance().getDictValue("notification_config", "set_harmony_category", true)
                || AguaEntry.getInstance().getDictValue("notification_config", "set_category", false);
    }

    /**
     * API 26之后，可以设置channel的importance
     */
    public static boolean isSetImportance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91695")) {
            return (boolean)ipChange.ipc$dispatch("91695",new Object[]{});
        }
        // Same shape as shouldSetCategory but with the importance flags; showNotification maps
        // true to IMPORTANCE_DEFAULT and false to IMPORTANCE_LOW.
        return RomUtils.isHarmonyOS() && isHarmonyOs4()
                && AguaEntry.getInstance().getDictValue("notification_config", "set_harmony_importance", true)
                || AguaEntry.getInstance().getDictValue("notification_config", "set_importance", false);
    }

    public static boolean isSetOnGoingEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91696")) {
            return (boolean)ipChange.ipc$dispatch("91696",new Object[]{});
        }
        // Defaults to true, which keeps the notification ongoing (not swipeable) unless the config
        // turns it off.
        return AguaEntry.getInstance().getDictValue("notification_config", "set_on_going_enable", true);
    }

    /**
     * The context must be a Service for the startForeground call in showNotification to succeed;
     * the receiver registered here stays active until release.
     */
    public VideoNotificationManager(Context context, boolean playerOnService) {
        this.context = context;
        notificationView = new VideoNotificationView(playerOnService);
        notificationView.setContext(context);
        receiver = VideoNotificationReceiver.register(context, playerOnService);
    }

    private void notifyStateCallbackOnShow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91697")) {
            ipChange.ipc$dispatch("91697",new Object[]{this});
            return;
        }
        if (stateCallback != null) {
            Logger.i(TAG, " NotificationStateCallback onShow");
            stateCallback.onShow();
        }
    }

    /**
     * Copies field by field so that later changes to the caller's bean cannot alter the snapshot
     * used by the no-change check; a null bean clears the snapshot.
     */
    private void saveBean(VideoNotificationBean bean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91699")) {
            ipChange.ipc$dispatch("91699",new Object[]{this, bean});
            return;
        }
        if (bean != null) {
            notificationBean = new VideoNotificationBean();
            notificationBean.cover = bean.cover;
            notificationBean.name = bean.name;
            notificationBean.subName = bean.subName;
            notificationBean.business = bean.business;
        } else {
            notificationBean = bean;
        }
    }

    private void resetView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91700")) {
            ipChange.ipc$dispatch("91700",new Object[]{this});
            return;
        }
        notificationView.reset();
    }

    public void release() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91698")) {
            ipChange.ipc$dispatch("91698",new Object[]{this});
            return;
        }
        // Unregisters only once; later calls find null and do nothing. The view and the posted
        // notification are left untouched.
        if (receiver != null) {
            receiver.unregister(context);
            receiver = null;
        }
    }

    public void setNotificationStateCallback(IVideoNotificationStateCallback stateCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91701")) {
            ipChange.ipc$dispatch("91701",new Object[]{this, stateCallback});
            return;
        }
        this.stateCallback = stateCallback;
    }

    public void setOnClickListener(AbstractNotificationSafeClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91702")) {
            ipChange.ipc$dispatch("91702",new Object[]{this, listener});
            return;
        }
        // Uses the receiver from the constructor, so this must run before release sets it to null.
        receiver.setNotificationSafeClickListener(listener);
    }

    private String getChannelId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91692")) {
            return (String)ipChange.ipc$dispatch("91692",new Object[]{this});
        }
        // Fixed id, so every post targets the same channel; on API 26+ the channel is created
        // again with this id on each show.
        return "xuexi_feeds_video_channel_ids";
    }

    public void showNotification() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91703")) {
            ipChange.ipc$dispatch("91703",new Object[]{this});
            return;
        }
        String channelId = getChannelId();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId);
        notificationBuilder.setCustomContentView(notificationView.getRemoteViews());
        notificationBuilder.setContentIntent(notificationView.getBackgroundPendingIntent());
        notificationBuilder.setSmallIcon(notificationView.getSmallIcon());
        notificationBuilder.setSound(null);
        notificationBuilder.setOngoing(isSetOnGoingEnable());

        // Built before the API 26 block, so the category set on the builder afterwards does not
        // reach this object; the next line writes the field onto the notification itself.
        Notification notification = notificationBuilder.build();
        if (Build.VERSION.SDK_INT >= 26) {
            if (shouldSetCategory()) {
                notificationBuilder.setCategory(Notification.CATEGORY_PROGRESS);
                notification.category = Notification.CATEGORY_PROGRESS;
            }
            int importance = isSetImportance() ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            channel.enableVibration(false);
            // Vibration and lights are off and the sound is cleared, so the frequent reposts from
            // each refresh stay silent.
            channel.setVibrationPattern(new long[]{ 0 });
            channel.enableLights(false);
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // Creating a channel whose id already exists does not add a second channel.
                manager.createNotificationChannel(channel);
            }
            // Sets the built notification's mChannelId field to channelId by reflection, after the
            // channel has been registered.
            ReflectionHelper.setFieldValue(notification, "mChannelId", channelId);
        }
        try {
            ((Service) context).startForeground(10087, notification);
        } catch (Exception e) {
            // Failures are reported through AssertUtil except during monkey test runs; in either
            // case onShow still fires afterwards.
            if (!Foundation.isMonkey()) {
                AssertUtil.fail(e);
            }
        }
        notifyStateCallbackOnShow();
    }

    public void updateView(VideoNotificationBean bean, IState state) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91704")) {
            ipChange.ipc$dispatch("91704",new Object[]{this, bean, state});
            return;
        }
        // Prepare counts as playing, so updatePlayBtn receives true while the video is still
        // loading; every other state is rendered as not playing.
        if (state == PlayerStateData.PlayStatus.Prepare || state == PlayerStateData.PlayStatus.Playing) {
            updateWithPlaying(bean, true);
        } else {
            updateWithPlaying(bean, false);
        }
    }

    private void renderNotification(String business, String cover, String title,
                                    String subTitle, boolean playing) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91705")) {
            ipChange.ipc$dispatch("91705",new Object[]{this, business, cover, title, subTitle, playing});
            return;
        }
        // The view is reset before it is filled; the title below is written only when non-empty,
        // while the subtitle and button are always written.
        resetView();
        // The avatar loads asynchronously, and both success and failure repost. The notification
        // therefore appears once right away with the text and again when the image result arrives.
        notificationView.updateAvatar(cover, business, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"91691")) {
                    ipChange.ipc$dispatch("91691",new Object[]{this, bitmap});
                    return;
                }
                refreshNotification();
            }

            @Override
            public void onError() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"91690")) {
                    ipChange.ipc$dispatch("91690",new Object[]{this});
                    return;
                }
                refreshNotification();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            notificationView.updateTitle(title);
        }
        notificationView.updateSubTitle(subTitle);
        notificationView.updatePlayBtn(playing);
        refreshNotification();
    }

    private void refreshNotification() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91708")) {
            ipChange.ipc$dispatch("91708",new Object[]{this});
            return;
        }
        showNotification();
    }

    private void updateWithPlaying(VideoNotificationBean bean, boolean isPlaying) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91706")) {
            ipChange.ipc$dispatch("91706",new Object[]{this, bean, isPlaying});
            return;
        }
        // force is always true on this path, so every update redraws even when nothing has
        // changed.
        updateNotification(bean, isPlaying, true);
    }

    private void updateNotification(VideoNotificationBean bean, boolean isPlaying, boolean force) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"91707")) {
            ipChange.ipc$dispatch("91707",new Object[]{this, bean, isPlaying, force});
            return;
        }
        // Returns early only when a snapshot exists, every bean field and the play state match,
        // and force is false.
        if (notificationBean != null && bean != null &&
                Objects.equals(bean.business, notificationBean.business) &&
                Objects.equals(bean.cover, notificationBean.cover) &&
                Objects.equals(bean.name, notificationBean.name) &&
                Objects.equals(bean.subName, notificationBean.subName) &&
                isPlaying == this.isPlaying &&
                !force) {
            return;
        }
        saveBean(bean);
        this.isPlaying = isPlaying;
        if (bean == null) {
            renderNotification(null, null, null, null, isPlaying);
        } else {
            // The stored copy keeps subName, but the rendered subtitle is an empty string; with a
            // null bean every text argument is null, so the title stays unset.
            renderNotification(bean.business, bean.cover, bean.name, "", isPlaying);
        }
    }
}
