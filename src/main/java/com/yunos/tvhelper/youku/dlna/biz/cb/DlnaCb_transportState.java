/*
 * Adapts the transport-state callback of the multiscreen library for subclasses. success and
 * failure log the result and pass it to threadSwithCall under message code 1 or 2. onMsg then maps
 * code 1 to new_success and code 2 to new_failure, which subclasses must implement.
 */
package com.yunos.tvhelper.youku.dlna.biz.cb;

import com.youku.multiscreen.callback.GetTransportStateCallback;
import com.yunos.tvhelper.youku.dlna.biz.proj.SDKLogger;

public abstract class DlnaCb_transportState extends DlnaCb implements GetTransportStateCallback {

    protected DlnaCb_transportState(DlnaCbs owner) {
        super(owner);
    }

    public DlnaCb_transportState run() {
        runImp();
        return this;
    }

    // 强制重写的线程回调函数，实现该函数
    public abstract void new_success(String str);

    @Override
    public void success(String str) {
        SDKLogger.logD("DlnaCb_transportState: success + result: " + SDKLogger.getString(str));
        threadSwithCall(1, str);
    }

    // 强制重写的线程回调函数，实现该函数
    public abstract void new_failure(int i);

    @Override
    public void failure(int i) {
        SDKLogger.logD("DlnaCb_transportState: failure + errorCode: " + i);
        threadSwithCall(2, i);
    }

    @Override
    void closeObj() {
        super.closeObj();

        // After the base close, both message codes used by success and failure are cancelled.
        cancelCall(1);
        cancelCall(2);
    }

    @Override
    void onMsg(int what, Object[] objs) {
        if (1 == what) {
            new_success((String) objs[0]);
        } else if (2 == what) {
            // The int error code travels boxed in objs[0], so it is cast back to Integer here.
            new_failure((Integer) objs[0]);
        }
    }
}
