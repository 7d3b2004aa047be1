/*
 * Rewrites the intent that opens a grid app's page. It adds the app's agent and app id plus a true
 * "micro_from_oa" flag, then returns the same intent object it was given.
 */
package com.alibaba.android.oa.fragment;

import android.content.Intent;

import com.alibaba.dingtalk.oabase.models.MicroAPPObject;
import com.alibaba.doraemon.navigator.IntentRewriter;

final class CommonOAFragment$1 implements IntentRewriter {
    final CommonOAFragment fragment;
    final MicroAPPObject app;

    CommonOAFragment$1(CommonOAFragment fragment, MicroAPPObject app) {
        this.fragment = fragment;
        this.app = app;
    }

    @Override
    public final Intent onIntentRewrite(final Intent intent) {
        intent.putExtra("micro_agent", this.app.agent);
        intent.putExtra("micro_app", this.app.appId);
        intent.putExtra("micro_from_oa", true);
        return intent;
    }
}
