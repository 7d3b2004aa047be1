/*
 * Adapts the SDK's string-result command callback. The result string or error code is logged,
 * posted through the base class, and handed to new_success or new_failure on the main thread, at
 * most once per run.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.callback.CommonCmdCallback;
import com.yunos.tvhelper.youku.dlna.biz.proj.SDKLogger;

public abstract class DlnaCb_commonCmd extends DlnaCb implements CommonCmdCallback {

    protected DlnaCb_commonCmd(DlnaCbs cbs) {
        super(cbs);
    }

    private String tag() {
        return LogEx.tag(this);
    }

    public abstract void new_success(String result);

    public abstract void new_failure(int errorCode);

    @Override
    public void success(String result) {
        SDKLogger.logD("DlnaCb_commonCmd: success + result: " + SDKLogger.getString(result));
        // The result string travels as args[0] and is cast back to String in onMsg.
        threadSwithCall(MSG_WHAT_success, result);
    }

    @Override
    public void failure(int errorCode) {
        SDKLogger.logD("DlnaCb_commonCmd: failure + errorCode: " + errorCode);
        threadSwithCall(MSG_WHAT_failure, errorCode);
    }

    /**
     * Call once on the main thread; a result that arrives before run finds the callback not
     * RUNNING and is dropped.
     */
    public DlnaCb_commonCmd run() {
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
