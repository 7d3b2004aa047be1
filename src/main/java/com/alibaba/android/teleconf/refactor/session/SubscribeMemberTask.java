/*
 * Subscribes the session to the participant held by its PublishMemberListener, reaching the
 * session through that listener's RemoteSubscribeListener.
 */
package com.alibaba.android.teleconf.refactor.session;

public class SubscribeMemberTask implements Runnable {

    final PublishMemberListener owner;


    SubscribeMemberTask(PublishMemberListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.remoteListener.session.subscribeMember(this.owner.participantInfo);
    }
}
