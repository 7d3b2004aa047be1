/*
 * Runs injected activity logic. When the first argument is an Intent whose "conversation" extra is
 * a Conversation, it opens that conversation through IMInterface, adds an extra flag, then
 * finishes the activity. Any other input leaves the activity untouched.
 */
package com.alibaba.android.dingtalk.live.controller;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar8;

import java.io.Serializable;

/**
 * 会话列表点击指定直播会话后的处理
 */
public class LiveChoooseInjecter implements ActivityLogicInjecter {
    private static final long serialVersionUID = -6077253415961425827L;

    public LiveChoooseInjecter() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void doLogic(final Activity activity, Object[] args) {
        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
        // A null activity, null args or an empty array ends the call before anything is read.
        if (activity == null || args == null || args.length <= 0) {
            return;
        }
        if (args[0] instanceof Intent) {
            Serializable conversation = ((Intent) args[0]).getSerializableExtra("conversation");
            // The runtime type is checked, so a missing extra (null) or some other Serializable
            // skips navigation and the finish.
            if (conversation instanceof Conversation) {
                // 取会话id，通过IMInterface跳转，并关闭当前activity
                String id = ((Conversation) conversation).conversationId();

                // The rewriter receives the Intent that IMInterface builds and sets the boolean
                // intent_key_click_live to true on it before it is used.
                IMInterface.getInstance().navigateToConversation(activity, id, new IntentRewriter() {
                    @Override
                    public final Intent onIntentRewrite(Intent intent) {
                        dex2jar8.mark(dex2jar8.isEnabled() ? 1 : 0);
                        intent.putExtra("intent_key_click_live", true);
                        return intent;
                    }
                });
                // Reached only when a Conversation was found, and only after navigation was
                // requested.
                activity.finish();
            }
        }
    }
}
