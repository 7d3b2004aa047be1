/*
 * Handles each incoming FCM message by reading its message id, type, sender, data map and, if
 * present, notification body. The steps that build text from these values run only when
 * XpnUtils.isDebug() returns true.
 */
package com.alibaba.selrovel.xpn.fcm;

import com.alibaba.selrovel.xpn.XpnUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class DDFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String mid = remoteMessage.getMessageId();
        String type = remoteMessage.getMessageType();
        String from = remoteMessage.getFrom();

        if (XpnUtils.isDebug()) {
            new StringBuilder("Receive msg, id: ").append(mid).append(" type: ").append(type).append(" from: ").append(from);
        }

        Map<String, String> msgData = remoteMessage.getData();
        if (XpnUtils.isDebug()) {
            new StringBuilder("Msg data payload: ").append(msgData);
        }

        // getNotification() returns null for data-only messages, so the body is read only when a
        // notification part exists.
        if (remoteMessage.getNotification() != null) {
            String msgBody = remoteMessage.getNotification().getBody();
            if (XpnUtils.isDebug()) {
                new StringBuilder("Msg notification body: ").append(msgBody);
            }
        }
    }
}
