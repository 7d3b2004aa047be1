package com.alibaba.android.dingtalkim.models;

import com.alibaba.wukong.im.Conversation;

/**
 * One share that a third-party app started through the open share SDK: the page that received it
 * supplies the delegate, which sends the shared content into the chosen conversation and tells the
 * calling app how the share ended.
 */
public abstract class ShareDelegate {

    public static final String TAG = "ShareDelegate";

    /** Sends the shared content to the conversation the user picked. */
    public abstract void share2Conversation(Conversation conversation);

    /** Reports to the calling app that the user backed out without sharing. */
    public abstract void callback2ThirdAppUserCancel();
}
