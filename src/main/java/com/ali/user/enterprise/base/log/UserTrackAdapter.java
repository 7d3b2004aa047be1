/*
 * Static helpers that send custom user-tracking events. Each shorter overload fills the missing
 * page, arg2 or arg3 with null and ends in the five-argument `sendUT`. That method builds a custom
 * hit for `eventId`, sends it to the default tracker, and swallows any `Throwable`.
 */
package com.ali.user.enterprise.base.log;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Properties;

import unnamed.PropertiesConverter;

public class UserTrackAdapter {
    public static void sendUT(String page, String eventId, Properties properties) {
        sendUT(page, eventId, null, properties);
    }

    public static void sendUT(String page, String eventId) {
        sendUT(page, eventId, null);
    }

    public static void sendUT(String eventId, Properties properties) {
        sendUT(null, eventId, properties);
    }

    public static void sendUT(String eventId) {
        sendUT(null, eventId, null);
    }

    public static void sendUT(String page, String eventId, String arg2, Properties properties) {
        sendUT(page, eventId, arg2, null, properties);
    }

    public static void sendUT(String page, String eventId, String arg2, String arg3, Properties properties) {
        try {
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(eventId);
            // The page, arg2 and arg3 are each set only when non-empty, so null and "" both leave
            // the hit without that field.
            if (!TextUtils.isEmpty(page)) {
                builder.setEventPage(page);
            }
            if (!TextUtils.isEmpty(arg2)) {
                builder.setProperty("_field_arg2", arg2);
            }
            if (!TextUtils.isEmpty(arg3)) {
                builder.setProperty("_field_arg3", arg3);
            }
            if (properties != null) {
                // Entries from `properties` are applied after arg2 and arg3. If `properties` holds
                // the same keys, its values may replace them.
                builder.setProperties(PropertiesConverter.toMap(properties));
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
