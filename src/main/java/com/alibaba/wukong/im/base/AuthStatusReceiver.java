/*
 * Listens on the app-local broadcast bus for the login, logout and kickout actions, and resets
 * per-account state on each of them. The reset covers the database, the message, conversation,
 * user, group nick and category caches, and the read, view and async callback task queues. A login
 * also queues a cleanup of group nick database entries on the IM executor.
 */
package com.alibaba.wukong.im.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenter;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.message.AsyncCallbackTaskQueue;
import com.alibaba.wukong.im.message.MessageReadTask;
import com.alibaba.wukong.im.message.MessageViewTask;

/**
 * Register a broadcast receiver to respond to auth login/logout broadcast.
 *
 */
public class AuthStatusReceiver {

    /**
     * Nothing in this class unregisters the receiver. Each new instance adds another receiver, and
     * a broadcast then triggers the reset once per instance.
     */
    public AuthStatusReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.wukong.auth.LOGIN");
        intentFilter.addAction("com.alibaba.wukong.auth.KICKOUT");
        intentFilter.addAction("com.alibaba.wukong.auth.LOGOUT");

        // use local broadcast
        LocalBroadcastManager.getInstance(context).registerReceiver(new AuthReceiver(), intentFilter);
    }

    private void clearRedundantNickEntries() {
        // The cleanup runs on the executor rather than the receiving thread, so it may run before
        // or after the reset that follows it in onReceive.
        IMContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ModuleCenterV1.getInstance().getGroupNickDataCenter().clearRedundantEntriesInDbIfNecessary();
            }
        });
    }

    private void resetOnAuthChange() {
        TraceUtil.infoOnce("[TAG] Auth", "[Auth] auth change reset");

        IMContext.getInstance().resetDatabase();

        ModuleCenterV1.getInstance().getMessageCache().clear();

        ModuleCenterV1.getInstance().getConversationCache().clear();

        ModuleCenter.getInstance().getUserCache().clear();

        ModuleCenterV1.getInstance().getGroupNickDataCenter().clearCache();

        ModuleCenter.getInstance().getCategoryCache().clear();

        MessageReadTask.getInstance().reset();

        MessageViewTask.getInstance().reset();

        AsyncCallbackTaskQueue.reset();
    }

    public class AuthReceiver extends BroadcastReceiver {

        AuthReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {
                clearRedundantNickEntries();
                resetOnAuthChange();
            } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action)
                    || "com.alibaba.wukong.auth.KICKOUT".equals(action)) {
                resetOnAuthChange();
            }
        }
    }

}
