/*
 * Adapts the SDK's no-payload action callback. Success and failure are re-posted through the base
 * class, so new_success or new_failure runs on the main thread at most once after run has
 * registered the callback.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.youku.multiscreen.callback.ActionCallback;
import com.yunos.tvhelper.youku.dlna.biz.proj.SDKLogger;

public abstract class DlnaCb_action extends DlnaCb implements ActionCallback {

    protected DlnaCb_action(DlnaCbs cbs) {
        super(cbs);
    }

    public abstract void new_success();

    public abstract void new_failure(int errorCode);

    @Override
    public void success() {
        SDKLogger.logD("DlnaCb_action: success + result: ");
        threadSwithCall(MSG_WHAT_success);
    }

    @Override
    public void failure(int errorCode) {
        SDKLogger.logD("DlnaCb_action: failure + errorCode: " + errorCode);
        threadSwithCall(MSG_WHAT_failure, errorCode);
    }

    /**
     * Must be called on the main thread while the callback is still idle; returning this allows
     * chaining right after construction.
     */
    public DlnaCb_action run() {
        runImp();
        return this;
    }

    private static final int MSG_WHAT_success = 1;
    private static final int MSG_WHAT_failure = 2;

    @Override
    void onMsg(int what, Object[] args) {
        if (MSG_WHAT_success == what) {
            new_success();
        } else if (MSG_WHAT_failure == what) {
            // The error code was boxed to Integer when posted, so this cast matches.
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
