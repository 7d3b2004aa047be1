package com.alibaba.android.dingtalkim.base.sender;

/**
 * Told the local id of a message as soon as the sender builds it, before it reaches the server,
 * so the caller can match the message when it shows up in the list.
 */
public interface MessageInfoListener {
    void onMessageLocalIdGenerated(String localId);
}
