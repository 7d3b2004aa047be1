/*
 * Tells the session's status listener, if any, that the session started; SubscribeListener posts
 * it after each successful audio subscription.
 */
package com.alibaba.android.teleconf.voiprefactor.session;

public class SessionStartRunnable implements Runnable {

    final SubscribeListener outer;

    SessionStartRunnable(SubscribeListener out) {
        outer = out;
    }

    @Override
    public void run() {
        if (outer.session.statusListener != null) {
            outer.session.statusListener.onSessionStart(outer.session);
        }
    }
}
