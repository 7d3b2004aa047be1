/*
 * Adapts the SDK's volume callback, delivering the reported volume unchanged and unclamped, or the
 * error code, on the main thread through new_success or new_failure.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.youku.multiscreen.callback.GetVolumeCallback;

public abstract class DlnaCb_getVolume extends DlnaCb implements GetVolumeCallback {

    protected DlnaCb_getVolume(DlnaCbs cbs) {
        super(cbs);
    }

    public abstract void new_success(int volume);

    public abstract void new_failure(int errorCode);

    @Override
    public void success(int volume) {
        // The int is boxed to Integer here, matching the Integer cast in onMsg.
        threadSwithCall(MSG_WHAT_success, volume);
    }

    @Override
    public void failure(int errorCode) {
        threadSwithCall(MSG_WHAT_failure, errorCode);
    }

    public DlnaCb_getVolume run() {
        runImp();
        return this;
    }

    private static final int MSG_WHAT_success = 1;
    private static final int MSG_WHAT_failure = 2;

    @Override
    void onMsg(int what, Object[] args) {
        if (MSG_WHAT_success == what) {
            // Success and failure both carry an Integer in args[0]; only the what code tells them
            // apart.
            new_success((Integer) args[0]);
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
