/*
 * Callback for the RPC that refuses an incoming conference; both outcomes only write a trace log
 * and change no fragment state.
 */
package com.alibaba.android.teleconf.fragment;

import com.pnf.dex2jar8;

import unnamed.RpcManager;
import unnamed.TraceLogger;

final class TeleVideoRunningFragment$68 implements RpcManager.Callback {
    final TeleVideoRunningFragment fragment;

    TeleVideoRunningFragment$68(TeleVideoRunningFragment teleVideoRunningFragment) {
        this.fragment = teleVideoRunningFragment;
    }

    @Override
    public final void onSuccess(Object object) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        TraceLogger.log("tele_video", TeleVideoRunningFragment.TAG, "Refuse conf succ");
    }

    @Override
    public final void onFailure(String str, String str2) {
        // On failure, the two error strings are logged joined by a comma and nothing else happens.
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        TraceLogger.log("tele_video", TeleVideoRunningFragment.TAG, "Refuse conf fail " + str + "," + str2);
    }
}
