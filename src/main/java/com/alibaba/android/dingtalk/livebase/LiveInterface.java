package com.alibaba.android.dingtalk.livebase;

import android.app.Activity;

import com.alibaba.doraemon.navigator.IntentRewriter;

import unnamed.BaseService;
import unnamed.ServiceLocator;

public abstract class LiveInterface extends BaseService {

    /**
     * Returns whatever implementation the ServiceLocator has registered for this abstract type.
     */
    public static LiveInterface getInstance() {
        return ServiceLocator.getInstance().getService(LiveInterface.class);
    }

    /** Opens the anchor page of a new live in the conversation; the rewriter adds the live's settings. */
    public void startAnchorLive(Activity activity, String cid, IntentRewriter rewriter) {
    }

}
