/*
 * Waits for the session info created when an unknown participant publishes. It then posts
 * SubscribeParticipantRunnable so the participant is subscribed through session.postToMain. A null
 * result or an error leaves the participant unsubscribed, as onException and onProgress do
 * nothing.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alivc.live.conf.data.AlivcVideoConfParticipantInfo;

public class SubscribeInfoCallback implements ApiEventListener<VoipConfSessionInfo> {

    final SubscribeListener outer;
    final AlivcVideoConfParticipantInfo participant;

    SubscribeInfoCallback(SubscribeListener out, AlivcVideoConfParticipantInfo p) {
        outer = out;
        participant = p;
    }

    @Override
    public void onDataReceived(VoipConfSessionInfo voipConfSessionInfo) {
        if (voipConfSessionInfo != null) {
            outer.session.postToMain(new SubscribeParticipantRunnable(this));
        }
    }

    @Override
    public void onException(String errorCode, String errorMessage) {

    }

    @Override
    public void onProgress(Object o, int i) {

    }
}
