/*
 * Subscribes the participant held by a SubscribeInfoCallback, once that participant's session info
 * exists.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

public class SubscribeParticipantRunnable implements Runnable {

    final SubscribeInfoCallback outer;

    SubscribeParticipantRunnable(SubscribeInfoCallback out) {
        outer = out;
    }

    @Override
    public void run() {
        outer.outer.session.subscribeParticipant(outer.participant);
    }

}
