/*
 * Finishes the one-to-one video call after the unknown-contact check. On success it passes the
 * stored identities and bundle to createVideoConf through the owning VideoCallProfileCallback; a
 * failed check creates no call.
 */
package com.alibaba.android.teleconf.impls;

import android.os.Bundle;

import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;

import java.util.List;

public class VideoCallUserCheckCallback implements ConfObserverCenter.OperConfObserver<Void> {

    final VideoCallProfileCallback outer;
    final List userList;
    final Bundle bundle;

    VideoCallUserCheckCallback(VideoCallProfileCallback o, List list, Bundle bundle) {
        this.outer = o;
        this.userList = list;
        this.bundle = bundle;
    }

    @Override
    public void onOperSuccess(Void result) {
        outer.outer.createVideoConf(outer.callContext, userList, bundle);
    }

    @Override
    public void onOperFailed(String errCode, String errMsg, Throwable e) {
    }
}
