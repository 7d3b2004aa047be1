/*
 * Turns a NoticeData push into a system notification: showNotification checks title, alert and
 * action, builds the notification with icons, channel or priority, a VIEW intent carrying
 * statistics extras, lock-screen visibility and, outside silence mode and the one-second throttle,
 * vibration and sound, then posts it and records a show statistic. Posting goes through
 * notifyWithMessageCount, which tries a reflective badge count and remembers failure so it stops
 * trying. The singleton holds the shared state: a rolling notification id in 30000..30050, the
 * time of the last alerting post, cached reflection handles and a lazily fetched lifecycle
 * monitor. The constructor creates the news channel and its group on API 26 and above before any
 * post.
 */
package com.alibaba.android.uc.service.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelGroup;
import com.alibaba.android.dingtalkbase.notification.DtChannelManager;
import com.alibaba.android.dingtalkbase.notification.LocalNotificationCompat;
import com.alibaba.android.dingtalkbase.settings.SilenceModeSetting;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.push.config.PushConfigManager;
import com.alibaba.android.uc.service.push.data.NoticeData;
import com.alibaba.android.uc.service.push.statistics.PushStatHelper;
import com.alibaba.android.uc.service.push.statistics.PushStatInfo;
import com.alibaba.android.uc.service.push.statistics.PushTracker;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class PushNotificationManager implements INotificationManager {
    private static transient IpChange $ipChange;
    private Context context;
    private Field extraNotificationField;
    private LifecycleMonitor lifecycleMonitor;
    private long lastNotifyTime = 0;
    /**
     * Starts at 0; nextNotificationId moves it into the 30000..30050 range on first use.
     */
    private int notificationIdCounter;
    private NotificationManager notificationManager;
    /**
     * Set after the first reflection failure so later posts skip the badge attempt for the life of
     * this instance.
     */
    private boolean reflectionFailed = false;
    private Method setMessageCountMethod;

    public static PushNotificationManager getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96872")) {
            return (PushNotificationManager) ipChange.ipc$dispatch("96872", new Object[0]);
        }
        return InstanceHolder.instance;
    }

    private PushNotificationManager() {
        this.context = STAppContext.getAppContext();
        // "notification" is Context.NOTIFICATION_SERVICE; the context comes from STAppContext when
        // the singleton is first built.
        this.notificationManager = (NotificationManager) this.context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            DtChannel channel = DtChannel.News;
            DtChannelGroup group = channel.getGroup();
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(group.getId(), ResHelper.getString(group.getNameRes()));
            this.notificationManager.createNotificationChannelGroup(notificationChannelGroup);
            // Importance 1 is IMPORTANCE_MIN and 4 is IMPORTANCE_HIGH, chosen by
            // LocalNotificationCompat.isSetImportance().
            NotificationChannel notificationChannel = new NotificationChannel(channel.getChannelId(), ResHelper.getString(channel.getNameRes()), LocalNotificationCompat.isSetImportance() ? 1 : 4);
            notificationChannel.setGroup(notificationChannelGroup.getId());
            this.notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    private int nextNotificationId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96873")) {
            return ((Integer) ipChange.ipc$dispatch("96873", new Object[]{this})).intValue();
        }
        // Cycles through 30000..30050: the first call turns 0 into 30000, each later call adds
        // one, and 30050 + 1 = 30051 wraps back to 30000, so the 52nd post reuses id 30000 and
        // replaces that notification if it is still shown.
        int i = this.notificationIdCounter;
        if (i < 30000) {
            this.notificationIdCounter = 30000;
        } else {
            this.notificationIdCounter = i + 1;
        }
        if (this.notificationIdCounter > 30050) {
            this.notificationIdCounter = 30000;
        }
        return this.notificationIdCounter;
    }

    @Override // com.alibaba.android.uc.service.push.INotificationManager
    public void showNotification(NoticeData noticeData) {
        IpChange ipChange = $ipChange;
        // As in every method here, when AndroidInstantRuntime supports the key the arguments go to
        // ipChange and the body is skipped.
        if (AndroidInstantRuntime.support(ipChange, "96879")) {
            ipChange.ipc$dispatch("96879", new Object[]{this, noticeData});
            return;
        }
        String str = noticeData.title;
        String str2 = noticeData.alert;
        String str3 = noticeData.action;
        String str4 = noticeData.innerData;
        // An empty title or alert is only logged and left untrimmed; either may be missing as long
        // as the other exists.
        if (TextUtils.isEmpty(str)) {
            PushTracker.info("noticeData title is empty");
        } else {
            str = str.trim();
        }
        String str5 = str2;
        if (TextUtils.isEmpty(str2)) {
            PushTracker.info("noticeData alert is empty");
        } else {
            str5 = str2.trim();
        }
        // Nothing to display, so return without posting or recording statistics.
        if (TextUtils.isEmpty(str) && TextUtils.isEmpty(str5)) {
            return;
        }
        // A missing action URL or the user's new-notification setting being off ends the method
        // here without posting.
        if (TextUtils.isEmpty(str3)) {
            PushTracker.info("noticeData url is null");
        } else if (!ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getNewNotificationSetting()) {
            PushTracker.info("show notification disabled");
        } else {
            try {
                Notification.Builder builder = new Notification.Builder(this.context);
                // Both present gives the title plus the alert as body and ticker; only one present
                // makes it the title. Either way str ends up holding the alert when it exists,
                // else the title, and that value becomes the statistics title.
                if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str5)) {
                    if (TextUtils.isEmpty(str5)) {
                        builder.setContentTitle(str);
                    } else {
                        builder.setContentTitle(str5);
                        str = str5;
                    }
                } else {
                    builder.setContentTitle(str);
                    builder.setContentText(str5).setTicker(str5);
                    str = str5;
                }
                PushStatInfo buildStatInfo = buildStatInfo(str, noticeData);
                if (PushConfigManager.getInstance().getPushConfig().needLargeIcon) {
                    builder.setLargeIcon(AndTools.decodeResource(this.context.getResources(), R.drawable.notification_icon_big));
                }
                // The lights flash on and off for 1000 ms each.
                builder.setSmallIcon(resolveSmallIcon(R.drawable.notification_icon_small)).setLights(-16776961, 1000, 1000);
                if (Build.VERSION.SDK_INT >= 26) {
                    String channelId = DtChannelManager.getInstance().getChannelId(DtChannel.News);
                    // Without a channel id the builder would have no channel, so the method
                    // returns without posting or recording a show.
                    if (channelId == null) {
                        PushTracker.info("show notice channelId is null");
                        return;
                    }
                    builder.setChannelId(channelId);
                } else if (Build.VERSION.SDK_INT >= 16) {
                    // Priority 1 is PRIORITY_HIGH, used only below API 26 where channels do not
                    // exist.
                    builder.setPriority(1);
                }
                Intent intent = new Intent();
                // The intent opens the action URL with VIEW inside this app's package only; the
                // extras mark the push source and carry the wrapped statistics and any inner data.
                intent.setData(Uri.parse(str3));
                intent.setPackage(this.context.getPackageName());
                intent.setAction("android.intent.action.VIEW");
                intent.putExtra("from", "biz/xuexi_notify");
                intent.putExtra("source", "push");
                intent.putExtra("stat_info", PushStatHelper.wrapStatInfo(buildStatInfo));
                if (!TextUtils.isEmpty(str4)) {
                    intent.putExtra("inner_data", str4);
                    PushTracker.info(StringUtils.getAppendString("show notice record innerData:", str4));
                } else {
                    PushTracker.info("show notice record innerData is null");
                }
                // Request code 0 with FLAG_UPDATE_CURRENT: PendingIntent matching ignores extras,
                // so a later notification with the same URL reuses this PendingIntent and
                // overwrites its extras, while a different URL gets its own.
                builder.setContentIntent(PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                configureVisibility(builder);
                builder.setAutoCancel(true);
                if (LocalNotificationCompat.isSetCategory()) {
                    builder.setCategory("recommendation");
                }
                // shouldNotifyNow runs only when not in silence mode, so silent posts never move
                // the throttle clock. In silence or inside the throttle window the notification is
                // still posted, just without vibration or sound.
                if (SilenceModeSetting.getInstance().isInSilenceModeNow() || !shouldNotifyNow()) {
                    PushTracker.info("show notice silence or in interval");
                } else {
                    // Defaults 2 is DEFAULT_VIBRATE; the sound comes separately from the IM
                    // notification setting, on stream 5, STREAM_NOTIFICATION.
                    builder.setDefaults(2);
                    if (ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().hasSound()) {
                        int sound = ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getImNotificationsSetting().getSound();
                        builder.setSound(ContactInterface.getInterfaceImpl().getNotificationsSettingManager().getMusicByType(1, sound), 5);
                    } else {
                        PushTracker.info("show notice disable sound");
                    }
                }
                // build() exists from API 16; older versions use getNotification(). The badge
                // count passed is 1.
                notifyWithMessageCount(nextNotificationId(), Build.VERSION.SDK_INT >= 16 ? builder.build() : builder.getNotification(), 1);
                // An exception earlier in this block skips this statistic; failures inside
                // notifyWithMessageCount are caught there, so it still runs after them.
                PushStatHelper.statShow(buildStatInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PushStatInfo buildStatInfo(String str, NoticeData noticeData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96874")) {
            return (PushStatInfo) ipChange.ipc$dispatch("96874", new Object[]{this, str, noticeData});
        }
        // Tunnel and message type are fixed to "lwp" and "push"; the title is the shown text
        // chosen by showNotification, not necessarily noticeData.title.
        return new PushStatInfo.Builder().setContentId(PushStatHelper.getContentId(noticeData.innerData)).setContentType(noticeData.contentType).setTitle(str).setBatchId(noticeData.batchId).setMessageId(noticeData.msgId).setAction(noticeData.action).setTunnel("lwp").setMessageType("push").setStartTm(noticeData.startTm).setTunnelTm(noticeData.tunnelTm).build();
    }

    // Sets the badge count through the hidden "extraNotification" field when it exists, then posts.
    private void notifyWithMessageCount(int i, Notification notification, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96876")) {
            ipChange.ipc$dispatch("96876", new Object[]{this, Integer.valueOf(i), notification, Integer.valueOf(i2)});
            return;
        }
        try {
            // Field and method are looked up once and cached; any failure in lookup or invoke sets
            // the flag so later calls skip this block, but the post below still happens.
            if (!this.reflectionFailed) {
                try {
                    if (this.extraNotificationField == null) {
                        this.extraNotificationField = notification.getClass().getDeclaredField("extraNotification");
                    }
                    Object obj2 = this.extraNotificationField.get(notification);
                    if (this.setMessageCountMethod == null) {
                        this.setMessageCountMethod = obj2.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE);
                    }
                    this.setMessageCountMethod.invoke(obj2, Integer.valueOf(i2));
                } catch (Exception e) {
                    e.printStackTrace();
                    this.reflectionFailed = true;
                }
            }
            // The outer catch keeps a failed post from propagating to showNotification.
            this.notificationManager.notify(i, notification);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private int resolveSmallIcon(@DrawableRes int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96875")) {
            return ((Integer) ipChange.ipc$dispatch("96875", new Object[]{this, Integer.valueOf(i)})).intValue();
        }
        int sdkInt = Build.VERSION.SDK_INT;
        // When the device check passes and the dictionary flag, which defaults to true, is on, the
        // dedicated status-bar icon wins over every other case.
        if (DeviceUtil.isXiaomi() && AguaEntry.getInstance().getDictValue("push_device_conf", "miui_logo_alpha", Boolean.TRUE).booleanValue()) {
            return R.drawable.notification_statusbar_icon;
        }
        // Only API 21 and 22 get a fallback: if the requested drawable cannot be loaded, the app
        // icon from ApplicationInfo is used; every other path returns the given id.
        if (sdkInt != 21 && sdkInt != 22) {
            return i;
        }
        if (ResHelper.getDrawable(i) != null) {
            return i;
        }
        Context context2 = this.context;
        if (context2 == null) {
            return i;
        }
        if (context2.getApplicationInfo() == null) {
            return i;
        }
        return this.context.getApplicationInfo().icon;
    }

    private void configureVisibility(Notification.Builder builder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96877")) {
            ipChange.ipc$dispatch("96877", new Object[]{this, builder});
        } else if (builder != null && Build.VERSION.SDK_INT >= 21) {
            // Visibility PUBLIC shows the full content on the lock screen.
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // Fetched lazily, and fetched again on each call while it is still null.
            if (this.lifecycleMonitor == null) {
                this.lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            }
            LifecycleMonitor lifecycleMonitor2 = this.lifecycleMonitor;
            // Only while the lifecycle monitor reports background does the builder get a
            // full-screen intent of null with highPriority true.
            if (lifecycleMonitor2 != null && lifecycleMonitor2.isBackground()) {
                builder.setFullScreenIntent(null, true);
            }
        }
    }

    private boolean shouldNotifyNow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "96878")) {
            return ((Boolean) ipChange.ipc$dispatch("96878", new Object[]{this})).booleanValue();
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        long j = this.lastNotifyTime;
        // True when more than 1000 ms of uptime passed since the last alerting post, or uptime is
        // below the stored value; only then is the time updated. Example: stored 5000, now 5800
        // gives false and keeps 5000; now 6001 gives true and stores 6001. With the initial 0, any
        // call after the first second of uptime returns true.
        boolean z = uptimeMillis > 1000 + j || uptimeMillis < j;
        if (z) {
            this.lastNotifyTime = uptimeMillis;
        }
        return z;
    }

    private interface InstanceHolder {
        public static final PushNotificationManager instance = new PushNotificationManager();
    }
}
