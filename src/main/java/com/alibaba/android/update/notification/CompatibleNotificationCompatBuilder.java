/*
 * A NotificationCompat.Builder that picks a notification channel by platform level and guards the
 * small icon on API 21 and 22. Below Android O the create factories return a builder without a
 * channel. From O on, they look up the channel id for the given DtChannel and set the category
 * only when LocalNotificationCompat allows it and the category is not empty. On those two older
 * levels, setSmallIcon falls back to the application's own icon when the requested resource can't
 * be loaded, and it traces which branch it took.
 */
package com.alibaba.android.update.notification;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.notification.DtChannelManager;
import com.alibaba.android.dingtalkbase.notification.LocalNotificationCompat;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

public class CompatibleNotificationCompatBuilder extends NotificationCompat.Builder {

    private Context context;

    public CompatibleNotificationCompatBuilder(Context context) {
        super(context);
        this.context = context;
    }

    public static CompatibleNotificationCompatBuilder create(Context context, DtChannel channel) {
        return create(context, channel, null);
    }

    @Override
    public NotificationCompat.Builder setSmallIcon(int icon) {
        // The drawable is checked only on API 21 and 22; every other level traces and passes the
        // id straight to super.
        if(Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
            // On these two levels, a null context means no icon is set at all and the builder
            // comes back unchanged.
            if(context == null) {
                return this;
            }
            try {
                // A null drawable and a Resources.NotFoundException are handled the same way: the
                // icon id from ApplicationInfo replaces the requested one.
                if(ContextCompat.getDrawable(context, icon) == null) {
                    TraceUtils.trace("update", "notification", "small icon drawable null!");
                    icon = context.getApplicationInfo().icon;
                    super.setSmallIcon(icon);
                    return this;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                TraceUtils.trace("update", "notification", "small icon id not found!");
                icon = context.getApplicationInfo().icon;
                super.setSmallIcon(icon);
                return this;
            }
        }
        TraceUtils.trace("update", "notification", "small icon correct.");
        return super.setSmallIcon(icon);

    }
    
    public static CompatibleNotificationCompatBuilder create(Context context, DtChannel channel, String category) {
        // Below API 26 the channel and category arguments are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new CompatibleNotificationCompatBuilder(context);
        }
        String channelId = DtChannelManager.getInstance().getChannelId(channel);
        CompatibleNotificationCompatBuilder builder = new CompatibleNotificationCompatBuilder(context, channelId);
        if(LocalNotificationCompat.isSetCategory()) {
            if (!TextUtils.isEmpty(category)) {
                builder.setCategory(category);
            }
        }
        return builder;
    }

    private CompatibleNotificationCompatBuilder(Context context, String channelId) {
        super(context, channelId);
        this.context = context;
    }

}
