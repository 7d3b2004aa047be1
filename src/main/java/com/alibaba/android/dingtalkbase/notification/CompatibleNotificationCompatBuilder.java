/*
 * Builds notification builders that are tied to a channel id on API 26 and above, may carry a
 * category, and check small icons on API 21 and 22. The two-argument create passes a null category
 * to the three-argument create. That method picks a constructor by SDK level and looks the channel
 * id up in DtChannelManager. The setSmallIcon override tries to load the drawable, only on API
 * 21/22, and uses the application's icon instead when the drawable is null or its id is missing.
 * The stored context is read only by that check.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 在 Android 5.0/5.1 上小图标资源无效时，回退为应用图标
 */

public class CompatibleNotificationCompatBuilder extends NotificationCompat.Builder {
    /**
     * Hot-patch handle: when AndroidInstantRuntime.support accepts it together with a method's
     * key, that method passes its arguments to ipc$dispatch and returns that result instead of
     * running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Used by setSmallIcon for the drawable lookup and the application icon; when it is null, that
     * method returns without setting any icon.
     */
    private Context context;

    public CompatibleNotificationCompatBuilder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Private, so builders bound to a channel are made only through create, which resolves the
     * channel id first.
     */
    private CompatibleNotificationCompatBuilder(Context context, String channelId) {
        super(context, channelId);
        this.context = context;
    }

    public static CompatibleNotificationCompatBuilder create(Context context, DtChannel channel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38823")) {
            return (CompatibleNotificationCompatBuilder) ipChange.ipc$dispatch("38823", new Object[]{context, channel});
        }
        return create(context, channel, null);
    }

    /**
     * @param category {@link android.app.Notification#category}
     */
    public static CompatibleNotificationCompatBuilder create(Context context, DtChannel channel, String category) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38844")) {
            return (CompatibleNotificationCompatBuilder) ipChange.ipc$dispatch("38844", new Object[]{context, channel, category});
        }
        CompatibleNotificationCompatBuilder ret = null;
        // Below API 26 the builder is made without a channel id, and the category is never set on
        // this path.
        if (Build.VERSION.SDK_INT < 26) {
            ret = new CompatibleNotificationCompatBuilder(context);
        } else {
            String channelId = DtChannelManager.getInstance().getChannelId(channel);
            ret = new CompatibleNotificationCompatBuilder(context, channelId);
            // The category is applied only when LocalNotificationCompat allows it and the category
            // is non-empty, so the null category from the two-argument create is skipped here.
            if (LocalNotificationCompat.isSetCategory()) {
                if (!TextUtils.isEmpty(category)) {
                    ret.setCategory(category);
                    logLocalNotification(channelId, category);
                }
            }
        }
        return ret;
    }

    private static void logLocalNotification(String channelId, String category) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38885")) {
            ipChange.ipc$dispatch("38885", new Object[]{channelId, category});
            return;
        }
        LocalNotificationCompat.info(StringUtils.getAppendString("local notification, channelId:", channelId, ",category:", category));
    }

    /**
     * 在 API 21/22 上，若图标资源无法加载，则改用应用图标。
     */
    @Override
    public NotificationCompat.Builder setSmallIcon(int icon) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38870")) {
            return (NotificationCompat.Builder) ipChange.ipc$dispatch("38870", new Object[]{this, icon});
        }
        if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
            // With no context, no icon is set at all and this builder is returned unchanged.
            if (context == null) {
                return this;
            }
            try {
                Drawable smallIcon = ContextCompat.getDrawable(this.context, icon);
                if (smallIcon == null) {
                    TraceUtils.trace("notification", "notification", "small icon drawable null!");
                    // A null drawable means the id resolved but gave nothing to draw, so the icon
                    // from the application info is set instead.
                    super.setSmallIcon(context.getApplicationInfo().icon);
                    return this;
                }
            } catch (Resources.NotFoundException e) {
                // An unknown resource id raises NotFoundException, and the icon falls back the
                // same way as for a null drawable.
                e.printStackTrace();
                TraceUtils.trace("notification", "notification", "small icon id not found!");
                super.setSmallIcon(context.getApplicationInfo().icon);
                return this;
            }
        }
        // Reached on every other SDK level without any check, and on 21/22 once the drawable
        // loaded, so this trace is written in both cases.
        TraceUtils.trace("notification", "notification", "small icon correct.");
        return super.setSmallIcon(icon);
    }
}
