/*
 * Builds notifications that use a channel on API 26 and above and guard the small icon on API 21
 * and 22. create picks the channel-less constructor below API 26; otherwise it looks up the
 * channel id for the given DtChannel. On API 21–22, setSmallIcon resolves the icon as a drawable
 * before using it. ipc$super lets an $ipChange hook reach the parent setSmallIcon through
 * super$setSmallIcon, bypassing the version check.
 */
package com.alibaba.android.rimet.biz.im.notification;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Customized NotificationCompat.Builder, Provide:
 * 1. setSmallIcon falls back to the app icon on Android 5.x when the given icon can't be resolved
 */
public class CompatibleNotificationCompatBuilder extends NotificationCompat.Builder {
    public static transient volatile IpChange $ipChange;

    /**
     * Kept for the resource lookups in setSmallIcon. If it is null, setSmallIcon on API 21–22
     * returns without setting any icon.
     */
    private Context mContext;

    private CompatibleNotificationCompatBuilder(Context context, String channelId) {
        super(context, channelId);
        mContext = context;
    }

    public static CompatibleNotificationCompatBuilder create(Context context, DtChannel dtChannel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objArr = {context, dtChannel};
            return (CompatibleNotificationCompatBuilder) ipChange.ipc$dispatch("create.(Landroid/content/Context;Lcom/alibaba/android/dingtalkbase/notification/DtChannel;)Lcom/alibaba/android/rimet/biz/im/notification/CompatibleNotificationCompatBuilder;", objArr);
        } else if (Build.VERSION.SDK_INT < 26) {
            return new CompatibleNotificationCompatBuilder(context);
        } else {
            return new CompatibleNotificationCompatBuilder(context, DtChannelManager.getInstance().getChannelId(dtChannel));
        }
    }

    public CompatibleNotificationCompatBuilder(Context context) {
        super(context);
        this.mContext = context;
    }

    public NotificationCompat.Builder setSmallIcon(int icon) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            Object[] objArr = {this, Integer.valueOf(icon)};
            return (NotificationCompat.Builder) ipChange.ipc$dispatch("setSmallIcon.(I)Landroid/support/v4/app/NotificationCompat$Builder;", objArr);
        }
        int version = Build.VERSION.SDK_INT;
        // Only these two API levels get the drawable check; every other level goes straight to the
        // parent setter.
        if (version == 21 || version == 22) {
            if (this.mContext == null) {
                return this;
            }
            try {
                // An unknown id throws NotFoundException, while a null drawable returns normally.
                // Both paths set ApplicationInfo.icon and log a different trace.
                Drawable drawable = ContextCompat.getDrawable(this.mContext, icon);
                if (drawable == null) {
                    TraceUtils.trace("im", "notification", "small icon drawable null!");
                    super.setSmallIcon(this.mContext.getApplicationInfo().icon);
                    return this;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                TraceUtils.trace("im", "notification", "small icon id not found!");
                super.setSmallIcon(this.mContext.getApplicationInfo().icon);
                return this;
            }
        }
        // Reached when the API level is not 21 or 22, or when the drawable resolved.
        TraceUtils.trace("im", "notification", "small icon correct.");
        return super.setSmallIcon(icon);
    }

    /**
     * Picks the parent method by the hash of methodName, and setSmallIcon is the only case. Any
     * other name throws InstantReloadException, which rethrow$ passes on unchanged.
     */
    public static Object ipc$super(CompatibleNotificationCompatBuilder builder, String methodName, Object... args) {
        try {
            switch (methodName.hashCode()) {
                case 2129404684:
                    return builder.super$setSmallIcon(((Number) args[0]).intValue());
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()),
                            "com/alibaba/android/rimet/biz/im/notification/CompatibleNotificationCompatBuilder"));
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }

    /**
     * Calls NotificationCompat.Builder's own setSmallIcon, skipping this class's version and
     * drawable checks.
     */
    private NotificationCompat.Builder super$setSmallIcon(int icon) {
        return super.setSmallIcon(icon);
    }
}
