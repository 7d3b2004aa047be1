/*
 * Adapts the SDK's media-duration callback. Negative durations are clamped to 0, and the duration
 * or error code reaches new_success or new_failure on the main thread.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.youku.multiscreen.callback.GetMediaDurationCallback;

public abstract class DlnaCb_duration extends DlnaCb implements GetMediaDurationCallback {

    protected DlnaCb_duration(DlnaCbs cbs) {
        super(cbs);
    }

    public abstract void new_success(long duration);

    public abstract void new_failure(int errorCode);

    @Override
    public void success(long duration) {
        // The conditional has type long, so a reported -1 is posted as a Long 0, matching the Long
        // cast in onMsg.
        threadSwithCall(MSG_WHAT_success, duration < 0 ? 0 : duration);
    }

    @Override
    public void failure(int errorCode) {
        threadSwithCall(MSG_WHAT_failure, errorCode);
    }

    /**
     * Run after any setTimeout call, since both require the idle state.
     */
    public DlnaCb_duration run() {
        runImp();
        return this;
    }

    private static final int MSG_WHAT_success = 1;
    private static final int MSG_WHAT_failure = 2;

    @Override
    void onMsg(int what, Object[] args) {
        if (MSG_WHAT_success == what) {
            new_success((Long) args[0]);
        } else if (MSG_WHAT_failure == what) {
            new_failure((Integer) args[0]);
        }
    }

    @Override
    void closeObj() {
        super.closeObj();
        cancelCall(MSG_WHAT_success);
        cancelCall(MSG_WHAT_failure);
    }
}
