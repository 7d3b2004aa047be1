/*
 * Implements the live-streaming interface: both init hooks are empty, and the one action opens the
 * anchor screen for a conversation.
 */
package com.alibaba.android.dingtalk.live;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.dingtalk.livebase.LiveInterface;
import com.alibaba.doraemon.navigator.IntentRewriter;

public class LiveInterfaceImpl extends LiveInterface {
    
    @Override
    public void init(Application app) {
    }

    @Override
    public void onApplicationCreate() {
    }

    /** The anchor page of the live, with the conversation and the settings the rewriter adds. */
    @Override
    public void startAnchorLive(Activity activity, String cid, IntentRewriter rewriter) {
        // The activity is named by a string, so the compiler will not catch a renamed or moved
        // class. The conversation id travels in the "cid" extra.
        Intent intent = new Intent().setClassName(activity, "com.alibaba.android.dingtalk.live.ui.anchor.AnchorActivity");
        intent.putExtra("cid", cid);
        // A null rewriter leaves the intent as built; otherwise the intent the rewriter returns is
        // the one that gets started.
        if (rewriter != null) {
            intent = rewriter.onIntentRewrite(intent);
        }
        activity.startActivity(intent);
    }
    
}
