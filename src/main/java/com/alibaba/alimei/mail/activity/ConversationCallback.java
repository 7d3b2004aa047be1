/*
 * Receives a Conversation from an asynchronous lookup and stores it in the owning
 * MultiMailListActivity's conversation field, unless the activity has already been destroyed;
 * errors are only logged and progress is ignored.
 */
package com.alibaba.alimei.mail.activity;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import unnamed.ActivityUtils;
import unnamed.AppLogger;

final class ConversationCallback
    implements Callback
{
    final MultiMailListActivity activity;

    ConversationCallback(MultiMailListActivity multiMailListActivity)
    {
        activity = multiMailListActivity;
    }

    public final void onException(String code, String reason)
    {
        AppLogger.log("Get cmail conversation object error: ", code, reason);
    }

    public final void onProgress(Object result, int progress)
    {
    }

    public final void onSuccess(Object result)
    {
        // The result is cast without a check, so a result that is not a Conversation throws
        // ClassCastException here.
        Conversation conversation = (Conversation)result;
        if (!ActivityUtils.isDestroyed(activity))
            activity.conversation = conversation;
    }
}
