/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging, a push host):
 * a received message read from the intent extras it came in.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public String getMessageId() {
        String id = mBundle.getString("google.message_id");
        return id != null ? id : mBundle.getString("message_id");
    }

    public String getMessageType() {
        return mBundle.getString("message_type");
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    /** The data payload: every string extra that is not a reserved key. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !"from".equals(key) && !"message_type".equals(key)
                    && !"collapse_key".equals(key)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification part, null for a data-only message. */
    public Notification getNotification() {
        String title = mBundle.getString("gcm.notification.title");
        String body = mBundle.getString("gcm.notification.body");
        if (title == null && body == null) {
            return null;
        }
        return new Notification(title, body);
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
