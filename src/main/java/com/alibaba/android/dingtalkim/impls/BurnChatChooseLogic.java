/*
 * Activity hook run with the chooser's result. It reads the chosen user ids from the intent in
 * args[0] and starts chat creation for the first id through ChatCreator, keeping the returned
 * task. Each new run cancels the task kept from the previous run, and onDestroy cancels the last
 * one. Errors show a toast; success does nothing here.
 */
package com.alibaba.android.dingtalkim.impls;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;

import unnamed.ChatCreateTask;
import unnamed.ChatCreator;

/**
 * Run by the contact chooser with its result intent: creates (and opens) a burn-after-reading
 * chat with the first chosen user. A new choice cancels a creation still pending.
 */
public class BurnChatChooseLogic implements ActivityLogicInjecter {
    private static final long serialVersionUID = 1L;

    private final String statisticsFrom;
    /**
     * Transient, so a deserialized instance starts with no task to cancel.
     */
    private transient ChatCreateTask pending;

    public BurnChatChooseLogic(String statisticsFrom) {
        this.statisticsFrom = statisticsFrom;
    }

    @Override
    public void doLogic(Activity activity, Object[] args) {
        // Needs a DingtalkBaseActivity and an Intent as the first argument; any other input is
        // ignored without feedback.
        if (!(activity instanceof DingtalkBaseActivity) || args == null || args.length == 0
                || !(args[0] instanceof Intent)) {
            return;
        }
        // Only the first id is used even when several users were chosen.
        long[] userIds = ((Intent) args[0]).getLongArrayExtra("choose_user_ids");
        if (userIds == null || userIds.length == 0) {
            return;
        }
        // Keeps a single creation live: a second choice cancels the first before starting its own.
        if (pending != null) {
            pending.cancel();
        }
        pending = ChatCreator.getInstance().createForUser((DingtalkBaseActivity) activity, userIds[0], statisticsFrom,
                new ChatCreateTask.ResultCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onException(String errCode, String errMsg) {
                        AndTools.showErrorToast(errCode, errMsg);
                    }
                }, false);
    }

    @Override
    public void onDestroy() {
        if (pending != null) {
            pending.cancel();
            // Cleared so a second onDestroy finds nothing left to cancel.
            pending = null;
        }
    }
}
