/*
 * Handles the reply action on a comment message: it picks a display name for the user being
 * replied to and sends it, with the source message and the menu seed, as an in-process broadcast.
 * MenuReplyHandler calls handleResult with the name wrapper and profile. Whatever registers for
 * the comment-response action acts on the broadcast.
 */
package com.alibaba.android.dingtalkim.menu.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 回复
 */
public class MenuCommentReplyHandler extends MenuReplyHandler {
    /**
     * Static hook read on every call. When AndroidInstantRuntime.support accepts it for the given
     * key, the call is handed to ipc$dispatch and the body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    protected void handleResult(Context context, NameWrapper nameWrapper, UserProfileObject profileObject, Message srcMessage, long seed) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75877")) {
            change.ipc$dispatch("75877", new Object[]{this, context, nameWrapper, profileObject, srcMessage, seed});
            return;
        }
        // A non-empty name from the wrapper wins. Otherwise the contact alias for the profile is
        // used, so a null or empty wrapper name falls back to the alias.
        String userName = null;
        if (nameWrapper != null && !TextUtils.isEmpty(nameWrapper.getName())) {
            userName = nameWrapper.getName();
        } else {
            userName = ContactInterface.getInterfaceImpl().getAlias(profileObject);
        }

        Intent intent = new Intent("intent_action_show_comment_response");
        intent.putExtra("message", srcMessage);
        intent.putExtra("user_name", userName);
        intent.putExtra("intent_key_menu_seed", seed);
        // LocalBroadcastManager delivers only to receivers registered in this app process, and the
        // seed lets the receiver tie the broadcast to the menu that raised it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
