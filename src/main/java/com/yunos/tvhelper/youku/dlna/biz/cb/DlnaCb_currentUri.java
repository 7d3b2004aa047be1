/*
 * Adapts the SDK's current-URI callback, passing the URI string unchanged to new_success, or the
 * error code to new_failure, on the main thread once the callback has been run.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.youku.multiscreen.callback.GetCurrentURICallback;

public abstract class DlnaCb_currentUri extends DlnaCb implements GetCurrentURICallback {

    protected DlnaCb_currentUri(DlnaCbs cbs) {
        super(cbs);
    }

    public abstract void new_success(String currentUri);

    public abstract void new_failure(int errorCode);

    @Override
    public void success(String currentUri) {
        // No null or empty check is made, so new_success receives exactly what the SDK reported.
        threadSwithCall(MSG_WHAT_success, currentUri);
    }

    @Override
    public void failure(int errorCode) {
        threadSwithCall(MSG_WHAT_failure, errorCode);
    }

    /**
     * Run after any setTimeout call, since both require the idle state.
     */
    public DlnaCb_currentUri run() {
        runImp();
        return this;
    }

    private static final int MSG_WHAT_success = 1;
    private static final int MSG_WHAT_failure = 2;

    @Override
    void onMsg(int what, Object[] args) {
        if (MSG_WHAT_success == what) {
            new_success((String) args[0]);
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
