/*
 * Stand-in for androidx.core.app.NotificationCompat (AndroidX Core library, not served here).
 * Notification builder, handing on to the platform Notification.Builder (with a channel id when given).
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

public class NotificationCompat {
    public static final int DEFAULT_ALL = ~0;
    public static final int DEFAULT_SOUND = 1;
    public static final int DEFAULT_VIBRATE = 2;
    public static final int DEFAULT_LIGHTS = 4;
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_LOW = -1;
    public static final int PRIORITY_MIN = -2;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MAX = 2;
    public static final int VISIBILITY_PUBLIC = 1;
    public static final int VISIBILITY_PRIVATE = 0;
    public static final int VISIBILITY_SECRET = -1;
    public static final int FLAG_AUTO_CANCEL = Notification.FLAG_AUTO_CANCEL;
    public static final int FLAG_ONGOING_EVENT = Notification.FLAG_ONGOING_EVENT;
    public static final int FLAG_NO_CLEAR = Notification.FLAG_NO_CLEAR;
    public static final String CATEGORY_CALL = "call";
    public static final String CATEGORY_MESSAGE = "msg";
    public static final String CATEGORY_PROGRESS = "progress";
    public static final String CATEGORY_SERVICE = "service";
    public static final String CATEGORY_ALARM = "alarm";
    public static final String CATEGORY_EVENT = "event";
    public static final String CATEGORY_REMINDER = "reminder";
    public static final String EXTRA_TITLE = Notification.EXTRA_TITLE;
    public static final String EXTRA_TEXT = Notification.EXTRA_TEXT;

    public NotificationCompat() {
    }

    public static Bundle getExtras(Notification notification) {
        return notification.extras;
    }

    public static String getChannelId(Notification notification) {
        return notification.getChannelId();
    }

    public static String getCategory(Notification notification) {
        return notification.category;
    }

    public static class Builder {
        private final Context mContext;
        private final Notification.Builder mBuilder;

        public Builder(Context context, String channelId) {
            mContext = context;
            mBuilder = channelId != null ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        @Deprecated
        public Builder(Context context) {
            this(context, null);
        }

        public Builder setWhen(long when) {
            mBuilder.setWhen(when);
            return this;
        }

        public Builder setShowWhen(boolean show) {
            mBuilder.setShowWhen(show);
            return this;
        }

        public Builder setUsesChronometer(boolean b) {
            mBuilder.setUsesChronometer(b);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        public Builder setSmallIcon(int icon, int level) {
            mBuilder.setSmallIcon(icon, level);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            mBuilder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        public Builder setSubText(CharSequence text) {
            mBuilder.setSubText(text);
            return this;
        }

        public Builder setNumber(int number) {
            mBuilder.setNumber(number);
            return this;
        }

        public Builder setContentInfo(CharSequence info) {
            mBuilder.setContentInfo(info);
            return this;
        }

        public Builder setProgress(int max, int progress, boolean indeterminate) {
            mBuilder.setProgress(max, progress, indeterminate);
            return this;
        }

        public Builder setContent(RemoteViews views) {
            mBuilder.setContent(views);
            return this;
        }

        public Builder setCustomContentView(RemoteViews contentView) {
            mBuilder.setCustomContentView(contentView);
            return this;
        }

        public Builder setCustomBigContentView(RemoteViews contentView) {
            mBuilder.setCustomBigContentView(contentView);
            return this;
        }

        public Builder setCustomHeadsUpContentView(RemoteViews contentView) {
            mBuilder.setCustomHeadsUpContentView(contentView);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            mBuilder.setDeleteIntent(intent);
            return this;
        }

        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            mBuilder.setFullScreenIntent(intent, highPriority);
            return this;
        }

        public Builder setTicker(CharSequence tickerText) {
            mBuilder.setTicker(tickerText);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        public Builder setSound(Uri sound) {
            mBuilder.setSound(sound);
            return this;
        }

        public Builder setSound(Uri sound, int streamType) {
            mBuilder.setSound(sound, streamType);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            mBuilder.setVibrate(pattern);
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            mBuilder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
            mBuilder.setOnlyAlertOnce(onlyAlertOnce);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setCategory(String category) {
            mBuilder.setCategory(category);
            return this;
        }

        public Builder setDefaults(int defaults) {
            mBuilder.setDefaults(defaults);
            return this;
        }

        public Builder setPriority(int pri) {
            mBuilder.setPriority(pri);
            return this;
        }

        public Builder setVisibility(int visibility) {
            mBuilder.setVisibility(visibility);
            return this;
        }

        public Builder setColor(int argb) {
            mBuilder.setColor(argb);
            return this;
        }

        public Builder setGroup(String groupKey) {
            mBuilder.setGroup(groupKey);
            return this;
        }

        public Builder setGroupSummary(boolean isGroupSummary) {
            mBuilder.setGroupSummary(isGroupSummary);
            return this;
        }

        public Builder setChannelId(String channelId) {
            mBuilder.setChannelId(channelId);
            return this;
        }

        public Builder setTimeoutAfter(long durationMs) {
            mBuilder.setTimeoutAfter(durationMs);
            return this;
        }

        public Builder setExtras(Bundle extras) {
            mBuilder.setExtras(extras);
            return this;
        }

        public Builder addExtras(Bundle extras) {
            mBuilder.addExtras(extras);
            return this;
        }

        public Bundle getExtras() {
            return mBuilder.getExtras();
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            mBuilder.addAction(new Notification.Action.Builder(
                    android.graphics.drawable.Icon.createWithResource(mContext, icon), title, intent).build());
            return this;
        }

        public Builder setStyle(Style style) {
            if (style != null) {
                // The style is applied at this moment, unlike AndroidX, which keeps the style and
                // applies it at build(), so changes made to the style object after setStyle are
                // lost here.
                style.apply(mBuilder);
            }
            return this;
        }

        public Notification build() {
            return mBuilder.build();
        }
    }

    public abstract static class Style {
        abstract void apply(Notification.Builder builder);
    }

    public static class BigTextStyle extends Style {
        private CharSequence mBigText;
        private CharSequence mTitle;

        public BigTextStyle() {
        }

        /**
         * The builder argument is ignored, unlike AndroidX, where this constructor attaches the
         * style to the builder; here the style takes effect only when passed to setStyle.
         */
        public BigTextStyle(Builder builder) {
        }

        public BigTextStyle setBigContentTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public BigTextStyle bigText(CharSequence cs) {
            mBigText = cs;
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            Notification.BigTextStyle s = new Notification.BigTextStyle().bigText(mBigText);
            if (mTitle != null) {
                s.setBigContentTitle(mTitle);
            }
            builder.setStyle(s);
        }
    }

    public static class BigPictureStyle extends Style {
        private Bitmap mPicture;
        private CharSequence mTitle;

        public BigPictureStyle() {
        }

        public BigPictureStyle setBigContentTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public BigPictureStyle bigPicture(Bitmap b) {
            mPicture = b;
            return this;
        }

        @Override
        void apply(Notification.Builder builder) {
            Notification.BigPictureStyle s = new Notification.BigPictureStyle().bigPicture(mPicture);
            if (mTitle != null) {
                s.setBigContentTitle(mTitle);
            }
            builder.setStyle(s);
        }
    }
}
